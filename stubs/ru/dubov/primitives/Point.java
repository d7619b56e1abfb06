// Stand-in for the ru.dubov polygon triangulation library's Point (ru.dubov.primitives): a point in the plane.
package ru.dubov.primitives;

public class Point {

    private final float mX;
    private final float mY;

    public Point(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "(" + mX + ", " + mY + ")";
    }
}
