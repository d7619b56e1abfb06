/*
 * Collects the JSON key names that the element classes use both to read and to write saved board
 * data, so each key stays identical on both sides. Renaming a value here stops objects saved under
 * the old name from being read.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

/*
Holds constants for param names in json object parsing
*/
public class JsonHelper {

    public static final String versionCode="versionCode";
    public static final String versionName="VersionName";
    public static final String nameParam="name";
    public static final String typeParam ="type";
    public static final String authorParam="author";
    public static final String lastModifiedParam ="last_modified";
    public static final String objectUuid = "object_uuid";
    /**
     * Its value names the element kind, and the shown writers put element_group, kor, forrpont,
     * text and terulet under it.
     */
    public static final String elementTypeParam = "element_type";
    public static final String elementsParam = "elements";

    /*
    Circle params
    */
    public final static String radiusParam = "radius";
    public final static String widthParam = "width";
    public final static String angleStartParam = "angle_start";
    public final static String angleStopParam = "angle_stop";
    /**
     * MetricCircleBase has a field with the same name, so it must write JsonHelper.isFilled to
     * reach this key.
     */
    public final static String isFilled = "isFilled";

    //Coordinates
    public final static String cordParam = "coord";
    /**
     * MetricKoordinataBase reads and writes each coordinate under these two keys.
     */
    public final static String xParam = "x";
    public final static String yParam = "y";

    public final static String layerParam = "layer";

    public final static String boardParam = "board";
    public final static String createdParam = "created";
    public final static String unitsParam = "units";

    public final static String activeParam = "active";

    /*Common params for bitmap*/
    public final static String imgParam = "img";
    public final static String heightParam = "height";
    /**
     * Shared by MetricForrpontBase and MetricTextBase.
     */
    public final static String angleParam = "angle";

    /* Track element params */
    public final static String rastersizeParam = "raster_size";

    /* Solder point params */
    public final static String furatDParam = "furat_D";
    public final static String kulsoDParam = "kulso_D";
    public final static String issilkscrenedParam = "issilkscrened";
    public final static String doubleSidedParam = "double_sided";

    /* Text Params */
    public final static String textParam = "text";
    public final static String mirrorHorizontalParam = "mirror_horizontal";
    public final static String mirrorVerticalParam = "mirror_vertical";

    /*
    Gerber element params
    */
    public static final String gerber_line = "gerber_line";
    public static final String gerber_command = "gerbercommand";
    public static final String gerber_xParam = "gx";
    public static final String gerber_yParam = "gy";
    public static final String gerber_letterwidth = "letterwidth";
    public static final String gerber_regionmode="regionmode";
    public static final String gerber_sutter="shutter";
    public static final String gerber_sutterstate_closed="closed";
    public static final String gerber_sutterstate_open="open";

    public static final String gerber_gerberaction ="gerberaction";

}
