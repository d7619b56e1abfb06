/*
 * Adds PCB hit testing, bounding boxes and area to a triangulating polygon. All three are computed
 * from the inherited vertex arrays mVertexX and mVertexY. The static factory converts metric
 * points to pixel arrays and places the polygon at 0,0, so those arrays hold the pixel positions
 * that contains and getContainerRectangle read. getArea and computeAndGetTriangles both
 * triangulate the current vertices again on every call, using the inherited triangulator.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.GeometryHelper;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.ContainerRectangle;

import java.util.List;

import org.andengine.entity.primitive.Vector2;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Polygon with contains interface for pcb elements (sprite hide)
 */
public class PCBPolygon extends PcbPolygonNewTriangulator implements PCBPrimitiveInterface {
    @Deprecated
    public PCBPolygon(float pX, float pY, float[] pVerticesX, float[] pVerticesY, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager);
    }

    @Deprecated
    public PCBPolygon(float pX, float pY, float[] pVerticesX, float[] pVerticesY, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager, pDrawType);
    }

    @Deprecated
    public PCBPolygon(float pX, float pY, float[] pVerticesX, float pY1, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pVerticesX, pY1, pVertexBufferObjectManager, pDrawType);
    }


    /**
     * Same conversion as the arc factory: parallel pixel arrays in list order, a polygon at 0,0,
     * and the vertex buffer manager taken from PCB.activity.
     */
    public static PCBPolygon createPolygonFromMetricList(List<MetricKoordinata> vertexList) {
        float[] XArc = new float[vertexList.size()];
        float[] YArc = new float[vertexList.size()];

        for (int i = 0; i < vertexList.size(); i++) {
            XArc[i] = vertexList.get(i).getXAsPixelPoint();
            YArc[i] = vertexList.get(i).getYAsPixelPoint();
        }

        return new PCBPolygon(0, 0, XArc, YArc, PCB.activity.getVertexBufferObjectManager());
    }

    /**
     * Even-odd ray cast toward negative x: each edge (j, i) that crosses the point's horizontal
     * line to the left of the point flips c. For the square (0,0),(10,0),(10,10),(0,10) and the
     * point (5,5), only the x = 0 edge counts, so the result is true. The point must be in the
     * same coordinate space as the vertex arrays.
     */
    @Override
    public boolean contains(float transformedX, float transformedY) {
        boolean c = false;
        // ray casting point-in-polygon test
        int i, j;
        for (i = 0, j = mVertexX.length - 1; i < mVertexX.length; j = i++) {
            // One end must be strictly below the line and the other at or above it. This counts a
            // vertex lying on the line for only one of its two edges, and it keeps the two y
            // values different, so the division below is never by zero.
            if (((mVertexY[i] < transformedY) && (mVertexY[j] >= transformedY)) ||// should cross
                    ((mVertexY[j] < transformedY) && (mVertexY[i] >= transformedY))) { // should cross
                // Skips the intersection step when both ends lie to the right of the point.
                if ((mVertexX[i] <= transformedX) || (mVertexX[j] <= transformedX)) { // is not entirely in the positive x part
                    // Finds the x where the edge meets the line by linear interpolation from
                    // vertex i.
                    if (mVertexX[i] + (transformedY - mVertexY[i]) / (mVertexY[j] - mVertexY[i]) * (mVertexX[j] - mVertexX[i]) < transformedX) {
                        // is the line crossing on the left part
                        c = !c;
                    }
                }
            }

        }
        return c;


    }

    @Override
    public boolean isInsideRectangle(ContainerRectangle containerSquareContainer) {
        return getContainerRectangle().isInside(containerSquareContainer);
    }

    /**
     * Takes the min and max over all vertices and converts the corners from pixels. Seeding with
     * index 0 requires at least one vertex.
     */
    @Override
    public ContainerRectangle getContainerRectangle() {
        float minXNormal = mVertexX[0];
        float maxXNormal = mVertexX[0];
        float minYNormal = mVertexY[0];
        float maxYNormal = mVertexY[0];

        for (int i = 0; i < mVertexX.length; i++) {
            if (minXNormal > mVertexX[i]) {
                minXNormal = mVertexX[i];
            }
            if (maxXNormal < mVertexX[i]) {
                maxXNormal = mVertexX[i];
            }
        }

        for (int i = 0; i < mVertexY.length; i++) {
            if (minYNormal > mVertexY[i]) {
                minYNormal = mVertexY[i];
            }
            if (maxYNormal < mVertexY[i]) {
                maxYNormal = mVertexY[i];
            }
        }
        MetricKoordinata borderPoint1 = new MetricKoordinata().addValueAsPixelPoint(minXNormal, minYNormal);
        MetricKoordinata borderPoint2 = new MetricKoordinata().addValueAsPixelPoint(maxXNormal, maxYNormal);
        return new ContainerRectangle(borderPoint1, borderPoint2);
    }

    /**
     * Triangulates, then sums the areas of triangles formed by each three consecutive entries,
     * converting every point from pixels first. The triangle list length must be a multiple of 3.
     */
    public float getArea() {
        List<Vector2> pVertices = buildListOfVector2(mVertexX, mVertexY);
        List<Vector2> triangles = mTriangulator.computeTriangles(pVertices);

        float sum = 0;
        int i = 0;
        while (i < triangles.size()) {
            sum += GeometryHelper.getAreaOfTriangle(new MetricKoordinata().addValueAsPixelPoint(triangles.get(i).x, triangles.get(i).y),
                    new MetricKoordinata().addValueAsPixelPoint(triangles.get(i + 1).x, triangles.get(i + 1).y),
                    new MetricKoordinata().addValueAsPixelPoint(triangles.get(i + 2).x, triangles.get(i + 2).y));
            i += 3;
        }
        return sum;
    }

    /**
     * Returns the live array, not a copy, so writes to it change the polygon's stored vertices.
     */
    @Override
    public float[] getVertexX() {
        return mVertexX;
    }

    @Override
    public float[] getVertexY() {
        return mVertexY;
    }

    /**
     * Runs the triangulator again on each call, so the result reflects the current vertices.
     */
    public List<Vector2> computeAndGetTriangles() {
    return mTriangulator.computeTriangles(buildListOfVector2(mVertexX, mVertexY));
    }
}
