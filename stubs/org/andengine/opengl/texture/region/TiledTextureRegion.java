// Stand-in for AndEngine's TiledTextureRegion (org.andengine.opengl.texture.region): a texture region cut into equal
// tiles in columns and rows, one of which is current; its size is one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion {

    private final int mTileColumns;
    private final int mTileRows;
    private int mCurrentTileIndex;

    public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final int pSourceWidth,
                              final int pSourceHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pTextureX, pTextureY, pSourceWidth, pSourceHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
        setTextureSize((float) pSourceWidth / pTileColumns, (float) pSourceHeight / pTileRows);
    }
}
