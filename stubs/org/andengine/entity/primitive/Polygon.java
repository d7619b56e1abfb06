// Stand-in for the Polygon of the modified AndEngine build (org.andengine.entity.primitive): a filled outline kept
// as its vertex arrays plus a buffer of triangle corners (x, y per corner) that its triangulator made from it.
// Its triangles are filled.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Shape {

    public static final int VERTEX_SIZE = 2;

    private static final EarClippingTriangulator TRIANGULATOR = new EarClippingTriangulator();

    protected float[] mVertexX;
    protected float[] mVertexY;
    protected EarClippingTriangulator mTriangulator = TRIANGULATOR;

    private float[] mBufferData;
    private final float mLineWidth;
    private final DrawType mDrawType;

    public Polygon(final float pX, final float pY, final float[] pVertexX, final float[] pVertexY,
                   final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, buildVertexList(TRIANGULATOR.computeTriangles(buildListOfVector2(pVertexX, pVertexY))), 1,
                pVertexBufferObjectManager, DrawType.STATIC);
        mVertexX = pVertexX;
        mVertexY = pVertexY;
    }

    /** pBufferData: triangle corners, x and y for each. */
    public Polygon(final float pX, final float pY, final float[] pBufferData, final float pLineWidth,
                   final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        super(pX, pY, pVertexBufferObjectManager, null);
        mBufferData = pBufferData;
        mLineWidth = pLineWidth;
        mDrawType = pDrawType;
    }

    public static List<Vector2> buildListOfVector2(final float[] pX, final float[] pY) {
        final List<Vector2> list = new ArrayList<Vector2>(pX.length);
        for (int i = 0; i < pX.length; i++) {
            list.add(new Vector2(pX[i], pY[i]));
        }
        return list;
    }

    public static float[] buildVertexList(final List<Vector2> pVertices) {
        final float[] data = new float[pVertices.size() * VERTEX_SIZE];
        for (int i = 0; i < pVertices.size(); i++) {
            data[i * VERTEX_SIZE] = pVertices.get(i).x;
            data[i * VERTEX_SIZE + 1] = pVertices.get(i).y;
        }
        return data;
    }

    public float[] getVertexX() {
        return mVertexX;
    }

    public float[] getVertexY() {
        return mVertexY;
    }

    public float[] getBufferData() {
        return mBufferData;
    }

    /** Takes a new outline: triangulates it into the buffer. False (buffer kept) when it gives no triangles. */
    public boolean updateVertices(final float[] pVertexX, final float[] pVertexY) {
        mVertexX = pVertexX;
        mVertexY = pVertexY;
        final List<Vector2> triangles = mTriangulator.computeTriangles(buildListOfVector2(pVertexX, pVertexY));
        if (triangles.isEmpty()) {
            return false;
        }
        updateVertices(triangles, getBufferData());
        onUpdateVertices();
        return true;
    }

    /** Writes the triangle corners into pBufferData; a buffer of another size is replaced by one that fits. */
    public void updateVertices(final List<Vector2> pTriangles, final float[] pBufferData) {
        float[] data = pBufferData;
        if (data == null || data.length != pTriangles.size() * VERTEX_SIZE) {
            data = new float[pTriangles.size() * VERTEX_SIZE];
        }
        for (int i = 0; i < pTriangles.size(); i++) {
            data[i * VERTEX_SIZE] = pTriangles.get(i).x;
            data[i * VERTEX_SIZE + 1] = pTriangles.get(i).y;
        }
        mBufferData = data;
    }

    @Override
    protected void onDraw(final Canvas pCanvas, final Paint pPaint) {
        final Path path = new Path();
        for (int i = 0; i + 3 * VERTEX_SIZE <= mBufferData.length; i += 3 * VERTEX_SIZE) {
            path.moveTo(mBufferData[i], mBufferData[i + 1]);
            path.lineTo(mBufferData[i + 2], mBufferData[i + 3]);
            path.lineTo(mBufferData[i + 4], mBufferData[i + 5]);
            path.close();
        }
        pCanvas.drawPath(path, pPaint);
    }

    /** Called after the buffer changed; with no OpenGL there is nothing to upload. */
    protected void onUpdateVertices() {
    }
}
