// Stand-in for Vector2 of the modified AndEngine build (org.andengine.entity.primitive): a 2D point with public fields.
package org.andengine.entity.primitive;

public class Vector2 {

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(final float pX, final float pY) {
        x = pX;
        y = pY;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
