/*
 * Checks the geometry behind the overlap tests: point-in-rectangle, including rotated and
 * zero-width rectangles, and intersection of lines, circles, arcs and groups of shapes in
 * millimetres. Intersection means the outlines meet. A segment lying wholly inside a circle does
 * not count, but a crossing, a tangent or a shared endpoint does.
 */
package com.evlevo.droidpcb.overlapping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.overlapping.processor.IntersectionAnalyzer;
import com.evlevo.droidpcb.overlapping.shapes.OLArc;
import com.evlevo.droidpcb.overlapping.shapes.OLCircle;
import com.evlevo.droidpcb.overlapping.shapes.OLLine;
import com.evlevo.droidpcb.overlapping.shapes.OLRect;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.junit.Test;

/** The overlap shapes the DRC and the connection test build from board elements (mm). */
public class OverlapShapesTest {

    /**
     * Shorthand for building a point in millimetres.
     */
    private static MetricKoordinata p(float x, float y) {
        return new MetricKoordinata(x, y);
    }

    @Test
    public void rectangleHoldsThePointsOfItsBodyAndNoneOutside() {
        // the body of a 0.5 mm track from (10.16, 10.16) to (20.32, 10.16), corners in order around it
        OLRect body = new OLRect(p(10.16f, 9.91f), p(20.32f, 9.91f), p(20.32f, 10.41f), p(10.16f, 10.41f), 2);
        assertTrue(body.isValid());
        assertTrue(body.isPointInside(p(15.24f, 10.16f)));
        // A corner counts as inside, so the boundary is inclusive.
        assertTrue(body.isPointInside(p(20.32f, 10.41f)));
        // y 10.6 is above the top edge at 10.41.
        assertFalse(body.isPointInside(p(15.24f, 10.6f)));
        assertFalse(body.isPointInside(p(21f, 10.16f)));
        // a rotated one: a diamond around (5, 5)
        OLRect diamond = new OLRect(p(5, 3), p(7, 5), p(5, 7), p(3, 5), 1);
        assertTrue(diamond.isPointInside(p(5.5f, 5.5f)));
        // The point lies inside the diamond's 3..7 bounding box, but |dx|+|dy| = 1.6+1.6 = 3.2
        // exceeds the half-diagonal 2. This shows the test follows the rotated edges, not the
        // axis-aligned box.
        assertFalse(diamond.isPointInside(p(3.4f, 3.4f)));
        // a track of no width holds nothing
        assertFalse(new OLRect(p(0, 0), p(4, 0), p(4, 0), p(0, 0), 1).isValid());
    }

    @Test
    public void linesIntersectWhenTheyCrossTouchOrOverlapOnOneLine() {
        OLLine a = new OLLine(0, 0, 4, 4, 1);
        // The segments cross at (2, 2).
        assertTrue(IntersectionAnalyzer.isIntersecting(a, new OLLine(0, 4, 4, 0, 1)));
        // They only share the endpoint (4, 4), and touching is enough.
        assertTrue(IntersectionAnalyzer.isIntersecting(a, new OLLine(4, 4, 6, 1, 1)));
        // Collinear, overlapping from 3 to 4.
        assertTrue(IntersectionAnalyzer.isIntersecting(a, new OLLine(3, 3, 6, 6, 1)));
        // Collinear but disjoint: 5..6 starts beyond a's end at 4.
        assertFalse(IntersectionAnalyzer.isIntersecting(a, new OLLine(5, 5, 6, 6, 1)));
        assertFalse(IntersectionAnalyzer.isIntersecting(a, new OLLine(1, 0, 5, 4, 1)));
        // Parallel to a on y = x + 3, so the two never meet.
        assertFalse(IntersectionAnalyzer.isIntersecting(a, new OLLine(0, 3, 1, 4, 1)));
    }

    @Test
    public void aLineMeetsACircleOnlyWhereItCrossesTheOutline() {
        // The cases below bear out a radius of 1 around (10, 10).
        OLCircle pad = new OLCircle(10, 10, 1, 2);
        assertTrue(IntersectionAnalyzer.isIntersecting(new OLLine(8, 10, 12, 10, 2), pad));
        // The line x = 9 is tangent to the outline at (9, 10), and a tangent counts.
        assertTrue(IntersectionAnalyzer.isIntersecting(pad, new OLLine(9, 8, 9, 12, 2)));
        // This segment lies wholly inside the circle, so it never reaches the outline.
        assertFalse(IntersectionAnalyzer.isIntersecting(new OLLine(9.8f, 10, 10.2f, 10, 2), pad));
        // y 11.5 is 1.5 from the centre, beyond the radius.
        assertFalse(IntersectionAnalyzer.isIntersecting(new OLLine(8, 11.5f, 12, 11.5f, 2), pad));
        // two pads: outlines meet when they overlap, not when one lies wholly apart
        assertTrue(IntersectionAnalyzer.isIntersecting(pad, new OLCircle(11.5, 10, 1, 2)));
        // Centres 2.54 apart are farther than the radii sum of 2.
        assertFalse(IntersectionAnalyzer.isIntersecting(pad, new OLCircle(12.54, 10, 1, 2)));
    }

    /**
     * The timeout makes a check that never returns fail the test instead of stalling the run.
     */
    @Test(timeout = 5000)
    public void aCircleAndAnArcApartAreCheckedInEitherOrder() {
        OLCircle pad = new OLCircle(10, 10, 1, 2);
        OLArc arc = new OLArc(20, 10, 2, 0, 90, 2);
        // Both argument orders must give the same answer.
        assertFalse(IntersectionAnalyzer.isIntersecting(pad, arc));
        assertFalse(IntersectionAnalyzer.isIntersecting(arc, pad));
    }

    @Test
    public void groupsIntersectThroughAnyPairOfTheirShapes() {
        OLShapeGroup track = new OLShapeGroup();
        track.addShape(new OLLine(0, 0, 10, 0, 1));
        track.addShape(new OLLine(10, 0, 10, 10, 1));
        // The track's second segment, along x = 10, passes through this circle's centre and so
        // crosses its outline.
        OLShapeGroup pad = new OLShapeGroup();
        pad.addShape(new OLCircle(10, 5, 0.5, 1));
        OLShapeGroup far = new OLShapeGroup();
        // Both track segments are 5 away from (5, 5), well beyond the radius of 1.
        far.addShape(new OLCircle(5, 5, 1, 1));
        assertTrue(track.hasIntersectionWith(pad));
        assertFalse(track.hasIntersectionWith(far));
        // A group with no shapes intersects nothing.
        assertFalse(track.hasIntersectionWith(new OLShapeGroup()));
    }
}
