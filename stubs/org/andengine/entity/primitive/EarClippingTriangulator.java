// Stand-in for the ear-clipping triangulator of the modified AndEngine build (org.andengine.entity.primitive): cuts a
// simple polygon outline (either winding; a repeated closing point, repeated points and collinear points allowed)
// into triangles, returned as a flat list with three points per triangle. A polygon with no area gives no triangles.
package org.andengine.entity.primitive;

import java.util.ArrayList;
import java.util.List;

public class EarClippingTriangulator {

    public List<Vector2> computeTriangles(final List<Vector2> pVertices) {
        final List<Vector2> triangles = new ArrayList<Vector2>();

        final List<Vector2> ring = new ArrayList<Vector2>();
        for (final Vector2 v : pVertices) {
            if (ring.isEmpty() || !same(ring.get(ring.size() - 1), v)) {
                ring.add(v);
            }
        }
        while (ring.size() > 1 && same(ring.get(0), ring.get(ring.size() - 1))) {
            ring.remove(ring.size() - 1);
        }
        if (ring.size() < 3) {
            return triangles;
        }

        // Work counter-clockwise in the usual maths sense (positive shoelace area).
        double area2 = 0;
        for (int i = 0, n = ring.size(); i < n; i++) {
            final Vector2 a = ring.get(i);
            final Vector2 b = ring.get((i + 1) % n);
            area2 += (double) a.x * b.y - (double) b.x * a.y;
        }
        if (area2 == 0) {
            return triangles;
        }
        if (area2 < 0) {
            java.util.Collections.reverse(ring);
        }

        while (ring.size() > 3) {
            final int n = ring.size();
            int ear = -1;
            int convex = -1;
            for (int i = 0; i < n && ear < 0; i++) {
                final Vector2 prev = ring.get((i + n - 1) % n);
                final Vector2 cur = ring.get(i);
                final Vector2 next = ring.get((i + 1) % n);
                final double turn = cross(prev, cur, next);
                if (turn == 0 || same(prev, next)) {
                    // A straight or doubled-back corner adds no area: drop it.
                    ear = i;
                } else if (turn > 0) {
                    if (convex < 0) {
                        convex = i;
                    }
                    if (isEmpty(ring, prev, cur, next)) {
                        ear = i;
                        emit(triangles, prev, cur, next);
                    }
                }
            }
            if (ear < 0) {
                // Not a simple polygon (or rounding): clip the first convex corner anyway, or give up.
                if (convex < 0) {
                    return triangles;
                }
                ear = convex;
                emit(triangles, ring.get((ear + n - 1) % n), ring.get(ear), ring.get((ear + 1) % n));
            }
            ring.remove(ear);
            // Removing a corner may bring two equal points together.
            for (int i = ring.size() - 1; i >= 0 && ring.size() > 1; i--) {
                if (same(ring.get(i), ring.get((i + 1) % ring.size()))) {
                    ring.remove(i);
                }
            }
        }
        if (ring.size() == 3 && cross(ring.get(0), ring.get(1), ring.get(2)) != 0) {
            emit(triangles, ring.get(0), ring.get(1), ring.get(2));
        }
        return triangles;
    }

    private static void emit(final List<Vector2> pTriangles, final Vector2 pA, final Vector2 pB, final Vector2 pC) {
        pTriangles.add(new Vector2(pA.x, pA.y));
        pTriangles.add(new Vector2(pB.x, pB.y));
        pTriangles.add(new Vector2(pC.x, pC.y));
    }

    private static boolean same(final Vector2 pA, final Vector2 pB) {
        return pA.x == pB.x && pA.y == pB.y;
    }

    /** Twice the signed area of triangle abc: positive for a left (counter-clockwise) turn at b. */
    private static double cross(final Vector2 pA, final Vector2 pB, final Vector2 pC) {
        return ((double) pB.x - pA.x) * ((double) pC.y - pB.y) - ((double) pB.y - pA.y) * ((double) pC.x - pB.x);
    }

    /** No other corner of the ring lies inside or on the counter-clockwise triangle abc. */
    private static boolean isEmpty(final List<Vector2> pRing, final Vector2 pA, final Vector2 pB, final Vector2 pC) {
        for (final Vector2 p : pRing) {
            if (same(p, pA) || same(p, pB) || same(p, pC)) {
                continue;
            }
            if (cross(pA, pB, p) >= 0 && cross(pB, pC, p) >= 0 && cross(pC, pA, p) >= 0) {
                return false;
            }
        }
        return true;
    }
}
