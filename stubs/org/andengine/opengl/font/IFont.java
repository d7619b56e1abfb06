// Stand-in for AndEngine's IFont (org.andengine.opengl.font): a font whose letters live on a texture.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {

    ITexture getTexture();

    float getLineHeight();

    float getStringWidth(CharSequence pText);

    /** Puts the letters of pText on the font texture; throws FontException when they no longer fit. */
    void prepareLetters(CharSequence pText);

    void load();

    void unload();
}
