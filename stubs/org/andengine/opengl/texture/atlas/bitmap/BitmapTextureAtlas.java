// Stand-in for AndEngine's BitmapTextureAtlas (org.andengine.opengl.texture.atlas.bitmap): a texture of a fixed size
// holding bitmap regions at given places; a region that does not fit inside it is refused.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class BitmapTextureAtlas implements ITexture {

    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;
    private final TextureOptions mTextureOptions;
    protected final List<TextureRegion> mRegions = new ArrayList<TextureRegion>();

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
        this(pTextureManager, pWidth, pHeight, TextureOptions.DEFAULT);
    }

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
        mTextureOptions = pTextureOptions;
    }

    /** Places a region at its texture position. */
    public void addRegion(final TextureRegion pRegion) {
        // AndEngine's atlas makes this bounds check on each texture atlas source placed in it,
        // also with IllegalArgumentException; this stub checks regions instead, as it keeps no
        // sources or pixels.
        if (pRegion.getTextureX() < 0 || pRegion.getTextureY() < 0
                || pRegion.getTextureX() + pRegion.getSourceWidth() > mWidth
                || pRegion.getTextureY() + pRegion.getSourceHeight() > mHeight) {
            throw new IllegalArgumentException("Supplied region (" + pRegion.getSourceWidth() + "x" + pRegion.getSourceHeight()
                    + " at " + pRegion.getTextureX() + "," + pRegion.getTextureY() + ") exceeds the bounds of the "
                    + mWidth + "x" + mHeight + " texture");
        }
        mRegions.add(pRegion);
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void load() {
        mTextureManager.loadTexture(this);
    }

    @Override
    public void unload() {
        mTextureManager.unloadTexture(this);
    }
}
