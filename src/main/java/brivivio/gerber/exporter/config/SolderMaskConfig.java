/*
 * Holds three solder mask offsets, for pads, SMD pads and everything else, plus the inherited
 * isInverted flag, and converts them to and from JSON. The defaults are 0.3, 0.1 and 0.1. The
 * constructors either keep the defaults, set the three offsets, or set the offsets and the flag.
 * toJSON writes the same keys the JSON constructor reads, with "type" set to "soldermaskconfig" as
 * an extra entry.
 */
package brivivio.gerber.exporter.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the solder mask layer used while exporting gerbers
 */
public class SolderMaskConfig extends BaseMaskConfig {


    private float Offset_Pad      =0.3f; //!< Used for Solder pad offset
    private float Offset_SMD_Pad  =0.1f; //!< Used for SMD pad offset
    private float Offset_Other    =0.1f; //!< Used for everything else offset

    /**
     * Some Defaults
     */
    public SolderMaskConfig() {
    }

    /**
     * Set any of these if you want to
     * @param offset_Pad
     * @param offset_SMD_Pad
     * @param offset_Other
     */
    public SolderMaskConfig(float offset_Pad, float offset_SMD_Pad, float offset_Other) {
        Offset_Pad = offset_Pad;
        Offset_SMD_Pad = offset_SMD_Pad;
        Offset_Other = offset_Other;
    }
    public SolderMaskConfig(float offset_Pad, float offset_SMD_Pad, float offset_Other,boolean isInverted) {
        Offset_Pad = offset_Pad;
        Offset_SMD_Pad = offset_SMD_Pad;
        Offset_Other = offset_Other;
        this.isInverted=isInverted;
    }

    /**
     * Keys are read in the order offsetpad, offsetsmdpad, offsetother, isinverted, and the first
     * missing or wrong-typed key ends reading. For example, an object holding only "offsetpad":
     * 0.2 yields 0.2, 0.1 and 0.1 with the inherited flag. Values arrive as double and are
     * narrowed to float.
     */
    public SolderMaskConfig(JSONObject jsonObject){
        try {
            Offset_Pad        =(float)jsonObject.getDouble("offsetpad");
            Offset_SMD_Pad    =(float)jsonObject.getDouble("offsetsmdpad");
            Offset_Other      =(float)jsonObject.getDouble("offsetother");
            isInverted        =jsonObject.getBoolean("isinverted");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJSON() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","soldermaskconfig");
            jsonObject.put("isinverted",isInverted);
            jsonObject.put("offsetother",Offset_Other);
            jsonObject.put("offsetsmdpad",Offset_SMD_Pad);
            jsonObject.put("offsetpad",Offset_Pad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public float getOffset_Pad() {
        return Offset_Pad;
    }

    public float getOffset_SMD_Pad() {
        return Offset_SMD_Pad;
    }

    public float getOffset_Other() {
        return Offset_Other;
    }
}
