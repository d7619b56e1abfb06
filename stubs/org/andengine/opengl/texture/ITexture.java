// Stand-in for AndEngine's ITexture (org.andengine.opengl.texture): a texture of a given size that can be loaded.
package org.andengine.opengl.texture;

public interface ITexture {

    int getWidth();

    int getHeight();

    void load();

    void unload();
}
