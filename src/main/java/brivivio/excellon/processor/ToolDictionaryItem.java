package brivivio.excellon.processor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One drill tool of the Excellon header: its number and its diameter in mm.
 */
public class ToolDictionaryItem {
    private int id;
    private float diameter;

    public ToolDictionaryItem(int id, float diameter) {
        this.id = id;
        this.diameter = diameter;
    }

    public int getId() {
        return id;
    }

    public float getDiameter() {
        return diameter;
    }

    /**
     * At least two digits: 1 gives "01".
     */
    public String getFormattedID() {
        return new DecimalFormat("00", DecimalFormatSymbols.getInstance(Locale.US)).format(id);
    }

    /**
     * The tool definition of the header, e.g. "T01C0.800".
     */
    public String getFormattedToolSet() {
        return "T" + getFormattedID() + "C" + new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US)).format(diameter);
    }
}
