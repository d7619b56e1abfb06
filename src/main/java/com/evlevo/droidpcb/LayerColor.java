/*
 * Fixed AndEngine colors for the board editor, with channels given as fractions of 255. It also
 * maps a layer number or the active layer to a color and parses #RRGGBB strings into colors.
 */
package com.evlevo.droidpcb;

import org.andengine.util.color.Color;

public final class LayerColor {
    public static final Color SELECTED_ROSE = new Color(255f / 255f, 128f / 255f, 171f / 255f);

    public static final Color RUBBERWIRE_CONNECTION_COLOR =  new Color(220f/255f,220f/255f,220f/255f);
    public static final Color DRC_MASK_COLOR = new Color(1.0f,0.58823529f,0.0f);

    public static final Color HATTERSZIN = new Color(0xb0/255f, 0xbe/255f, 0xc5/255f);

    /**
     * Layer_alpha is declared below, but as a compile-time constant it is inlined here, so these
     * layer colors get alpha 1.0, not 0.
     */
    public static final Color LAYER_BLUE = new Color(0x21/255f, 0x96/255f, 0xf3/255f, LayerColor.Layer_alpha);
    public static final Color LAYER_GREEN = new Color(0x4c/255f, 0xaf/255f, 0x50/255f, LayerColor.Layer_alpha);
    public static final Color LAYER_RED = new Color(0xe5/255f, 0x39/255f, 0x35/255f, LayerColor.Layer_alpha);
    public static final Color LAYER_YELLOW = new Color(255f/255f, 235f/255f, 0x00/255f, LayerColor.Layer_alpha);
    public static final Color LAYER_WHITE = new Color(0xee/255f, 0xee/255f, 0xee/255f, LayerColor.Layer_alpha);

    public static final Color COLOR_VIA = new Color(28f/255f,166f/255f,154f/255f,1.0f);

    /**
     * Same RGB as COLOR_VIA, but with zero alpha.
     */
    public static final Color COLOR_MIDDLE_BRAKPOINT_INVISIBLE = new Color(28f/255f,166f/255f,154f/255f,0.0f);
    public static final Color MIDDLE_BREAKPOINT_COLOR = new Color(1.f,1.f,1.f,0.3f);
    public static final Color TRACK_TEMPORARY_BODY_COLOR= new Color(1.f,1.f,1.f,0.6f);

    public static final Color COLOR_INVISIBLE = new Color(0,0,0,0.0f);
    public static final String LOGTAG = "LayerColor";

    private final static float Layer_alpha = 1.0f;

    /**
     * Layers 1 to 5 map to blue, green, red, yellow and white; any other id, including 0 or a
     * negative one, falls back to green, the same as layer 2.
     */
    public static Color getColorByLayer(int layerId)
    {
        switch(layerId)
        {
            case 1:
                return LAYER_BLUE;
            case 2:
                return LAYER_GREEN;
            case 3:
                return LAYER_RED;
            case 4:
                return LAYER_YELLOW;
            case 5:
                return LAYER_WHITE;
            default:
                return LAYER_GREEN;
        }
    }

    public static Color getColorForActiveLayer(){
        return getColorByLayer(PCBLayer.getAktivLayer());
    }

    /**
     * Accepts only # followed by six hex digits and returns null for any other prefix or length.
     * Each pair is parsed in base 16 and divided by 255, so #FF8000 gives 1.0, about 0.502 and 0.
     * Non-hex digits make Integer.parseInt throw NumberFormatException, and a null string throws
     * on startsWith.
     */
    public static Color parseColor(String color){
        if(color.startsWith("#") && color.length() == 7){
            float r = (float)(Integer.parseInt(""+color.charAt(1)+color.charAt(2),16))/255f;
            float g = (float)(Integer.parseInt(""+color.charAt(3)+color.charAt(4),16))/255f;
            float b = (float)(Integer.parseInt(""+color.charAt(5)+color.charAt(6),16))/255f;
            return new Color(r, g, b);
        }
        else
            return null;
    }
}
