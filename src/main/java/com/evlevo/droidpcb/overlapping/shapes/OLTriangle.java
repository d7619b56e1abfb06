/*
 * Triangle shape, given in pixels or metric units, that either tests points for containment or
 * turns itself into outline lines for an OLShapeGroup. convertToMetric rescales the corners in
 * place and returns this, so it can be chained before addShapesToGroup. addShapesToGroup chooses
 * between adding the three edges and a four-way midpoint split. For the split, computeHalfways
 * fills v3, v4 and v5 with the edge midpoints, and processAsSmallOnes adds the edges of the four
 * smaller triangles. The area methods use the three given corners only.
 */
package com.evlevo.droidpcb.overlapping.shapes;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.containment_analyzer.PointInTrianlge;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Vector2;

public class OLTriangle extends OLBaseShape {

    public static final String LOGTAG = "OLTriangle";

    /**
     * Areas at or below this value count as degenerate in hasValidArea.
     */
    public static final Float MIN_VALID_AREA = 0.0001f;

    /**
     * v0 to v2 are the corners; once computeHalfways has run, v3 to v5 hold the midpoints of
     * v0-v1, v1-v2 and v2-v0.
     */
    private Vector2 v0;
    private Vector2 v1;
    private Vector2 v2;
    private Vector2 v3;
    private Vector2 v4;
    private Vector2 v5;

    /**
     * The layer lives in this field and is used for every line built. The constructor does not
     * call setLayer, so the inherited getLayer keeps its default value.
     */
    private int layer;

    /**
     * The corner vectors are kept by reference, not copied.
     */
    public OLTriangle(Vector2 v0, Vector2 v1, Vector2 v2, int layer) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = new Vector2();
        this.v4 = new Vector2();
        this.v5 = new Vector2();
        this.layer = layer;
    }

    /**
     * Converts the three corners in place, which changes the caller's vectors too. Each call
     * converts again, so running it twice scales twice; the midpoints are not touched.
     */
    public OLTriangle convertToMetric() {
        v0.x = PCB.pixelToMetric( v0.x );
        v0.y = PCB.pixelToMetric( v0.y );
        v1.x = PCB.pixelToMetric( v1.x );
        v1.y = PCB.pixelToMetric( v1.y );
        v2.x = PCB.pixelToMetric( v2.x );
        v2.y = PCB.pixelToMetric( v2.y );

        return this;
    }

    public void addShapesToGroup( OLShapeGroup shapeGroup ) {

        if( needSplitToSmallerOnes() ) {
            processAsSmallOnes(shapeGroup);
        } else {
            processAsSimple(shapeGroup);
        }
    }

    /**
     * Compares each corner coordinate, not edge length, with twice the raster size. With a raster
     * size of 1 the limit is 2, so a corner at (3,1) keeps the triangle unsplit.
     */
    private boolean needSplitToSmallerOnes() {
        float limit = PCB.getRasterSize() * 2;
        boolean needSplitToSmallerOnes = this.v0.x > limit && this.v0.y > limit
                && this.v1.x > limit && this.v1.y > limit
                && this.v2.x > limit && this.v2.y > limit;

        return needSplitToSmallerOnes;
    }

    private void processAsSimple(OLShapeGroup shapeGroup) {
        OLLine line0 = new OLLine(v0.x, v0.y, v1.x, v1.y, this.layer);
        OLLine line1 = new OLLine(v1.x, v1.y, v2.x, v2.y, this.layer);
        OLLine line2 = new OLLine(v2.x, v2.y, v0.x, v0.y, this.layer);

        shapeGroup.addShape( line0 );
        shapeGroup.addShape( line1 );
        shapeGroup.addShape( line2 );
    }

    /**
     * Splitting at the edge midpoints gives corner triangles at v0, v1 and v2 plus the middle
     * triangle v3-v4-v5. Inner edges such as v3-v5 are added twice, so the group gets twelve lines
     * instead of nine.
     */
    private void processAsSmallOnes(OLShapeGroup shapeGroup) {
        computeHalfways();

        OLLine line00 = new OLLine(   v0.x,   v0.y,   v3.x,   v3.y, this.layer );
        OLLine line01 = new OLLine(   v3.x,   v3.y,   v5.x,   v5.y, this.layer );
        OLLine line02 = new OLLine(   v5.x,   v5.y,   v0.x,   v0.y, this.layer );

        OLLine line10 = new OLLine(   v3.x,   v3.y,   v1.x,   v1.y, this.layer );
        OLLine line11 = new OLLine(   v1.x,   v1.y,   v4.x,   v4.y, this.layer );
        OLLine line12 = new OLLine(   v4.x,   v4.y,   v3.x,   v3.y, this.layer );

        OLLine line20 = new OLLine(   v3.x,   v3.y,   v4.x,   v4.y, this.layer );
        OLLine line21 = new OLLine(   v4.x,   v4.y,   v5.x,   v5.y, this.layer );
        OLLine line22 = new OLLine(   v5.x,   v5.y,   v3.x,   v3.y, this.layer );

        OLLine line30 = new OLLine(   v5.x,   v5.y,   v4.x,   v4.y, this.layer );
        OLLine line31 = new OLLine(   v4.x,   v4.y,   v2.x,   v2.y, this.layer );
        OLLine line32 = new OLLine(   v2.x,   v2.y,   v5.x,   v5.y, this.layer );

        shapeGroup.addShape( line00 );
        shapeGroup.addShape( line01 );
        shapeGroup.addShape( line02 );
        shapeGroup.addShape( line10 );
        shapeGroup.addShape( line11 );
        shapeGroup.addShape( line12 );
        shapeGroup.addShape( line20 );
        shapeGroup.addShape( line21 );
        shapeGroup.addShape( line22 );
        shapeGroup.addShape( line30 );
        shapeGroup.addShape( line31 );
        shapeGroup.addShape( line32 );
    }

    private void computeHalfways() {
        v3.x = ( v0.x + v1.x ) / 2;
        v3.y = ( v0.y + v1.y ) / 2;
        v4.x = ( v1.x + v2.x ) / 2;
        v4.y = ( v1.y + v2.y ) / 2;
        v5.x = ( v2.x + v0.x ) / 2;
        v5.y = ( v2.y + v0.y ) / 2;
    }


    @Override
    public String toString() {
        return "OLTriangle{" +
                "v0=" + v0 +
                ", v1=" + v1 +
                ", v2=" + v2 +
                ", v3=" + v3 +
                ", v4=" + v4 +
                ", v5=" + v5 +
                ", layer=" + layer +
                '}';
    }

    @Override
    public boolean isPointInside(MetricKoordinata koordinata) {
        // Only the original corners take part, so the midpoints do not affect the result.
        return PointInTrianlge.isPointInside( koordinata,
                new MetricKoordinata(v0.x, v0.y ),
                new MetricKoordinata(v1.x, v1.y ),
                new MetricKoordinata(v2.x, v2.y ) );
    }

    /**
     * decides if the shape is valid or not
     * validation depends on the computed area of this triangle
     *
     * @return returns true if the area of this triangle is above MIN_VALID_AREA, false otherwise
     */
    public boolean hasValidArea() {
        float area = getArea();

        // The comparison is strict, so an area exactly equal to MIN_VALID_AREA is invalid, as is
        // any collinear triangle with area zero.
        if( area > MIN_VALID_AREA ) return true;
        else return false;

    }

    /**
     * computes the area of this triangle
     * @return returns the area as float.
     */
    public float getArea() {
        // Shoelace formula halved: for (0,0), (4,0), (0,3) the sum is 0 + 4*3 + 0 = 12, giving
        // area 6. The absolute value makes the result the same for either winding.
        return Math.abs( (v0.x*(v1.y-v2.y) + v1.x*(v2.y-v0.y)+ v2.x*(v0.y-v1.y))/2.0f );
    }
}
