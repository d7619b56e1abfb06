// Stand-in for AndEngine's Shape (org.andengine.entity.shape): an entity that can be a touch area and belongs to a
// vertex buffer object manager. Its subclasses draw it.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements ITouchArea {

    private final VertexBufferObjectManager mVertexBufferObjectManager;
    private final ShaderProgram mShaderProgram;

    public Shape(final float pX, final float pY, final VertexBufferObjectManager pVertexBufferObjectManager,
                 final ShaderProgram pShaderProgram) {
        super(pX, pY);
        mVertexBufferObjectManager = pVertexBufferObjectManager;
        mShaderProgram = pShaderProgram;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
