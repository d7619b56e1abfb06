/*
 * Checks that the router finds a path on a single-layer raster whose wall blocks every row except
 * a two-row gap, so the route from one side to the other must detour through that gap. The path
 * comes back ordered from end to start, lies only on free cells, and moves one cell at a time.
 */
package com.evlevo.droidpcb.auto_route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.dto.RasterMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathFinderTest {

    @Test
    public void autoRoutePathGoesAroundAnObstacleThroughFreeCells() {
        // a 12x12 raster (true = free) with a wall at x=6 that leaves a gap at y=10..11
        boolean[][] free = new boolean[12][12];
        for (boolean[] column : free) {
            Arrays.fill(column, true);
        }
        for (int y = 0; y < 10; y++) {
            free[6][y] = false;
        }
        RasterMatrix matrix = new RasterMatrix();
        // A one-element list gives the router a single raster layer.
        matrix.setMatrixList(Collections.singletonList(free));
        RasterCoord start = new RasterCoord(2, 2);
        RasterCoord end = new RasterCoord(10, 2);

        List<RasterCoord> path = new PathFinder().findPath(matrix, start, end).getPath();

        // The path is checked in reverse: its first element must be the end and its last the
        // start.
        assertEquals(Arrays.asList(start, end), Arrays.asList(path.get(path.size() - 1), path.get(0)));
        for (int i = 0; i < path.size(); i++) {
            RasterCoord c = path.get(i);
            assertTrue("on the wall: " + c.getX() + "," + c.getY(), free[c.getX()][c.getY()]);
            if (i > 0) {
                RasterCoord p = path.get(i - 1);
                // A Chebyshev distance of exactly 1 allows horizontal, vertical and diagonal
                // neighbours, but rejects jumps and repeated cells (distance 0).
                assertTrue("not a single step", Math.max(Math.abs(c.getX() - p.getX()), Math.abs(c.getY() - p.getY())) == 1);
            }
        }
    }
}
