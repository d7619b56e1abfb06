package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.overlapping.processor.containment_analyzer.PointInRect;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * A quadrilateral given by its four corners in order around the outline, placed on the given layer.
 */
public class OLRect extends OLBaseShape {

    private MetricKoordinata p1;
    private MetricKoordinata p2;
    private MetricKoordinata p3;
    private MetricKoordinata p4;

    public OLRect(MetricKoordinata p1, MetricKoordinata p2, MetricKoordinata p3, MetricKoordinata p4, int layer) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        setLayer( layer );
    }

    /**
     * A rectangle is valid when its area is above OLTriangle.MIN_VALID_AREA, so a zero-length or
     * zero-width one is not.
     */
    public boolean isValid() {
        return getArea() > OLTriangle.MIN_VALID_AREA;
    }

    /**
     * Shoelace formula over the four corners.
     */
    public float getArea() {
        float sum = p1.getX() * p2.getY() - p2.getX() * p1.getY()
                + p2.getX() * p3.getY() - p3.getX() * p2.getY()
                + p3.getX() * p4.getY() - p4.getX() * p3.getY()
                + p4.getX() * p1.getY() - p1.getX() * p4.getY();
        return Math.abs( sum / 2.0f );
    }

    @Override
    public String toString() {
        return "OLRect{" +
                "p1=" + p1 +
                ", p2=" + p2 +
                ", p3=" + p3 +
                ", p4=" + p4 +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        return PointInRect.isPointInside( koordinata, p1, p2, p3, p4 );
    }
}
