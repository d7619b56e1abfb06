package brivivio.gerber.utils;

import com.evlevo.droidpcb.PCBLayer;

import brivivio.gerber.exporter.config.GerberSettings.Layer;

/**
 * Maps the Gerber layers to the editor's layer numbers (PCBLayer): copper bottom 1, copper top 2,
 * silkscreen top 3, silkscreen bottom 4, outline 5. Masks follow their copper side; the drill file
 * has no editor layer (0).
 */
public class LayerHandler {

    public static int getLayerNumber(Layer layer) {
        switch (layer) {
            case COPPER_TOP:
            case SOLDERMASK_TOP:
            case SMDMASK_TOP:
                return PCBLayer.COPPER_TOP;
            case COPPER_BOTTOM:
            case SOLDERMASK_BOTTOM:
            case SMDMASK_BOTTOM:
                return PCBLayer.COPPER_BOTTOM;
            case SILKSCREEN_TOP:
                return PCBLayer.SILKSCREEN_TOP;
            case SILKSCREEN_BOTTOM:
                return PCBLayer.SILKSCREEN_BOTTOM;
            case OUTLINE:
                return PCBLayer.OUTLINE;
            default:
                return 0;
        }
    }

    /**
     * A through pad on one copper layer stands on the other copper layer too.
     */
    public static int getOtherLayerInVIA(int layerNumber) {
        switch (layerNumber) {
            case PCBLayer.COPPER_BOTTOM:
                return PCBLayer.COPPER_TOP;
            case PCBLayer.COPPER_TOP:
                return PCBLayer.COPPER_BOTTOM;
            default:
                return layerNumber;
        }
    }
}
