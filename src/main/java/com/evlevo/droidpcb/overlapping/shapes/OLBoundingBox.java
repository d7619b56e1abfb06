/*
 * Axis-aligned box given by two corner points, used to tell whether two boxes overlap; it cannot
 * answer point-inside tests.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Vector2;

public class OLBoundingBox extends OLBaseShape {


    private Vector2 p1;
    private Vector2 p2;


    public OLBoundingBox(Vector2 p1, Vector2 p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     * Treats p1 as the minimum corner and p2 as the maximum, and returns true only when the boxes
     * share no point. Touching edges count as overlap, so boxes (0,0)-(2,2) and (2,0)-(4,2) give
     * false.
     */
    public boolean isOutOfRange( OLBoundingBox other ) {
        float x1 = this.p1.x;
        float x2 = this.p2.x;
        float y1 = this.p1.y;
        float y2 = this.p2.y;

        float ox1 = other.getP1().x;
        float ox2 = other.getP2().x;
        float oy1 = other.getP1().y;
        float oy2 = other.getP2().y;

        boolean isFullyInside = x1 <= ox2 && x2 >= ox1 && y1 <= oy2 && y2 >= oy1;

        return !isFullyInside;
    }

    public Vector2 getP1() {
        return p1;
    }

    public void setP1(Vector2 p1) {
        this.p1 = p1;
    }

    public Vector2 getP2() {
        return p2;
    }

    public void setP2(Vector2 p2) {
        this.p2 = p2;
    }

    @Override
    public String toString() {
        return "OLBoundingBox{" +
                "p1=" + p1 +
                ", p2=" + p2 +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        // Always throws UnsupportedOperationException, so this shape must not be passed to point
        // containment checks.
        throw new UnsupportedOperationException();
    }
}
