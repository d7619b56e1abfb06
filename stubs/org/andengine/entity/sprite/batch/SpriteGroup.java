// Stand-in for AndEngine's SpriteGroup (org.andengine.entity.sprite.batch): a batch of up to a capacity of sprites
// sharing one texture, its children. Each update asks onUpdateSpriteBatch to fill the batch (by default with the
// visible children) and submits it when that returns true; drawWithoutChecks adds a sprite to the batch being
// filled and submit makes it the drawn one. It draws the visible sprites of the drawn batch, in place of its children.
package org.andengine.entity.sprite.batch;

import android.graphics.Canvas;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.vbo.ISpriteBatchVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpriteGroup extends Shape {

    protected final ITexture mTexture;
    protected final int mCapacity;
    private final List<Sprite> mBatch = new ArrayList<Sprite>();
    private List<Sprite> mDrawn = Collections.emptyList();

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(0, 0, pTexture, pCapacity, pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(0, 0, pTexture, pCapacity, pVertexBufferObjectManager, pDrawType, null);
    }

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        this(0, 0, pTexture, pCapacity, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
    }

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        this(0, 0, pTexture, pCapacity, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final ISpriteBatchVertexBufferObject pSpriteBatchVertexBufferObject) {
        // The given batch buffer is dropped in this stub, unlike AndEngine's SpriteBatch, which
        // draws through the buffer it is handed.
        this(0, 0, pTexture, pCapacity, null, DrawType.STATIC, null);
    }

    public SpriteGroup(final ITexture pTexture, final int pCapacity, final ISpriteBatchVertexBufferObject pSpriteBatchVertexBufferObject, final ShaderProgram pShaderProgram) {
        this(0, 0, pTexture, pCapacity, null, DrawType.STATIC, pShaderProgram);
    }

    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, pDrawType, null);
    }

    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        this(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
    }

    /**
     * pDrawType is ignored here, unlike AndEngine, which creates the batch's vertex buffer with
     * that draw type.
     */
    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        super(pX, pY, pVertexBufferObjectManager, pShaderProgram);
        mTexture = pTexture;
        mCapacity = pCapacity;
    }

    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final ISpriteBatchVertexBufferObject pSpriteBatchVertexBufferObject) {
        this(pX, pY, pTexture, pCapacity, null, DrawType.STATIC, null);
    }

    public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final ISpriteBatchVertexBufferObject pSpriteBatchVertexBufferObject, final ShaderProgram pShaderProgram) {
        this(pX, pY, pTexture, pCapacity, null, DrawType.STATIC, pShaderProgram);
    }

    public ITexture getTexture() {
        return mTexture;
    }

    public void attachChild(final Sprite pSprite) {
        super.attachChild(pSprite);
    }

    /** Adds pSprite to the batch being filled. */
    public void drawWithoutChecks(final Sprite pSprite) {
        // This capacity check is the stub's own: AndEngine's drawWithoutChecks skips the capacity
        // and texture checks that its draw methods make.
        if (mBatch.size() >= mCapacity) {
            throw new IllegalStateException("This SpriteGroup has a capacity of " + mCapacity + " sprites.");
        }
        mBatch.add(pSprite);
    }

    /** Makes the filled batch the drawn one and starts an empty batch. */
    public void submit() {
        mDrawn = Collections.unmodifiableList(new ArrayList<Sprite>(mBatch));
        mBatch.clear();
    }

    /** The sprites of the last submitted batch. */
    public List<Sprite> getDrawnSprites() {
        return mDrawn;
    }

    @Override
    protected void drawChildren(final Canvas pCanvas) {
        for (final Sprite sprite : mDrawn) {
            sprite.draw(pCanvas);
        }
    }

    /** Fills the batch with the visible children; true to have it submitted. */
    protected boolean onUpdateSpriteBatch() {
        for (int i = 0; i < getChildCount(); i++) {
            final IEntity child = getChildByIndex(i);
            if (child.isVisible() && child instanceof Sprite) {
                drawWithoutChecks((Sprite) child);
            }
        }
        return true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (onUpdateSpriteBatch()) {
            submit();
        }
    }
}
