/*
 * Holds ten on/off flags that decide which Gerber layers and the drill file are exported, and
 * converts them to and from a flat JSON object. Every flag starts true, so the no-argument
 * constructor selects everything. The JSON constructor overwrites the flags key by key, and the
 * boolean constructor sets all ten at once. toJSON writes the same key names the JSON constructor
 * reads, plus a "type" entry of "layerselection" that the reader ignores, so a saved selection can
 * be loaded back. isAllLayerEmpty lets a caller detect a selection that would export nothing.
 */
package brivivio.gerber.exporter.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle user layer selection while exporting gerbers
 */
public class LayerSelection {

    /**
     * All ten flags default to true, so a selection built without arguments, or from JSON whose
     * reading stops early, exports every layer it has not been told to skip.
     */
    private boolean isActive_Layer_Copper_Top       =true; //!< Layer_Copper is active if true
    private boolean isActive_Layer_Copper_Bottom    =true; //!< Layer_Copper is active if true
    private boolean isActive_Layer_SilkScreen_Top   =true; //!< Layer_SilkScreen is active if true
    private boolean isActive_Layer_SilkScreen_Bottom=true; //!< Layer_SilkScreen is active if true
    private boolean isActive_Layer_OutLine          =true; //!< Layer_OutLine is active if true
    private boolean isActive_Layer_SolderMask_Top       =true; //!< Layer_SolderMask is active if true
    private boolean isActive_Layer_SolderMask_Bottom    =true; //!< Layer_SolderMask is active if true
    private boolean isActive_Layer_SMDMask_Top      =true; //!< Layer_SMDMask is active if true
    private boolean isActive_Layer_SMDMask_Bottom   =true; //!< Layer_SMDMask is active if true
    private boolean isActive_Drillfile              =true; //!< Drillfiles are exported if true

    /**
     * Some Defaults
     */
    public LayerSelection() {
    }

    /**
     * Reads the flags in the order written below. getBoolean throws JSONException on a missing or
     * non-boolean key, and the catch swallows it, so flags read before the failure keep their JSON
     * values and the rest stay true. For example, JSON lacking "layer_outline" sets the two copper
     * and two silkscreen flags and leaves outline, both solder masks, both SMD masks and the drill
     * file at true.
     */
    public LayerSelection(JSONObject jsonObject){
        try {
            isActive_Layer_Copper_Top      =jsonObject.getBoolean("layer_coppertop");
            isActive_Layer_Copper_Bottom   =jsonObject.getBoolean("layer_copperbottom");
            isActive_Layer_SilkScreen_Top  =jsonObject.getBoolean("layer_silkscreentop");
            isActive_Layer_SilkScreen_Bottom =jsonObject.getBoolean("layer_silkscreenbottom");
            isActive_Layer_OutLine         =jsonObject.getBoolean("layer_outline");
            isActive_Layer_SolderMask_Top  =jsonObject.getBoolean("layer_soldermasktop");
            isActive_Layer_SolderMask_Bottom  =jsonObject.getBoolean("layer_soldermaskbottom");
            isActive_Layer_SMDMask_Top         =jsonObject.getBoolean("layer_smdmasktop");
            isActive_Layer_SMDMask_Bottom      =jsonObject.getBoolean("layer_smdmaskbottom");
            isActive_Layer_OutLine         =jsonObject.getBoolean("layer_outline");
            isActive_Drillfile             =jsonObject.getBoolean("layer_drillfile");
        } catch (JSONException e) {
            // The error is only printed, so the constructor always returns an object, and callers
            // cannot tell a partly read selection from a complete one.
            e.printStackTrace();
        }
    }

    /**
     * Set any of these if you want to
     */
    public LayerSelection(boolean isActive_Layer_Copper_Top,
                          boolean isActive_Layer_Copper_Bottom,
                          boolean isActive_Layer_SilkScreen_Top,
                          boolean isActive_Layer_SilkScreen_Bottom,
                          boolean isActive_Layer_OutLine,
                          boolean isActive_Layer_SolderMask_Top,
                          boolean isActive_Layer_SolderMask_Bottom,
                          boolean isActive_Layer_SMDMask_Top,
                          boolean isActive_Layer_SMDMask_Bottom,
                          boolean isActive_Drillfile) {
        // Arguments are taken in the same order as the fields are declared. Because all ten are
        // boolean, swapping two at a call site still compiles, so check the order against this
        // list when calling or editing.
        this.isActive_Layer_Copper_Top = isActive_Layer_Copper_Top;
        this.isActive_Layer_Copper_Bottom = isActive_Layer_Copper_Bottom;
        this.isActive_Layer_SilkScreen_Top = isActive_Layer_SilkScreen_Top;
        this.isActive_Layer_SilkScreen_Bottom = isActive_Layer_SilkScreen_Bottom;
        this.isActive_Layer_OutLine = isActive_Layer_OutLine;
        this.isActive_Layer_SolderMask_Top = isActive_Layer_SolderMask_Top;
        this.isActive_Layer_SolderMask_Bottom = isActive_Layer_SolderMask_Bottom;
        this.isActive_Layer_SMDMask_Top = isActive_Layer_SMDMask_Top;
        this.isActive_Layer_SMDMask_Bottom = isActive_Layer_SMDMask_Bottom;
        this.isActive_Drillfile = isActive_Drillfile;
    }

    /**
     * Returns true only when every one of the ten flags, the drill file included, is false. A
     * selection with just the drill file enabled therefore counts as not empty.
     */
    public boolean isAllLayerEmpty(){
        return (isActive_Layer_Copper_Top==false && isActive_Layer_Copper_Bottom==false
        && isActive_Layer_SilkScreen_Top==false && isActive_Layer_SilkScreen_Bottom==false &&isActive_Layer_OutLine==false
        && isActive_Layer_SolderMask_Top==false && isActive_Layer_SolderMask_Bottom==false &&
                isActive_Layer_SMDMask_Top==false && isActive_Layer_SMDMask_Bottom==false && isActive_Drillfile==false);
    }

    /**
     * Builds a new JSONObject on each call, so changing the returned object does not alter this
     * selection.
     */
    public JSONObject toJSON(){
        JSONObject jsonObject=new JSONObject();
        try {
            // The "type" tag is not read back by the JSON constructor; it only labels the object
            // for whatever stores or sorts these configs.
            jsonObject.put("type", "layerselection");
            jsonObject.put("layer_coppertop",isActive_Layer_Copper_Top);
            jsonObject.put("layer_copperbottom",isActive_Layer_Copper_Bottom);
            jsonObject.put("layer_silkscreentop",isActive_Layer_SilkScreen_Top);
            jsonObject.put("layer_silkscreenbottom",isActive_Layer_SilkScreen_Bottom);
            jsonObject.put("layer_outline",isActive_Layer_OutLine);
            jsonObject.put("layer_soldermasktop",isActive_Layer_SolderMask_Top);
            jsonObject.put("layer_soldermaskbottom",isActive_Layer_SolderMask_Bottom);
            jsonObject.put("layer_smdmasktop",isActive_Layer_SMDMask_Top);
            jsonObject.put("layer_smdmaskbottom",isActive_Layer_SMDMask_Bottom);
            // This key must match the one read in the JSON constructor. Otherwise reading fails at
            // the last key, and the drill file flag of a loaded selection stays true.
            jsonObject.put("layer_drillfile",isActive_Drillfile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The getters and setters below read and write the flags directly, with no checks. A change is
     * seen by the next isAllLayerEmpty or toJSON call.
     */
    public boolean isActive_Layer_Copper_Top() {
        return isActive_Layer_Copper_Top;
    }

    public void setIsActive_Layer_Copper_Top(boolean is_active_Layer_Copper_Top) {
        this.isActive_Layer_Copper_Top = is_active_Layer_Copper_Top;
    }

    public boolean isActive_Layer_Copper_Bottom() {
        return isActive_Layer_Copper_Bottom;
    }

    public void setIsActive_Layer_Copper_Bottom(boolean is_active_Layer_Copper_Bottom) {
        this.isActive_Layer_Copper_Bottom = is_active_Layer_Copper_Bottom;
    }

    public boolean isActive_Layer_SilkScreen_Top() {
        return isActive_Layer_SilkScreen_Top;
    }

    public void setIsActive_Layer_SilkScreen_Top(boolean is_active_Layer_SilkScreen_Top) {
        this.isActive_Layer_SilkScreen_Top = is_active_Layer_SilkScreen_Top;
    }

    public boolean isActive_Layer_SilkScreen_Bottom() {
        return isActive_Layer_SilkScreen_Bottom;
    }

    public void setIsActive_Layer_SilkScreen_Bottom(boolean is_active_Layer_SilkScreen_Bottom) {
        this.isActive_Layer_SilkScreen_Bottom = is_active_Layer_SilkScreen_Bottom;
    }

    public boolean isActive_Layer_OutLine() {
        return isActive_Layer_OutLine;
    }

    public void setIsActive_Layer_OutLine(boolean is_active_Layer_OutLine) {
        this.isActive_Layer_OutLine = is_active_Layer_OutLine;
    }

    public boolean isActive_Layer_SolderMask_Top() {
        return isActive_Layer_SolderMask_Top;
    }

    public void setIsActive_Layer_SolderMask_Top(boolean is_active_Layer_SolderMask_Top) {
        this.isActive_Layer_SolderMask_Top = is_active_Layer_SolderMask_Top;
    }

    public boolean isActive_Layer_SolderMask_Bottom() {
        return isActive_Layer_SolderMask_Bottom;
    }

    public void setIsActive_Layer_SolderMask_Bottom(boolean is_active_Layer_SolderMask_Bottom) {
        this.isActive_Layer_SolderMask_Bottom = is_active_Layer_SolderMask_Bottom;
    }

    public boolean isActive_Layer_SMDMask_Top() {
        return isActive_Layer_SMDMask_Top;
    }

    public void setIsActive_Layer_SMDMask_Top(boolean is_active_Layer_SMDMask_Top) {
        this.isActive_Layer_SMDMask_Top = is_active_Layer_SMDMask_Top;
    }

    public boolean isActive_Layer_SMDMask_Bottom() {
        return isActive_Layer_SMDMask_Bottom;
    }

    public void setIsActive_Layer_SMDMask_Bottom(boolean is_active_Layer_SMDMask_Bottom) {
        this.isActive_Layer_SMDMask_Bottom = is_active_Layer_SMDMask_Bottom;
    }

    public boolean isActive_Drillfile() {
        return isActive_Drillfile;
    }

    public void setIsActive_Drillfile(boolean is_active_Drillfile) {
        this.isActive_Drillfile = is_active_Drillfile;
    }
}
