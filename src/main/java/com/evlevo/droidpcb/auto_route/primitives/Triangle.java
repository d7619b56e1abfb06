/*
 * Precomputes a triangle's bounding box and barycentric coefficients once, so contains can test
 * many points with a few multiplications each.
 */
package com.evlevo.droidpcb.auto_route.primitives;

public class Triangle {


    private final float x3;
    private final float y3;
    private final float y23;
    private final float x32;
    private final float y31;
    private final float x13;
    private final float det;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private final float minD;
    private final float maxD;


    public Triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        minX = Math.min(x1, Math.min(x3, x2));
        maxX = Math.max(x1, Math.max(x3, x2));
        minY = Math.min(y1, Math.min(y3, y2));
        maxY = Math.max(y1, Math.max(y3, y2));

        this.x3 = x3;
        this.y3 = y3;
        this.y23 = y2 - y3;
        this.x32 = x3 - x2;
        this.y31 = y3 - y1;
        this.x13 = x1 - x3;

        // Twice the signed area; its sign follows vertex order, so minD and maxD give the range
        // [0, det] or [det, 0] that each scaled coordinate must fall in.
        det = y23 * x13 - x32 * y31;
        minD = Math.min(det, 0);
        maxD = Math.max(det, 0);
    }

    public boolean contains(float x, float y){

        double dx = x - x3;
        double dy = y - y3;

        double a = y23 * dx + x32 * dy;
        if(a < minD || a > maxD)
            return false;

        double b = y31 * dx + x13 * dy;
        if(b < minD || b > maxD)
            return false;

        // Example: vertices (0,0),(1,0),(0,1) give det 1; point (0.25,0.25) yields a 0.5, b 0.25,
        // c 0.25, all in range, so it is inside; points on an edge also count as inside.
        double c = det - a - b;
        if(c < minD || c > maxD)
            return false;

        return true;
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

}
