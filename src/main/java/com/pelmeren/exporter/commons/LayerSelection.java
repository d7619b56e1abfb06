/*
 * Holds which board layers and extra outputs are selected for export, as ten flags that default to
 * on except for the drill file. Static helpers translate Layer values to numeric layer numbers and
 * map numbers to the opposite side. Callers can look up a layer's selection by passing
 * getLayerNumber's result to isLayerSelected. Mask layers share the number of their copper side,
 * so that lookup answers with the copper flag, not the mask flag.
 */
package com.pelmeren.exporter.commons;

// Layer numbers: 1 = top copper, 2 = bottom copper, 3 = top silkscreen, 4 = bottom silkscreen, 5 = outline
public class LayerSelection {
    /**
     * The field initializers and the no-argument constructor set the same defaults.
     */
    private boolean isActive_Layer_Copper_Top = true;
    private boolean isActive_Layer_Copper_Bottom = true;
    private boolean isActive_Layer_SilkScreen_Top = true;
    private boolean isActive_Layer_SilkScreen_Bottom = true;
    private boolean isActive_Layer_OutLine = true;
    private boolean isActive_Layer_SolderMask_Top = true;
    private boolean isActive_Layer_SolderMask_Bottom = true;
    private boolean isActive_Layer_SMDMask_Top = true;
    private boolean isActive_Layer_SMDMask_Bottom = true;
    private boolean isActive_Drillfile = false;

    /**
     * Only numbers 1 to 5 are answered, from the copper, silkscreen and outline flags. Any other
     * number, including 0 for drill, returns false. The mask and drill flags are never read here.
     */
    public boolean isLayerSelected(int layerNumber) {
        switch (layerNumber) {
            case 1:
                return isActive_Layer_Copper_Top;
            case 2:
                return isActive_Layer_Copper_Bottom;
            case 3:
                return isActive_Layer_SilkScreen_Top;
            case 4:
                return isActive_Layer_SilkScreen_Bottom;
            case 5:
                return isActive_Layer_OutLine;
            default:
                return false;
        }
    }

    /**
     * Mask layers map to the number of their side: SolderMask_Top and SMDMask_Top give 1, and the
     * bottom masks give 2. So isLayerSelected(getLayerNumber(SolderMask_Top)) returns the top
     * copper flag.
     */
    public static int getLayerNumber(Layer layer) {
        switch (layer) {
            case Copper_Top:
                return 1;
            case Copper_Bottom:
                return 2;
            case SilkScreen_Top:
                return 3;
            case SilkScreen_Bottom:
                return 4;
            case Outline:
                return 5;
            case SolderMask_Top:
                return 1;
            case SolderMask_Bottom:
                return 2;
            case Drill:
                return 0; //Drillfile is no Gerbermap, so we just return 0
            case SMDMask_Top:
                return 1;
            case SMDMask_Bottom:
                return 2;
            default:
                return 0;
        }
    }


    /**
     * Default selection: every layer on, drill file off.
     */
    public LayerSelection(){
        isActive_Layer_Copper_Top = true;
        isActive_Layer_Copper_Bottom = true;
        isActive_Layer_SilkScreen_Top = true;
        isActive_Layer_SilkScreen_Bottom = true;
        isActive_Layer_OutLine = true;
        isActive_Layer_SolderMask_Top = true;
        isActive_Layer_SolderMask_Bottom = true;
        isActive_Layer_SMDMask_Top = true;
        isActive_Layer_SMDMask_Bottom = true;
        isActive_Drillfile = false;
    }

    /**
     * True only when all ten flags are off. With the default constructor it is false, since nine
     * flags are on.
     */
    public boolean isAllLayerEmpty(){
        return !isActive_Layer_Copper_Top && !isActive_Layer_Copper_Bottom && !isActive_Layer_SilkScreen_Top &&
                !isActive_Layer_SilkScreen_Bottom && !isActive_Layer_OutLine && !isActive_Layer_SolderMask_Top &&
                !isActive_Layer_SolderMask_Bottom && !isActive_Layer_SMDMask_Top && !isActive_Layer_SMDMask_Bottom &&
                !isActive_Drillfile;

    }
    /**
     * Sets each flag directly, in parameter order: copper top and bottom, silkscreen top and
     * bottom, outline, solder mask top and bottom, SMD mask top and bottom, drill file.
     */
    public LayerSelection(boolean top, boolean bottom, boolean topsilk, boolean bottomsilk,
                          boolean outline,
                          boolean soldermask_top, boolean soldermask_bottom, boolean smdmask_top,
                          boolean smdmask_bottom,
                          boolean drillfile) {
        isActive_Layer_Copper_Top = top;
        isActive_Layer_Copper_Bottom = bottom;
        isActive_Layer_SilkScreen_Top = topsilk;
        isActive_Layer_SilkScreen_Bottom = bottomsilk;
        isActive_Layer_OutLine = outline;
        isActive_Layer_SolderMask_Top = soldermask_top;
        isActive_Layer_SolderMask_Bottom = soldermask_bottom;
        isActive_Layer_SMDMask_Top = smdmask_top;
        isActive_Layer_SMDMask_Bottom = smdmask_bottom;
        isActive_Drillfile = drillfile;
    }

    public boolean isActive_Layer_Copper_Top() {
        return isActive_Layer_Copper_Top;
    }

    public void setIsActive_Layer_Copper_Top(boolean isActive_Layer_Copper_Top) {
        this.isActive_Layer_Copper_Top = isActive_Layer_Copper_Top;
    }

    public boolean isActive_Layer_Copper_Bottom() {
        return isActive_Layer_Copper_Bottom;
    }

    public void setIsActive_Layer_Copper_Bottom(boolean isActive_Layer_Copper_Bottom) {
        this.isActive_Layer_Copper_Bottom = isActive_Layer_Copper_Bottom;
    }

    public boolean isActive_Layer_SilkScreen_Top() {
        return isActive_Layer_SilkScreen_Top;
    }

    public void setIsActive_Layer_SilkScreen_Top(boolean isActive_Layer_SilkScreen_Top) {
        this.isActive_Layer_SilkScreen_Top = isActive_Layer_SilkScreen_Top;
    }

    public boolean isActive_Layer_SilkScreen_Bottom() {
        return isActive_Layer_SilkScreen_Bottom;
    }

    public void setIsActive_Layer_SilkScreen_Bottom(boolean isActive_Layer_SilkScreen_Bottom) {
        this.isActive_Layer_SilkScreen_Bottom = isActive_Layer_SilkScreen_Bottom;
    }

    public boolean isActive_Layer_OutLine() {
        return isActive_Layer_OutLine;
    }

    public void setIsActive_Layer_OutLine(boolean isActive_Layer_OutLine) {
        this.isActive_Layer_OutLine = isActive_Layer_OutLine;
    }

    public boolean isActive_Layer_SolderMask_Top() {
        return isActive_Layer_SolderMask_Top;
    }

    public void setIsActive_Layer_SolderMask_Top(boolean isActive_Layer_SolderMask_Top) {
        this.isActive_Layer_SolderMask_Top = isActive_Layer_SolderMask_Top;
    }

    public boolean isActive_Layer_SolderMask_Bottom() {
        return isActive_Layer_SolderMask_Bottom;
    }

    public void setIsActive_Layer_SolderMask_Bottom(boolean isActive_Layer_SolderMask_Bottom) {
        this.isActive_Layer_SolderMask_Bottom = isActive_Layer_SolderMask_Bottom;
    }

    public boolean isActive_Layer_SMDMask_Top() {
        return isActive_Layer_SMDMask_Top;
    }

    public void setIsActive_Layer_SMDMask_Top(boolean isActive_Layer_SMDMask_Top) {
        this.isActive_Layer_SMDMask_Top = isActive_Layer_SMDMask_Top;
    }

    public boolean isActive_Layer_SMDMask_Bottom() {
        return isActive_Layer_SMDMask_Bottom;
    }

    public void setIsActive_Layer_SMDMask_Bottom(boolean isActive_Layer_SMDMask_Bottom) {
        this.isActive_Layer_SMDMask_Bottom = isActive_Layer_SMDMask_Bottom;
    }

    public boolean isActive_Drillfile() {
        return isActive_Drillfile;
    }

    public void setIsActive_Drillfile(boolean isActive_Drillfile) {
        this.isActive_Drillfile = isActive_Drillfile;
    }

    /**
     * Lists all ten flags on one line.
     */
    @Override
    public String toString() {
        return "LayerSelection{" +
                "copper_top=" + isActive_Layer_Copper_Top +
                ", copper_bottom=" + isActive_Layer_Copper_Bottom +
                ", silkscreen_top=" + isActive_Layer_SilkScreen_Top +
                ", silkscreen_bottom=" + isActive_Layer_SilkScreen_Bottom +
                ", outline=" + isActive_Layer_OutLine +
                ", soldermask_top=" + isActive_Layer_SolderMask_Top +
                ", soldermask_bottom=" + isActive_Layer_SolderMask_Bottom +
                ", smdmask_top=" + isActive_Layer_SMDMask_Top +
                ", smdmask_bottom=" + isActive_Layer_SMDMask_Bottom +
                ", drillfile=" + isActive_Drillfile +
                '}';
    }

    /**
     * The declared order differs from the layer numbers; for example, Outline has ordinal 4 but
     * number 5, and Drill sits between the solder and SMD masks. Ordinals must therefore not be
     * used as layer numbers.
     */
    public enum Layer {
        Copper_Top, Copper_Bottom, SilkScreen_Top, SilkScreen_Bottom, Outline,
        SolderMask_Top, SolderMask_Bottom, Drill, SMDMask_Top, SMDMask_Bottom
    }

    /**
     * Swaps 1 and 2, the two copper layers. Any other number, silkscreen included, is returned
     * unchanged.
     */
    public static int getOtherLayerForVia(int layerNumber) {
        switch (layerNumber) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return layerNumber;
        }
    }

    /**
     * Like getOtherLayerForVia, but also swaps silkscreen 3 and 4. For example, 3 gives 4, while
     * outline 5 and any other value map to themselves.
     */
    public static int getOtherSideLayerNumber(int layerNumber) {
        if (layerNumber == 1) {
            return 2;
        } else if (layerNumber == 2) {
            return 1;
        } else if (layerNumber == 3){
            return 4;
        } else if (layerNumber == 4) {
            return 3;
        } else {
            return layerNumber;
        }
    }

    /**
     * True for the two copper numbers, which are the only ones getOtherLayerForVia changes.
     */
    public static boolean isLayerMaybeVIALayer(int layerNumber){
        return layerNumber == 2 || layerNumber == 1;
    }
}
