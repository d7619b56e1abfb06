/*
 * Stores a segment's endpoints as floats and passes its layer to the base class, with getters and
 * a readable toString. As a shape it never reports a point inside, because a segment encloses no
 * area.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * A line segment from (x1,y1) to (x2,y2), placed on the given layer.
 */
public class OLLine extends OLBaseShape {

    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public OLLine(float x1, float y1, float x2, float y2, int layer) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        // The layer goes through the base class setter; this class keeps no layer field of its
        // own.
        setLayer( layer );
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    @Override
    public String toString() {
        return "OLLine{" +
                "x1=" + x1 +
                ", y1=" + y1 +
                ", x2=" + x2 +
                ", y2=" + y2 +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        // A segment encloses no area.
        return false;
    }
}
