/*
 * Stores the SMD mask pad offset together with the isInverted flag inherited from BaseMaskConfig,
 * and writes or reads both as JSON under the keys "offsetsmdmask" and "isinverted", with "type"
 * set to "smdmask".
 */
package brivivio.gerber.exporter.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the SMD mask layer used while exporting gerbers
 */
public class SMDMaskConfig extends BaseMaskConfig {


    private float Offset_SMDMask    =0.0f; //!< Used for SMD pad offset

    /**
     * Some Defaults
     */
    public SMDMaskConfig(float offset) {
        this.Offset_SMDMask = offset;
    }
    /**
     * Also sets the inherited isInverted field; the one-argument constructor leaves it at whatever
     * BaseMaskConfig gives it.
     */
    public SMDMaskConfig(float offset,boolean isInverted) {
        this.Offset_SMDMask = offset;
        this.isInverted=isInverted;
    }

    /**
     * The JSON number is read as a double and narrowed to float. If "offsetsmdmask" is missing,
     * the offset stays 0.0 and the flag is not read. If only "isinverted" is missing, the flag
     * keeps its inherited value.
     */
    public SMDMaskConfig(JSONObject jsonObject){
        try {
            Offset_SMDMask =(float)jsonObject.getDouble("offsetsmdmask");
            isInverted =jsonObject.getBoolean("isinverted");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    public float getOffset_SMDMask() {
        return Offset_SMDMask;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", "smdmask");
            jsonObject.put("isinverted", isInverted);
            jsonObject.put("offsetsmdmask", Offset_SMDMask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
