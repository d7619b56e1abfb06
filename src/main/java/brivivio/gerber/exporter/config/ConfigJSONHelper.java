/*
 * Holds the JSON key names and the type tag values that the config classes use both when writing
 * themselves out and when reading themselves back, so writer and reader agree on names. Changing
 * any value here changes the saved format, and JSON written under the old name is no longer found
 * by the reader.
 */
package brivivio.gerber.exporter.config;

/** names of parameters and parameters' values for JSON objects */
public class ConfigJSONHelper {

    /**
     * Every sub-config object carries this key, with one of the type_ constants as its value.
     * BriviVioConfigPackage compares that value to pick the constructor for the entry.
     */
    public static final String typeParam = "type";

    /** Layer Selection parameters */
    public static final String type_layerselection = "layerselection";

    public static final String layerselection_coppertop = "layer_coppertop";

    public static final String layerselection_copperbottom = "layer_copperbottom";

    public static final String layerselection_outline = "layer_outline";

    public static final String layerselection_silkscreentop = "layer_silkscreentop";

    public static final String layerselection_soldermasktop = "layer_soldermasktop";

    public static final String layerselection_silkscreenbottom = "layer_silkscreenbottom";

    public static final String layerselection_soldermaskbottom = "layer_soldermaskbottom";

    public static final String layerselection_smdmasktop = "layer_smdmasktop";

    public static final String layerselection_smdmaskbottom = "layer_smdmaskbottom";

    public static final String layerselection_drillfile = "layer_drillfile";

    /** Gerber Settings parameters */

    public static final String type_gerbersettings = "gerbersettings";

    public static final String gerbersettings_gerberCommentsParam = "gerbercomments";

    /**
     * GerberSettings writes the enum under this key and under the following enum keys, then reads
     * them back with valueOf. The stored text must therefore be an exact constant name, such as
     * FORMAT_3_4.
     */
    public static final String gerbersettings_formatParam = "format";

    public static final String gerbersettings_unitParam = "unit";

    public static final String gerbersettings_levelpolarity = "levelpolarity";

    public static final String gerbersettings_coordinatenotationParam = "coordn";

    public static final String gerbersettings_zeroomissionParam = "zeroomission";

    public static final String gerbersettings_mirroringParam = "mirror";

    public static final String gerbersettings_frameincludeParam = "frameinclude";

    public static final String gerbersettings_titleParam = "title";

    public static final String gerbersettings_creatorParam = "creator";

    /**
     * Holds the creation date as the millisecond count from Date.getTime(); GerberSettings reads
     * it back with Long.parseLong.
     */
    public static final String gerbersettings_dateParam = "creationdate";

    public static final String gerbersettings_creatorapplicationParam = "creatorapp";

    /** SMD Mask Config parameters */
    public static final String type_smdmask = "smdmask";

    public static final String smdmask_offsetsmdmask = "offsetsmdmask";

    /** Solder Mask Config parameters */
    public static final String type_soldermaskconfig = "soldermaskconfig";

    public static final String soldermaskconfig_offsetpad = "offsetpad";

    public static final String soldermaskconfig_offsetother = "offsetother";

    public static final String soldermaskconfig_offsetsmdpad="offsetsmdpad";

    /** Base Mask Config parameters */
    public static final String basemaskconfig_isinvertedParam="isinverted";

    /** Drill Config parameters */
    public static final String type_drillconfig = "drillconfig";

    /**
     * DrillConfig writes both drill keys and requires both when reading, so missing either one
     * stops its JSON constructor at that key.
     */
    public static final String drillconfig_simpledrillParam = "simple_drill";

    public static final String drillconfig_troughholeParam = "trough_drill";

    /** Gerber Export Config Package parameters */
    public static final String type_gerberexportconfigpackage = "gerberexportconfigpackage";

    /**
     * Its value is the package's filenameTag, which getConfigForOrder fills with the project name.
     */
    public static final String gerberexportconfigpackage_filenametag = "nametag";

    /**
     * A required boolean that the package reader fetches first, so if it is absent no other part
     * of the package is read.
     */
    public static final String gerberexportconfigpackage_iscompressneeded = "compressneeded";
}
