// Stand-in for AndEngine's TextureOptions (org.andengine.opengl.texture): filtering and wrapping of a texture.
package org.andengine.opengl.texture;

public class TextureOptions {

    public static final TextureOptions NEAREST = new TextureOptions(false, false, false);
    public static final TextureOptions BILINEAR = new TextureOptions(true, false, false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, false, true);
    public static final TextureOptions REPEATING_BILINEAR = new TextureOptions(true, true, false);
    public static final TextureOptions DEFAULT = NEAREST;

    private final boolean mBilinear;
    private final boolean mRepeating;
    private final boolean mPreMultiplyAlpha;

    /**
     * Takes flags, where AndEngine's constructor takes OpenGL filter and wrap modes.
     */
    public TextureOptions(final boolean pBilinear, final boolean pRepeating, final boolean pPreMultiplyAlpha) {
        mBilinear = pBilinear;
        mRepeating = pRepeating;
        mPreMultiplyAlpha = pPreMultiplyAlpha;
    }

    public boolean isBilinear() {
        return mBilinear;
    }

    public boolean isRepeating() {
        return mRepeating;
    }

    public boolean isPreMultiplyAlpha() {
        return mPreMultiplyAlpha;
    }
}
