// Stand-in for the ru.dubov polygon triangulation library's TriangulationPolygon (ru.dubov.primitives): the corners
// of a simple polygon in order (not repeating the first at the end).
package ru.dubov.primitives;

import java.util.ArrayList;
import java.util.List;

public class TriangulationPolygon {

    private final List<Point> mPoints = new ArrayList<Point>();

    public TriangulationPolygon() {
    }

    public void add(final Point pPoint) {
        mPoints.add(pPoint);
    }

    public Point remove(final int pIndex) {
        return mPoints.remove(pIndex);
    }

    public Point get(final int pIndex) {
        return mPoints.get(pIndex);
    }

    public int size() {
        return mPoints.size();
    }
}
