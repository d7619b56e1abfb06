/*
 * Checks that the polygon builds its drawing buffer from an outline by cutting it into triangles.
 * The constructor and updateVertices keep the given coordinate arrays and fill the buffer with n-2
 * triangles for n corners. An outline with no area is still stored, but the previous triangles
 * stay in the buffer. The static divide-and-conquer path is checked through buildListOfVector2 and
 * getResult. Coverage is judged by triangle count, summed area and each centroid lying inside the
 * outline.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.primitive.Vector2;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PcbPolygonNewTriangulatorTest {

    // An L-shaped area (pixels), area 40*20 + 20*20 = 1200, and a U-shaped one going the other way round, area 1500.
    private static final float[] L_X = {0, 40, 40, 20, 20, 0};
    private static final float[] L_Y = {0, 0, 20, 20, 40, 40};
    private static final float[] U_X = {0, 0, 50, 50, 35, 35, 15, 15};
    /**
     * The U is a 50 x 40 block with a 20 x 25 notch cut from its bottom: 2000 - 500 = 1500.
     */
    private static final float[] U_Y = {0, 40, 40, 0, 0, 25, 25, 0};

    @Test
    public void concaveOutlineIsCutIntoTrianglesThatCoverIt() {
        PcbPolygonNewTriangulator polygon = new PcbPolygonNewTriangulator(0, 0, L_X, L_Y, new VertexBufferObjectManager());

        // assertSame shows the polygon holds the caller's array, not a copy.
        assertSame(L_X, polygon.getVertexX());
        // Six corners give 4 triangles, so 12 buffer points.
        assertCovered(corners(polygon.getBufferData()), L_X, L_Y, 1200);

        // true means the new outline was triangulated and now fills the buffer.
        assertTrue(polygon.updateVertices(U_X, U_Y));
        assertSame(U_X, polygon.getVertexX());
        assertCovered(corners(polygon.getBufferData()), U_X, U_Y, 1500);
    }

    @Test
    public void outlineWithNoAreaKeepsTheOldTriangles() {
        PcbPolygonNewTriangulator polygon = new PcbPolygonNewTriangulator(0, 0, L_X, L_Y, new VertexBufferObjectManager());
        float[] flatX = {0, 10, 20};
        // Three collinear points on y = x enclose no area.
        float[] flatY = {0, 10, 20};

        assertFalse(polygon.updateVertices(flatX, flatY));
        // the outline is taken, the drawn triangles stay those of the L
        assertSame(flatX, polygon.getVertexX());
        assertCovered(corners(polygon.getBufferData()), L_X, L_Y, 1200);
    }

    @Test
    public void divideAndConquerTriangulatesAClosedOutline() {
        List<Vector2> closed = PcbPolygonNewTriangulator.buildListOfVector2(
                new float[]{0, 0, 50, 50, 35, 35, 15, 15, 0}, new float[]{0, 40, 40, 0, 0, 25, 25, 0, 0});

        assertCovered(PcbPolygonNewTriangulator.getResult(closed), U_X, U_Y, 1500);
    }

    /**
     * Reads the buffer as interleaved x, y pairs; each run of three points is one triangle.
     */
    private static List<Vector2> corners(float[] buffer) {
        List<Vector2> corners = new ArrayList<Vector2>();
        for (int i = 0; i < buffer.length; i += 2) {
            corners.add(new Vector2(buffer[i], buffer[i + 1]));
        }
        return corners;
    }

    /** n-2 triangles, each inside the outline, with the outline's area between them. */
    private static void assertCovered(List<Vector2> corners, float[] x, float[] y, float area) {
        assertEquals(3 * (x.length - 2), corners.size());
        float sum = 0;
        for (int i = 0; i < corners.size(); i += 3) {
            Vector2 a = corners.get(i), b = corners.get(i + 1), c = corners.get(i + 2);
            // Half the absolute cross product is the triangle's area, whatever its winding.
            // Triangles that overlapped or spilled outside would push the sum past the outline's
            // area.
            sum += Math.abs((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)) / 2;
            // A centroid outside the outline means the triangle falls at least partly outside it.
            assertTrue("triangle " + i / 3 + " outside", inside(x, y, (a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3));
        }
        assertEquals(area, sum, 0.01f);
    }

    /**
     * Even-odd ray casting: the point is inside when a ray to its right crosses the outline an odd
     * number of times.
     */
    private static boolean inside(float[] x, float[] y, float px, float py) {
        boolean in = false;
        // j trails i, starting at the last corner, so the closing edge from the last corner back
        // to the first is included.
        for (int i = 0, j = x.length - 1; i < x.length; j = i++) {
            // The straddle test runs first, so y[j] - y[i] is never zero when the intersection x
            // is computed.
            if ((y[i] > py) != (y[j] > py) && px < x[i] + (py - y[i]) / (y[j] - y[i]) * (x[j] - x[i])) {
                in = !in;
            }
        }
        return in;
    }
}
