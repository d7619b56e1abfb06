package brivivio.gerber.utils;

import brivivio.gerber.exporter.config.GerberSettings.Layer;

/**
 * Maps the Gerber layers to the editor's layer numbers: 1 copper top, 2 copper bottom,
 * 3 silkscreen top, 4 silkscreen bottom, 5 outline. Masks follow their copper side; the drill file
 * has no editor layer (0).
 */
public class LayerHandler {

    public static int getLayerNumber(Layer layer) {
        switch (layer) {
            case COPPER_TOP:
            case SOLDERMASK_TOP:
            case SMDMASK_TOP:
                return 1;
            case COPPER_BOTTOM:
            case SOLDERMASK_BOTTOM:
            case SMDMASK_BOTTOM:
                return 2;
            case SILKSCREEN_TOP:
                return 3;
            case SILKSCREEN_BOTTOM:
                return 4;
            case OUTLINE:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * A through pad on one copper layer stands on the other copper layer too.
     */
    public static int getOtherLayerInVIA(int layerNumber) {
        switch (layerNumber) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return layerNumber;
        }
    }
}
