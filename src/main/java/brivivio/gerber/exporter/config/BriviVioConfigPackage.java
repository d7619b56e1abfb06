/*
 * Bundles the five export sub-configurations (layer selection, gerber settings, SMD mask, solder
 * mask, drill) with a compress flag and a filename tag, and converts the whole bundle to and from
 * one JSON object. toJSON writes the two scalar values under their own keys and puts the five
 * sub-configs in an array, each serialized by its own toJSON. The JSON constructor reads the two
 * scalars, then walks the array and hands each entry to the sub-config constructor chosen by the
 * entry's type tag. getConfigForOrder builds a ready-made package for an order type, and the
 * setters let callers swap any part afterwards.
 */
package brivivio.gerber.exporter.config;

import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.dto.OrderMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exporter configuration
 * */
public class BriviVioConfigPackage {

    /**
     * Selected layers for gerber export
     * */
    private LayerSelection mLayerSelection;

    /**
     * Settings for gerber generation
     * */
    private GerberSettings mGerberSettings;

    /**
     * Settings for SMD mask
     * */
    private SMDMaskConfig mSMDMaskConfig;

    /**
     * Settings of solder mask
     * */
    private SolderMaskConfig mSolderMaskConfig;

    /**
     *
     * Settings of drill file generation
     * */
    private DrillConfig mDrillConfig;

    /**
     * true if final gerber files need to be compressed into zip
     * */
    private boolean isCompressNeeded;

    /**text identifying the project */
    private String filenameTag = "";

    /***
     *
     * @param layerSelection
     * @param gerberSettings
     * @param SMDMaskConfig
     * @param solderMaskConfig
     * @param drillConfig
     * @param isCompressneeded
     * @param filenameTag
     */
    public BriviVioConfigPackage(LayerSelection layerSelection,
                                       GerberSettings gerberSettings,
                                       SMDMaskConfig SMDMaskConfig,
                                       SolderMaskConfig solderMaskConfig,
                                       DrillConfig drillConfig,
                                       boolean isCompressneeded,
                                       String filenameTag) {
        this.mLayerSelection = layerSelection;
        this.mGerberSettings = gerberSettings;

        this.mSMDMaskConfig = SMDMaskConfig;
        this.mSolderMaskConfig = solderMaskConfig;

        this.mDrillConfig = drillConfig;

        this.isCompressNeeded = isCompressneeded;

        this.filenameTag = filenameTag;
    }

    /**
     * The two scalar keys are required, because getBoolean and getString throw JSONException when
     * a key is absent. So an object without compressneeded leaves filenameTag at its initial ""
     * and all five sub-configs null. Entries are matched by type tag rather than by position, so
     * array order is free. An entry with an unknown tag is skipped, a later entry with the same
     * tag replaces an earlier one, and a sub-config whose tag never appears stays null.
     */
    public BriviVioConfigPackage(JSONObject jsonObject) {
        try {
            this.isCompressNeeded = jsonObject.getBoolean(ConfigJSONHelper.gerberexportconfigpackage_iscompressneeded);
            this.filenameTag = jsonObject.getString(ConfigJSONHelper.gerberexportconfigpackage_filenametag);
            JSONArray cfgPackage = jsonObject.getJSONArray(ConfigJSONHelper.type_gerberexportconfigpackage);

            for (int i = 0; i < cfgPackage.length(); ++i) {
                JSONObject cfgObject = cfgPackage.getJSONObject(i);
                String cfgObjectType = cfgObject.getString(ConfigJSONHelper.typeParam);

                if (cfgObjectType!=null){
                    if (cfgObjectType.equals(ConfigJSONHelper.type_drillconfig)) {
                        this.mDrillConfig = new DrillConfig(cfgObject);
                    } else if (cfgObjectType.equals(ConfigJSONHelper.type_gerbersettings)) {
                        this.mGerberSettings = new GerberSettings(cfgObject);
                    } else if (cfgObjectType.equals(ConfigJSONHelper.type_layerselection)) {
                        this.mLayerSelection = new LayerSelection(cfgObject);
                    } else if (cfgObjectType.equals(ConfigJSONHelper.type_smdmask)) {
                        this.mSMDMaskConfig = new SMDMaskConfig(cfgObject);
                    } else if (cfgObjectType.equals(ConfigJSONHelper.type_soldermaskconfig)) {
                        this.mSolderMaskConfig = new SolderMaskConfig(cfgObject);
                    }
                }
            }
        } catch (JSONException exc) {
            // Construction still completes after this, leaving fields assigned before the failure
            // set and the rest at their initial values, so callers must be ready for null
            // sub-configs from the getters.
            exc.printStackTrace();
        }
    }

    /**
     * All five sub-configs must be non-null, since each is dereferenced for its toJSON call and a
     * NullPointerException is not caught here. A package read from JSON that lacked one of the
     * type tags therefore cannot be written back out.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(ConfigJSONHelper.gerberexportconfigpackage_iscompressneeded, this.isCompressNeeded);
            json.put(ConfigJSONHelper.gerberexportconfigpackage_filenametag,this.filenameTag);

            JSONArray jsonArray = new JSONArray();
            // The array order follows these chained puts, but the reading constructor ignores
            // position and dispatches on each entry's type tag.
            jsonArray.put(this.mLayerSelection.toJSON())
                    .put(this.mGerberSettings.toJSON())
                    .put(this.mSMDMaskConfig.toJSON())
                    .put(this.mSolderMaskConfig.toJSON())
                    .put(this.mDrillConfig.toJSON());
            json.put(ConfigJSONHelper.type_gerberexportconfigpackage, jsonArray);

        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        return json;
    }

    /**
     *
     * @param layerSelection
     * */
    public void setLayerSelection(LayerSelection layerSelection) {
        this.mLayerSelection = layerSelection;
    }

    /**
     * @return selected layers.
     * */
    public LayerSelection getLayerSelection() {
        return this.mLayerSelection;
    }

    /**
     *
     * @param gerberSettings
     * */
    public void setGerberSettings(GerberSettings gerberSettings) {
        this.mGerberSettings = gerberSettings;
    }

    /**
     * @return the settings for gerber file(s) generation.
     * */
    public GerberSettings getGerberSettings() {
        return this.mGerberSettings;
    }

    /**
     *
     * @param SMDMaskConfig
     * */
    public void setSMDMaskConfig(SMDMaskConfig SMDMaskConfig) {
        this.mSMDMaskConfig = SMDMaskConfig;
    }

    /**
     * @return the settings for SMD Mask generation.
     * */
    public SMDMaskConfig getSMDMaskConfig() {
        return this.mSMDMaskConfig;
    }

    /**
     *
     * @param solderMaskConfig
     * */
    public void setSolderMaskConfig(SolderMaskConfig solderMaskConfig) {
        this.mSolderMaskConfig = solderMaskConfig;
    }

    /**
     * @return the settings for Solder Mask generation.
     * */
    public SolderMaskConfig getSolderMaskConfig() {
        return this.mSolderMaskConfig;
    }

    /**
     *
     * @param drillConfig
     * */
    public void setDrillConfig(DrillConfig drillConfig) {
        this.mDrillConfig = drillConfig;
    }

    /**
     * @return the settings for drill file generation.
     * */
    public DrillConfig getDrillConfig() {
        return this.mDrillConfig;
    }

    /**
     *
     * @param isCompressNeeded
     * */
    public void setIsCompressNeeded(boolean isCompressNeeded) {
        this.isCompressNeeded = isCompressNeeded;
    }

    /**
     * @return true if project should be exported into compressed zip file.
     * */
    public boolean isCompressNeeded() {
        return this.isCompressNeeded;
    }

    /**
     *
     * @param tag
     * */
    public void setFilenameTag(String tag){
        this.filenameTag = tag;
    }

    /**
     * @return filename tag.
     * */
    public String getFilenameTag(){
        return this.filenameTag;
    }

    /**
     * Only the layer selection depends on the order type; every type gets the same gerber, mask
     * and drill settings, compression switched on, and the project's name as the filename tag, so
     * project must not be null.
     */
    public static BriviVioConfigPackage getConfigForOrder(ProjectModel project, OrderMetadata.Type type) {
        LayerSelection layerSelection = null;
        // STANDARD passes eight true flags, with only the eighth and ninth false. Any other type,
        // including null (equals on the constant returns false for it), sets only the second,
        // fifth and tenth flags.
        if(OrderMetadata.Type.STANDARD.equals(type)) {
            layerSelection = new LayerSelection(true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    false,
                    true);
        }
        else {
            layerSelection = new LayerSelection(false,
                    true,
                    false,
                    false,
                    true,
                    false,
                    false,
                    false,
                    false,
                    true);
        }

        // Builder defaults: metric, FORMAT_3_4, dark polarity, absolute notation, leading zeros
        // omitted, no mirroring, frame not included, and the current time.
        GerberSettings gerberSettings = new GerberSettings.GerberSettingsBuilder().build();
        SMDMaskConfig SMDMaskConfig = new SMDMaskConfig(0.0f);
        SolderMaskConfig solderMaskConfig = new SolderMaskConfig();
        // The first argument enables simple drills and the second enables through-holes, so both
        // kinds are exported.
        DrillConfig drillConfig = new DrillConfig(true,true);
        return new BriviVioConfigPackage(layerSelection,
                gerberSettings,
                SMDMaskConfig,
                solderMaskConfig,
                drillConfig,
                true,
                project.getName());
    }
}
