/*
 * Builds arc-shaped polygons for the PCB editor from a center, radius, line width and two angles.
 * A static factory turns the angles into an ordered list of metric points: either a band between
 * two radii or the variant that closes the outer edge with two points near the arc ends. It
 * converts these points to pixel vertex arrays for a polygon placed at 0,0. It then stores, on the
 * new instance, the points where the arc ends on the centerline circle. Each step normalizes the
 * angles the same way, so the stored end points match the drawn arc. The position setters keep a
 * base position that the offset setters add to.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 *
 * Creates a available arc primitive to be added later in a pcb container
 * also it stores the center coordinates of the start and end circle arc
 */
public class PCBArc extends PCBPolygon {
    /**
     * Point at distance radius from the center, at the normalized begin angle. Only the factories
     * set it, so it stays null for an arc built directly with a constructor.
     */
    private MetricKoordinata startCenterCoord;
    /**
     * Same as startCenterCoord, but at the normalized ending angle.
     */
    private MetricKoordinata endCenterCoord;

    /**
     * Number of angular steps per edge. Each edge loop emits RESOLUTION + 1 points, so both end
     * angles get a vertex.
     */
    public static final int RESOLUTION = 40;

    /**
     * Base position that setOffsetX/setOffsetY add to. It holds the last value passed to a
     * constructor or to setX/setY.
     */
    private float originX;
    private float originY;

    @Deprecated
    public PCBArc(float pX, float pY, float[] pVerticesX, float[] pVerticesY, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager);
        originX = pX;
        originY = pY;
    }

    @Deprecated
    public PCBArc(float pX, float pY, float[] pVerticesX, float[] pVerticesY, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager, pDrawType);
        originX = pX;
        originY = pY;
    }

    @Deprecated
    public PCBArc(float pX, float pY, float[] pVerticesX, float pY1, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pVerticesX, pY1, pVertexBufferObjectManager, pDrawType);
        originX = pX;
        originY = pY;
    }

    /**
     * Outline arc. It computes the band vertices, builds the polygon, then stores the end points
     * on the centerline. With radius 10, line width 2 and angles 0 to 90, the band lies between
     * radii 11 and 9 over a quarter turn.
     */
    public static PCBArc createPCBArc(MetricKoordinata centerCoord, float radius, float lineWidth, float beginAngle, float endingAngle) {

        List<MetricKoordinata> vertexList = createListForHollowCircle(centerCoord, radius, lineWidth, beginAngle, endingAngle);
        PCBArc retArc = createPCBArcFromMetricList(vertexList);
        retArc.calculateStartAndEndCenterPoint(centerCoord, radius, beginAngle, endingAngle);
        return retArc;
    }

    /**
     * Same three steps as createPCBArc, but with the filled vertex list. The stored end points are
     * computed the same way.
     */
    public static PCBArc createPCBArcFilled(MetricKoordinata centerCoord, float radius, float lineWidth, float beginAngle, float endingAngle) {

        List<MetricKoordinata> vertexList = createListForFilledCircle(centerCoord, radius, lineWidth, beginAngle, endingAngle);
        PCBArc retArc = createPCBArcFromMetricList(vertexList);
        retArc.calculateStartAndEndCenterPoint(centerCoord, radius, beginAngle, endingAngle);
        return retArc;
    }

    public MetricKoordinata getStartCenterCoord() {
        return startCenterCoord;
    }

    public MetricKoordinata getEndCenterCoord() {
        return endCenterCoord;
    }


    /**
     * Returns a closed ring of 84 points: 41 on the outer edge from the begin angle to the end
     * angle, the inner start at the end angle, 41 inner points back to the begin angle, and the
     * first outer point again.
     */
    private static List<MetricKoordinata> createListForHollowCircle(MetricKoordinata centerCoord, float radius, float lineWidth, float beginAngle, float endingAngle) {
        List<MetricKoordinata> coordListRet = new ArrayList<MetricKoordinata>();
        // in internal coord system
        float alphaElejecsudag = getEgyszerusitettszog(beginAngle);
        float alphaVegecsudag = getEgyszerusitettszog(endingAngle);


        float differenceAlpha;

        // Equal normalized angles give a full circle, because 9 degrees times 40 steps is 360.
        if (alphaElejecsudag == alphaVegecsudag) { // achieve a full circle if the two angles are the same
            differenceAlpha = 9; // forBigResolution forBigResolution
        } else if (alphaElejecsudag > alphaVegecsudag) {
            // A begin angle above the end angle wraps through 360. Begin 270 and end 90 give (360
            // + 90 - 270) / 40 = 4.5 degrees per step.
            differenceAlpha = (360 + alphaVegecsudag - alphaElejecsudag) / (float) RESOLUTION;
        } else {
            // Plain span: begin 0 and end 90 give 90 / 40 = 2.25 degrees per step.
            differenceAlpha = (alphaVegecsudag - alphaElejecsudag) / (float) RESOLUTION;
        }

        // The outer edge lies half a line width beyond the radius, so radius 10 with width 2 gives
        // 11.
        float outterOffsetDistance = (radius + lineWidth / 2.0f);
        MetricKoordinata outerPointAngleOffset = new MetricKoordinata(outterOffsetDistance, 0f);
        // Starts at angle 0 on the outer radius and rotates by the negated begin angle. The loop
        // keeps turning in the negative sense, so at i = 40 it reaches the negated end angle,
        // modulo 360.
        MetricKoordinata outerPointOrigin = centerCoord.add(outerPointAngleOffset).getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * alphaElejecsudag);

        for (int i = 0; i < RESOLUTION + 1; i++) {
            coordListRet.add(outerPointOrigin.getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * differenceAlpha * i));
        }

        // The inner edge lies half a width inside the radius, which is 9 in the example above.
        float innerOffsetDistance = (radius - lineWidth / 2.0f);
        MetricKoordinata innerPointAngleOffset = new MetricKoordinata(innerOffsetDistance, 0f);
        // The inner edge starts at the end angle, so the outline continues from where the outer
        // edge stopped.
        MetricKoordinata innerPointOrigin = centerCoord.add(innerPointAngleOffset).getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * alphaVegecsudag);

        coordListRet.add(innerPointOrigin);

        // Rotating in the positive sense walks the inner edge back, opposite to the outer loop. At
        // i = 40 it lands on the begin angle.
        for (int i = 0; i < RESOLUTION + 1; i++) {
            coordListRet.add(innerPointOrigin.getRotatedCoordAroundCenterPoint(centerCoord, differenceAlpha * i));
        }


        // Repeats the first outer vertex so the outline ends where it began.
        coordListRet.add(outerPointOrigin);
        return coordListRet;
    }

    /**
     * Also moves the base, so later offsets are measured from pX.
     */
    @Override
    public void setX(float pX) {
        super.setX(pX);
        originX = pX;
    }

    @Override
    public void setY(float pY) {
        super.setY(pY);
        originY = pY;
    }

    /**
     * Places the arc at base + offset without changing the base. Calling setOffsetX(5) twice
     * leaves it at originX + 5, not originX + 10.
     */
    public void setOffsetX(float offsetX) {
        super.setX(originX + offsetX);
    }

    public void setOffsetY(float offsetY) {
        super.setY(originY + offsetY);
    }

    /**
     * Builds the outer edge as the hollow list does. Instead of an inner edge, it adds two points
     * near the centerline end points and then the first outer point, giving 41 + 2 + 1 = 44
     * vertices.
     */
    private static List<MetricKoordinata> createListForFilledCircle(MetricKoordinata centerCoord, float radius, float lineWidth, float beginAngle, float endingAngle) {

        List<MetricKoordinata> coordListRet = new ArrayList<MetricKoordinata>();
        // in internal coord system
        float alphaElejecsudag = getEgyszerusitettszog(beginAngle);
        float alphaVegecsudag = getEgyszerusitettszog(endingAngle);

        float differenceAlpha;
        if (alphaElejecsudag == alphaVegecsudag) {
            differenceAlpha = 9; // forBigResolution
        } else if (alphaElejecsudag > alphaVegecsudag) {
            differenceAlpha = (360 + alphaVegecsudag - alphaElejecsudag) / (float) RESOLUTION;
        } else {
            differenceAlpha = (alphaVegecsudag - alphaElejecsudag) / (float) RESOLUTION;
        }
        float outterOffsetDistance = (radius + lineWidth / 2.0f);
        MetricKoordinata outerPointAngleOffset = new MetricKoordinata(outterOffsetDistance, 0f);
        MetricKoordinata outerPointOrigin = centerCoord.add(outerPointAngleOffset).getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * alphaElejecsudag);


        for (int i = 0; i < RESOLUTION + 1; i++) {
            coordListRet.add(outerPointOrigin.getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * differenceAlpha * i));
        }

//        Center point
        MetricKoordinata centerCircleOffset = new MetricKoordinata(radius - 0, 0f);
        // Points at distance radius at the begin and end angles, rotated with the same negated
        // sign as the outer edge.
        MetricKoordinata centerCircleBeginAngle = centerCoord.add(centerCircleOffset).getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * alphaElejecsudag);
        MetricKoordinata centerCircleVegangleAngle = centerCoord.add(centerCircleOffset).getRotatedCoordAroundCenterPoint(centerCoord, (-1.0f) * alphaVegecsudag);
        // Direction angle that getAngleForCenterPoint gives from the begin point toward the end
        // point. Adding 90 below turns the half-width offsets across that direction.
        float beflojanszogCircleEgyetlen = centerCircleBeginAngle.getAngleForCenterPoint(centerCircleVegangleAngle);

        // Half-width offset from the end point, rotated about that point by the shared angle plus
        // 90 degrees.
        MetricKoordinata eleunk40sugarnakmegneznek = centerCircleVegangleAngle.add(new MetricKoordinata(lineWidth / 2.0f, 0f));
        eleunk40sugarnakmegneznek = eleunk40sugarnakmegneznek.getRotatedCoordAroundCenterPoint(centerCircleVegangleAngle, beflojanszogCircleEgyetlen + 90f);
        // The same offset, built around the begin point, so both closing points use one direction.
        MetricKoordinata hatunk40sugarnakmegneznek = centerCircleBeginAngle.add(new MetricKoordinata(lineWidth / 2.0f, 0f));
        hatunk40sugarnakmegneznek = hatunk40sugarnakmegneznek.getRotatedCoordAroundCenterPoint(centerCircleBeginAngle, beflojanszogCircleEgyetlen + 90f);


        // The end-side point comes first, since the outer edge finished at the end angle. The
        // begin-side point then leads back toward the first outer vertex.
        coordListRet.add(eleunk40sugarnakmegneznek);
        coordListRet.add(hatunk40sugarnakmegneznek);

        coordListRet.add(outerPointOrigin);


        return coordListRet;
    }

    /**
     * Copies each point's pixel x and y into parallel arrays, in list order. The arc is created at
     * 0,0, so the vertices hold absolute pixel positions. PCB.activity must already be set,
     * because its vertex buffer manager is read here.
     */
    private static PCBArc createPCBArcFromMetricList(List<MetricKoordinata> vertexList) {


        float[] XArc = new float[vertexList.size()];
        float[] YArc = new float[vertexList.size()];

        for (int i = 0; i < vertexList.size(); i++) {
            XArc[i] = vertexList.get(i).getXAsPixelPoint();
            YArc[i] = vertexList.get(i).getYAsPixelPoint();
        }

        return new PCBArc(0, 0, XArc, YArc, PCB.activity.getVertexBufferObjectManager());
    }


    /**
     * Normalizes an angle. 0 stays 0, any other multiple of 360 (including -360) becomes 360,
     * negatives wrap (-90 gives 270), and others reduce modulo 360 (450 gives 90). Because of this
     * split, begin 0 and end 360 are unequal, and the span rule gives a 9 degree step over the
     * whole circle.
     */
    private static float getEgyszerusitettszog(Float szog) {
        if (szog == 0) {
            return 0;
        }
        if (szog % 360 == 0) {
            return 360;
        }
        if (szog < 0) {
            return (360f + szog % 360);
        }
        return szog % 360;
    }

    /**
     * Uses the same normalization and negated rotation as the vertex lists, so the stored points
     * sit at the arc's ends on the centerline.
     */
    private void calculateStartAndEndCenterPoint(MetricKoordinata centerCoord, float radius, float beginAngle, float endingAngle) {
        // in internal coord system
        float alphaElejecsudag = getEgyszerusitettszog(beginAngle);
        float alphaVegecsudag = getEgyszerusitettszog(endingAngle);

        this.startCenterCoord = centerCoord.add(new MetricKoordinata(radius, 0f)).getRotatedCoordAroundCenterPoint(centerCoord, alphaElejecsudag * (-1f));
        this.endCenterCoord = centerCoord.add(new MetricKoordinata(radius, 0f)).getRotatedCoordAroundCenterPoint(centerCoord, alphaVegecsudag * (-1f));

    }


}
