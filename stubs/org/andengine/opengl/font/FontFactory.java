// Stand-in for AndEngine's FontFactory (org.andengine.opengl.font): makes fonts from typeface assets.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public final class FontFactory {

    private FontFactory() {
    }

    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
                                       final int pTextureWidth, final int pTextureHeight, final AssetManager pAssetManager,
                                       final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        return createFromAsset(pFontManager, pTextureManager, pTextureWidth, pTextureHeight, TextureOptions.DEFAULT,
                pAssetManager, pAssetPath, pSize, pAntiAlias, pColor);
    }

    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
                                       final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions,
                                       final AssetManager pAssetManager, final String pAssetPath, final float pSize,
                                       final boolean pAntiAlias, final int pColor) {
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(pTextureManager, pTextureWidth, pTextureHeight, pTextureOptions);
        return new Font(pFontManager, texture, Typeface.createFromAsset(pAssetManager, pAssetPath), pSize, pAntiAlias, pColor);
    }
}
