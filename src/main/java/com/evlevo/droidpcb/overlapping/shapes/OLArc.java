package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * An arc of radius r around (x,y) from angle a1 to a2 (degrees), placed on the given layer.
 */
public class OLArc extends OLBaseShape {

    private double x;
    private double y;
    private double r;
    private double a1;
    private double a2;

    public OLArc(double x, double y, double r, double a1, double a2, int layer) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.a1 = a1;
        this.a2 = a2;
        setLayer( layer );
    }

    public double getR() {
        return r;
    }

    public double getA1() {
        return a1;
    }

    public double getA2() {
        return a2;
    }

    @Override
    public String toString() {
        return "OLArc{" +
                "x=" + x +
                ", y=" + y +
                ", r=" + r +
                ", a1=" + a1 +
                ", a2=" + a2 +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        // An arc is an outline only and encloses no area.
        return false;
    }
}
