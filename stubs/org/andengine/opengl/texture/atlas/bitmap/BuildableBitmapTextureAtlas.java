// Stand-in for AndEngine's BuildableBitmapTextureAtlas (org.andengine.opengl.texture.atlas.bitmap): an atlas whose
// regions get their places when it is built by a texture atlas builder.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {

    private final List<TextureRegion> mRegionsToPlace = new ArrayList<TextureRegion>();

    public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    /** Keeps a region for the next build. */
    public void addRegionToPlace(final TextureRegion pRegion) {
        mRegionsToPlace.add(pRegion);
    }

    public BuildableBitmapTextureAtlas build(final ITextureAtlasBuilder<TextureRegion, BuildableBitmapTextureAtlas> pTextureAtlasBuilder)
            throws ITextureAtlasBuilder.TextureAtlasBuilderException {
        pTextureAtlasBuilder.build(this, mRegionsToPlace);
        for (final TextureRegion region : mRegionsToPlace) {
            addRegion(region);
        }
        mRegionsToPlace.clear();
        return this;
    }
}
