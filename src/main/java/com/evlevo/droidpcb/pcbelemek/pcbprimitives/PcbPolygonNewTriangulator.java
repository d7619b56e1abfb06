/*
 * Extends the engine's Polygon so that it draws a filled area from an outline given as separate X
 * and Y arrays. The outline is cut into triangles by ear clipping and the flat list of triangle
 * corners becomes the vertex data, while the untriangulated outline stays in mVertexX and
 * mVertexY. updateVertices repeats the same triangulation whenever the outline changes. getResult
 * offers a second triangulation path through the divide-and-conquer library, producing the same
 * three-corners-per-triangle Vector2 list.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.primitive.EarClippingTriangulator;
import org.andengine.entity.primitive.Polygon;
import org.andengine.entity.primitive.Vector2;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.dubov.polygontriangulation.DivideAndConquerAlgorithm;
import ru.dubov.primitives.Point;
import ru.dubov.primitives.Triangle;
import ru.dubov.primitives.TriangulationPolygon;

public class PcbPolygonNewTriangulator extends Polygon {

    /**
     * One triangulator instance is shared by every polygon of this class, because it is static.
     */
    protected static EarClippingTriangulator ect = new EarClippingTriangulator();

    public PcbPolygonNewTriangulator(float pX, float pY, float[] pVertexX, float[] pVertexY, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pVertexX, pVertexY, pVertexBufferObjectManager, DrawType.STATIC);
    }

    public PcbPolygonNewTriangulator(float pX, float pY, float[] pVertexX, float[] pVertexY, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        // The outline is triangulated before the delegate constructor runs, and the triangle
        // corners go into the vertex buffer with a line width of 1.
        this(pX, pY, buildVertexList(ect.computeTriangles(buildListOfVector2(pVertexX, pVertexY))), 1, pVertexBufferObjectManager, pDrawType);

        // These assignments can only come after this(...), which must be the first statement; they
        // keep the original outline rather than the triangle corners.
        this.mVertexX = pVertexX;
        this.mVertexY = pVertexY;

    }

    public PcbPolygonNewTriangulator(float pX, float pY, float[] pVertices, float pMaximumLineWidth, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pVertices, pMaximumLineWidth, pVertexBufferObjectManager, pDrawType);
    }

    @Override
    public boolean updateVertices(float[] pVertexX, float[] pVertexY) {
        mVertexX = pVertexX;
        mVertexY = pVertexY;

        // Each group of three consecutive entries in the returned list is one triangle of the new
        // outline.
        List<Vector2> vertexList = ect.computeTriangles(buildListOfVector2(mVertexX, mVertexY));
        // No triangles means the buffer is left as it was and the caller gets false; the outline
        // fields are already replaced at this point.
        if(vertexList.size() == 0)
            return false;

        // The new triangle corners are written into this polygon's existing buffer data, and
        // onUpdateVertices then pushes the change on.
        updateVertices(vertexList, getBufferData());

        onUpdateVertices();
        return true;
    }

    /**
     * Requires at least one point, since the last entry is removed unconditionally. Each triangle
     * adds its A, B and C corners in that order, so three triangles give nine vectors.
     */
    protected static List<Vector2> getResult(List<Vector2> vectors) {
        TriangulationPolygon trianglePolygon = new TriangulationPolygon();
        List<Point> pointList = new LinkedList<Point>();
        Point p;
        for (Vector2 v : vectors) {
            p = new Point(v.x,v.y);
            trianglePolygon.add(p);
            pointList.add(p);
        }
        //Vector2 poligon utolso es elso eleme is ugyanazok. ezeket muszaty kivenni
        trianglePolygon.remove(trianglePolygon.size() - 1);
        pointList.remove(pointList.size() - 1);
        List<Triangle> triangles = DivideAndConquerAlgorithm.triangulate(trianglePolygon);

        List<Vector2> vector2List = new LinkedList<Vector2>();
        for (Triangle t : triangles) {
            Point p1 = t.getA();
            vector2List.add(new Vector2(new Float(p1.getX()), new Float(p1.getY())));

            p1 = t.getB();
            vector2List.add(new Vector2(new Float(p1.getX()), new Float(p1.getY())));

            p1 = t.getC();
            vector2List.add(new Vector2(new Float(p1.getX()), new Float(p1.getY())));
        }
        return vector2List;
    }
}
