// Stand-in for the ru.dubov polygon triangulation library's DivideAndConquerAlgorithm
// (ru.dubov.polygontriangulation): triangulates a simple polygon (either winding) by splitting it along a diagonal
// into two smaller polygons and triangulating each in turn.
package ru.dubov.polygontriangulation;

import java.util.ArrayList;
import java.util.List;

import ru.dubov.primitives.Point;
import ru.dubov.primitives.Triangle;
import ru.dubov.primitives.TriangulationPolygon;

public final class DivideAndConquerAlgorithm {

    private DivideAndConquerAlgorithm() {
    }

    public static List<Triangle> triangulate(final TriangulationPolygon pPolygon) {
        final List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < pPolygon.size(); i++) {
            points.add(pPolygon.get(i));
        }
        final List<Triangle> triangles = new ArrayList<Triangle>();
        if (points.size() >= 3) {
            final double area = signedArea(points);
            if (area != 0) {
                split(points, area > 0 ? 1 : -1, triangles);
            }
        }
        return triangles;
    }

    /** pSign: +1 for a counter-clockwise polygon, -1 for a clockwise one (in the usual maths axes). */
    private static void split(final List<Point> pPoints, final int pSign, final List<Triangle> pTriangles) {
        final int n = pPoints.size();
        if (n < 3) {
            return;
        }
        if (n == 3) {
            if (cross(pPoints.get(0), pPoints.get(1), pPoints.get(2)) != 0) {
                pTriangles.add(new Triangle(pPoints.get(0), pPoints.get(1), pPoints.get(2)));
            }
            return;
        }
        // A convex corner v with neighbours u and w: either uw is a diagonal, or the corner inside triangle uvw
        // furthest from uw gives the diagonal from v.
        int v = -1;
        for (int i = 0; i < n; i++) {
            if (pSign * cross(pPoints.get((i + n - 1) % n), pPoints.get(i), pPoints.get((i + 1) % n)) > 0) {
                v = i;
                break;
            }
        }
        if (v < 0) {
            return;
        }
        final int u = (v + n - 1) % n;
        final int w = (v + 1) % n;
        final Point pu = pPoints.get(u);
        final Point pv = pPoints.get(v);
        final Point pw = pPoints.get(w);
        int inside = -1;
        double furthest = -1;
        for (int i = 0; i < n; i++) {
            if (i == u || i == v || i == w) {
                continue;
            }
            final Point p = pPoints.get(i);
            if (pSign * cross(pu, pv, p) >= 0 && pSign * cross(pv, pw, p) >= 0 && pSign * cross(pw, pu, p) >= 0) {
                final double distance = Math.abs(cross(pu, pw, p));
                if (distance > furthest) {
                    furthest = distance;
                    inside = i;
                }
            }
        }
        final int from = inside < 0 ? u : v;
        final int to = inside < 0 ? w : inside;
        split(part(pPoints, from, to), pSign, pTriangles);
        split(part(pPoints, to, from), pSign, pTriangles);
    }

    /** The corners from index pFrom to index pTo, walking forward. */
    private static List<Point> part(final List<Point> pPoints, final int pFrom, final int pTo) {
        final List<Point> part = new ArrayList<Point>();
        for (int i = pFrom; ; i = (i + 1) % pPoints.size()) {
            part.add(pPoints.get(i));
            if (i == pTo) {
                return part;
            }
        }
    }

    private static double signedArea(final List<Point> pPoints) {
        double area2 = 0;
        for (int i = 0, n = pPoints.size(); i < n; i++) {
            final Point a = pPoints.get(i);
            final Point b = pPoints.get((i + 1) % n);
            area2 += (double) a.getX() * b.getY() - (double) b.getX() * a.getY();
        }
        return area2 / 2;
    }

    /** Twice the signed area of triangle abc. */
    private static double cross(final Point pA, final Point pB, final Point pC) {
        return ((double) pB.getX() - pA.getX()) * ((double) pC.getY() - pA.getY())
                - ((double) pB.getY() - pA.getY()) * ((double) pC.getX() - pA.getX());
    }
}
