// Stand-in for AndEngine's Rectangle (org.andengine.entity.primitive): a plain coloured rectangle. Nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends RectangularShape {

    public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight,
                     final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager, null);
    }
}
