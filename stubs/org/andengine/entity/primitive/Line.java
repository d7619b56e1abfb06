// Stand-in for AndEngine's Line (org.andengine.entity.primitive): a segment from (x1, y1), its position, to (x2, y2)
// with a line width; its local coordinates start at (x1, y1). It is stroked in its width.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {

    private float mX2;
    private float mY2;
    private float mLineWidth;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX1, pY1, pVertexBufferObjectManager, null);
        mX2 = pX2;
        mY2 = pY2;
        mLineWidth = pLineWidth;
    }

    public float getX1() {
        return getX();
    }

    public float getY1() {
        return getY();
    }

    public float getX2() {
        return mX2;
    }

    public float getY2() {
        return mY2;
    }

    @Override
    protected void onDraw(final Canvas pCanvas, final Paint pPaint) {
        pPaint.setStyle(Paint.Style.STROKE);
        pPaint.setStrokeWidth(mLineWidth);
        pCanvas.drawLine(0, 0, mX2 - mX, mY2 - mY, pPaint);
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        super.setPosition(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }
}
