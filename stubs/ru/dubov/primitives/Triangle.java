// Stand-in for the ru.dubov polygon triangulation library's Triangle (ru.dubov.primitives): three corner points.
package ru.dubov.primitives;

public class Triangle {

    private final Point mA;
    private final Point mB;
    private final Point mC;

    public Triangle(final Point pA, final Point pB, final Point pC) {
        mA = pA;
        mB = pB;
        mC = pC;
    }

    public Point getA() {
        return mA;
    }

    public Point getB() {
        return mB;
    }

    public Point getC() {
        return mC;
    }
}
