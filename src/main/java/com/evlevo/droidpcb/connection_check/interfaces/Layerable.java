package com.evlevo.droidpcb.connection_check.interfaces;

/**
 * An element that lies on a layer of the PCB.
 */
public interface Layerable {

    /**
     * Marker value for an element whose layer is not known.
     */
    public static final int UNKNOWN_LAYER = 999;

    public int getLayer();

}
