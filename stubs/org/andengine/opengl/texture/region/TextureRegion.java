// Stand-in for AndEngine's TextureRegion (org.andengine.opengl.texture.region): the place of a source image in a
// texture and the size it is shown at (its source size unless set; a repeating texture tiles a larger one).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {

    private final ITexture mTexture;
    private final int mSourceWidth;
    private final int mSourceHeight;
    private float mTextureX;
    private float mTextureY;
    private float mWidth;
    private float mHeight;

    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final int pSourceWidth, final int pSourceHeight) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mSourceWidth = pSourceWidth;
        mSourceHeight = pSourceHeight;
        mWidth = pSourceWidth;
        mHeight = pSourceHeight;
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    @Override
    public float getTextureX() {
        return mTextureX;
    }

    @Override
    public float getTextureY() {
        return mTextureY;
    }

    public void setTexturePosition(final float pTextureX, final float pTextureY) {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
    }

    public int getSourceWidth() {
        return mSourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    public void setTextureSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
