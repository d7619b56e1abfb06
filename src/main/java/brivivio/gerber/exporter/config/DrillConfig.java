/*
 * Holds two flags that choose which kinds of drill holes are exported, simple drills and
 * through-holes. It converts them to and from a JSON object tagged with the drillconfig type, so
 * BriviVioConfigPackage can route that object back to this class.
 */
package brivivio.gerber.exporter.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DrillConfig object
 */
public class DrillConfig {
    /**
     * should trough-holes be exported
     */
    private boolean isTroughHolesNeeded = true;

    /**
     * should 'simple' drills (not trough-holes) be exported
     */
    private boolean isSimpleDrilingsNeeded = true;

    /**
     * Argument order is simple drills first, then through-holes, the reverse of the field
     * declarations.
     */
    public DrillConfig(boolean isSimpleDrilingsNeeded, boolean isTroughHolesNeeded) {

        this.isSimpleDrilingsNeeded = isSimpleDrilingsNeeded;
        this.isTroughHolesNeeded = isTroughHolesNeeded;
    }

    /**
     * If the simple-drill key is missing, reading stops before either assignment and both flags
     * keep their default true. If only the through-hole key is missing, the simple flag comes from
     * the JSON and through-holes stays true.
     */
    public DrillConfig(JSONObject jsonObject) {
        try {
            this.isSimpleDrilingsNeeded = jsonObject.getBoolean(ConfigJSONHelper.drillconfig_simpledrillParam);
            this.isTroughHolesNeeded = jsonObject.getBoolean(ConfigJSONHelper.drillconfig_troughholeParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSimpleDrilingsNeeded() {
        return isSimpleDrilingsNeeded;
    }

    public boolean isTroughHolesNeeded() {
        return isTroughHolesNeeded;
    }

    /**
     * Writes the type tag alongside the two flags so that the package reader can route the object
     * back to the JSON constructor above.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(ConfigJSONHelper.typeParam, ConfigJSONHelper.type_drillconfig);
            json.put(ConfigJSONHelper.drillconfig_simpledrillParam, this.isSimpleDrilingsNeeded);
            json.put(ConfigJSONHelper.drillconfig_troughholeParam, this.isTroughHolesNeeded);
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        return json;
    }
}
