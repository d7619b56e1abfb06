/*
 * Common base for overlap-test shapes. It holds a primary layer and an array of alternative
 * layers, and gives a draw fallback that only logs; the point-inside test from IPointInside is
 * left to each subclass.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.overlapping.interfaces.IPointInside;

public abstract class OLBaseShape implements IPointInside {

    public static final String LOGTAG = "OLBaseShape";

    private int layer;

    private int[] alternativeLayers;

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int[] getAlternativeLayers() {
        return alternativeLayers;
    }

    /**
     * The array is stored as given, so later changes the caller makes to it are seen here.
     */
    public void setAlternativeLayers(int[] alternativeLayers) {
        this.alternativeLayers = alternativeLayers;
    }

    public void draw() {
        PcbLog.d( LOGTAG, "draw() : unsupported shape: " + this );
    }
}
