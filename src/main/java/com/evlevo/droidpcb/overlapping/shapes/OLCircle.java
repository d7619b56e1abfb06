/*
 * Circle shape for overlap tests, kept as a double centre and radius on one layer; it can report
 * whether a point falls inside it and can draw itself on the board.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.containment_analyzer.PointInCircle;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class OLCircle extends OLBaseShape {

    private double x;
    private double y;
    private double r;

    public OLCircle(double x, double y, double r, int layer) {
        this.x = x;
        this.y = y;
        this.r = r;
        setLayer( layer );
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    @Override
    public void draw() {
        // Builds a MetricCircle from the centre and radius narrowed to float, passing one pixel
        // converted to metric units and the range 0 to 360, and adds it.
        new MetricCircle( (float)this.x, (float)this.y, (float)this.r, PCB.pixelToMetric(1), 0, 360, false, 1 ).add();
    }

    @Override
    public String toString() {
        return "OLCircle{" +
                "x=" + x +
                ", y=" + y +
                ", r=" + r +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        // The centre is narrowed to float for the MetricKoordinata, while the radius stays double.
        return PointInCircle.isPointInside( koordinata, new MetricKoordinata( (float)x, (float)y), r );
    }
}
