// Stand-in for AndEngine's ITexture (org.andengine.opengl.texture): a texture of a given size that can be loaded.
package org.andengine.opengl.texture;

public interface ITexture {

    int getWidth();

    int getHeight();

    TextureOptions getTextureOptions();

    void load();

    void unload();

    boolean isLoadedToHardware();
}
