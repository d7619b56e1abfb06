// Stand-in for AndEngine's ITextureAtlasBuilder (org.andengine.opengl.texture.atlas.buildable.builder): places the
// regions of an atlas; fails when they do not fit.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

public interface ITextureAtlasBuilder<T, A> {

    void build(A pTextureAtlas, List<T> pRegions) throws TextureAtlasBuilderException;

    class TextureAtlasBuilderException extends Exception {

        public TextureAtlasBuilderException(final String pMessage) {
            super(pMessage);
        }
    }
}
