// Stand-in for AndEngine's TextureManager (org.andengine.opengl.texture): keeps the textures that are loaded.
package org.andengine.opengl.texture;

import java.util.LinkedHashSet;
import java.util.Set;

public class TextureManager {

    private final Set<ITexture> mTexturesLoaded = new LinkedHashSet<ITexture>();

    public synchronized boolean loadTexture(final ITexture pTexture) {
        // Counts as loaded at once here; AndEngine only queues it for the GL thread.
        return mTexturesLoaded.add(pTexture);
    }

    public synchronized boolean unloadTexture(final ITexture pTexture) {
        return mTexturesLoaded.remove(pTexture);
    }

    public synchronized boolean isTextureLoaded(final ITexture pTexture) {
        return mTexturesLoaded.contains(pTexture);
    }
}
