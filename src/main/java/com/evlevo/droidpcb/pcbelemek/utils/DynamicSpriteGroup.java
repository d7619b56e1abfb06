/*
 * Wraps the engine's sprite batch so that its fixed capacity can grow. dynamicAttachChild attaches
 * to the current group while there is room; near the limit, resize builds a larger group under the
 * same parent, moves every child over and disposes the old one. Callers must keep the returned
 * group and use it for later attaches, because the old one is no longer usable after a resize. The
 * replacement group rebuilds its batch each frame by drawing every child and submitting, instead
 * of relying on onUpdateSpriteBatch.
 */
package com.evlevo.droidpcb.pcbelemek.utils;

import com.pelmeren.menu.base.PcbLog;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.sprite.batch.vbo.ISpriteBatchVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.list.SmartList;

public class DynamicSpriteGroup extends SpriteGroup {

    public static final String LOGTAG = "DynamicSpriteGroup";

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pTexture, pCapacity, pVertexBufferObjectManager);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager);
    }

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pTexture, pCapacity, pVertexBufferObjectManager, pDrawType);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, pDrawType);
    }

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pTexture, pCapacity, pVertexBufferObjectManager, pShaderProgram);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, pShaderProgram);
    }

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pTexture, pCapacity, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, ISpriteBatchVertexBufferObject pSpriteBatchVBO) {
        super(pTexture, pCapacity, pSpriteBatchVBO);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, ISpriteBatchVertexBufferObject pSpriteBatchVBO) {
        super(pX, pY, pTexture, pCapacity, pSpriteBatchVBO);
    }

    public DynamicSpriteGroup(ITexture pTexture, int pCapacity, ISpriteBatchVertexBufferObject pSpriteBatchVBO, ShaderProgram pShaderProgram) {
        super(pTexture, pCapacity, pSpriteBatchVBO, pShaderProgram);
    }

    public DynamicSpriteGroup(float pX, float pY, ITexture pTexture, int pCapacity, ISpriteBatchVertexBufferObject pSpriteBatchVBO, ShaderProgram pShaderProgram) {
        super(pX, pY, pTexture, pCapacity, pSpriteBatchVBO, pShaderProgram);
    }

    /**
     * Exposes the protected capacity so that resize can log how full the old group was.
     */
    public int getCapacity() {
        return mCapacity;
    }

    public static final int INITIALCOUNT = 1000;

    /**
     * Marked deprecated so callers get a warning; attaching here skips the growth check in
     * dynamicAttachChild and can overrun the fixed capacity.
     */
    @Deprecated
    @Override
    public void attachChild(Sprite pSprite) {
        super.attachChild(pSprite);
    }

    public DynamicSpriteGroup dynamicAttachChild(DynamicSpriteGroup parentGroup, Sprite pSprite) {
        // Resizes once more than capacity minus 4 children are attached. For example, with a
        // capacity of 1000 a group holding 997 children sends the next sprite into a new group of
        // 2000.
        if (getChildCount() > mCapacity - 4) {
            //need resise
            DynamicSpriteGroup result = resize(parentGroup);
            result.attachChild(pSprite);
            return result;
        } else {
            attachChild(pSprite);
            return this;
        }
    }


    /**
     * Fixed increment per resize, so capacity grows linearly (1000, 2000, 3000...) rather than
     * doubling.
     */
    private static final int ADDITIONSIZE = 1000;

    /**
     * The children and texture come from oldgroup, while the capacity and parent come from this.
     * Both are meant to be the same group, which dynamicAttachChild passes in as parentGroup.
     */
    private DynamicSpriteGroup resize(DynamicSpriteGroup oldgroup) {
        PcbLog.d(LOGTAG, "resize");
        PcbLog.d(LOGTAG, "before size:" + oldgroup.getChildCount() + "/" + oldgroup.getCapacity());
        ITexture texturetouse = oldgroup.getTexture();
        DynamicSpriteGroup newgroup = new DynamicSpriteGroup(texturetouse, this.mCapacity + ADDITIONSIZE, this.getVertexBufferObjectManager()) {
            @Override
            protected boolean onUpdateSpriteBatch() {
                return false;
            }

            @Override
            protected void onManagedUpdate(final float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);

                final SmartList<IEntity> children = this.mChildren;

                if (children != null) {
                    final int spriteCount = children.size();

                    for (int i = 0; i < spriteCount; i++) {
                        // Every child is cast to Sprite, so any other kind of entity attached here
                        // fails with a ClassCastException.
                        final Sprite sprite = (Sprite) children.get(i);
                        // only draw and submit, no sprite batch update
                        this.drawWithoutChecks(sprite);
                    }

                    // One submit after all draws uploads the frame's batch at once.
                    this.submit();
                }
            }
        };
        // The new group joins this group's parent, which must exist. A group that is not attached
        // to anything cannot be resized.
        getParent().attachChild(newgroup);

        int size = oldgroup.getChildCount();
        // The count is captured first because each detach shrinks the child list. Taking the first
        // child each time walks through all of them.
        for (int i = 0; i < size; i++) {
            IEntity child = oldgroup.getFirstChild();
            oldgroup.detachChild(child);
            newgroup.attachChild(child);
        }
        oldgroup.detachChildren();
        // After detachSelf and dispose the old group's buffers are released, so it must not be
        // drawn or attached to again.
        oldgroup.detachSelf();
        oldgroup.dispose();


        return newgroup;
    }
}
