/*
 * Pairs a hole position with the tool entry that drills it. The processor emits the hole only if
 * this entry equals one of the dictionary's items, and a null entry makes output generation throw.
 */
package brivivio.excellon;

import brivivio.common.GerberCoordinate;
import brivivio.excellon.processor.ToolDictionaryItem;

public class ExcellonDrill {

    private GerberCoordinate gerberCoordinate;
    private ToolDictionaryItem toolDictionaryItem;


    public ExcellonDrill(GerberCoordinate gerberCoordinate, ToolDictionaryItem toolDictionaryItem) {
        this.gerberCoordinate = gerberCoordinate;
        this.toolDictionaryItem = toolDictionaryItem;
    }

    public GerberCoordinate getGerberCoordinate() {
        return gerberCoordinate;
    }

    public void setGerberCoordinate(GerberCoordinate gerberCoordinate) {
        this.gerberCoordinate = gerberCoordinate;
    }

    public ToolDictionaryItem getToolDictionaryItem() {
        return toolDictionaryItem;
    }

    public void setToolDictionaryItem(ToolDictionaryItem toolDictionaryItem) {
        this.toolDictionaryItem = toolDictionaryItem;
    }
}
