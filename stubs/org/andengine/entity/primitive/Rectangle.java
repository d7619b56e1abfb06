// Stand-in for AndEngine's Rectangle (org.andengine.entity.primitive): a plain coloured rectangle, filled.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends RectangularShape {

    public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight,
                     final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager, null);
    }

    @Override
    protected void onDraw(final Canvas pCanvas, final Paint pPaint) {
        // Paints through an Android Canvas; AndEngine's Rectangle draws with OpenGL instead.
        pCanvas.drawRect(0, 0, mWidth, mHeight, pPaint);
    }
}
