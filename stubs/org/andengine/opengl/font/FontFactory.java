// Stand-in for AndEngine's FontFactory (org.andengine.opengl.font): makes fonts from typeface assets.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FontFactory {

    private FontFactory() {
    }

    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
                                       final int pTextureWidth, final int pTextureHeight, final AssetManager pAssetManager,
                                       final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        return createFromAsset(pFontManager, pTextureManager, pTextureWidth, pTextureHeight, TextureOptions.DEFAULT,
                pAssetManager, pAssetPath, pSize, pAntiAlias, pColor);
    }

    /** pAntiAlias and pColor are not kept: a text is drawn anti-aliased, in its own colour. */
    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
                                       final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions,
                                       final AssetManager pAssetManager, final String pAssetPath, final float pSize,
                                       final boolean pAntiAlias, final int pColor) {
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(pTextureManager, pTextureWidth, pTextureHeight, pTextureOptions);
        // The path is used as given: this stub has no asset base path, unlike AndEngine's
        // FontFactory, which puts the path set by setAssetBasePath in front of it.
        final Typeface typeface = Typeface.createFromAsset(pAssetManager, pAssetPath);
        return new Font(pFontManager, texture, typeface, readAsset(pAssetManager, pAssetPath), pSize);
    }

    private static byte[] readAsset(final AssetManager pAssetManager, final String pAssetPath) {
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Could not read font asset: " + pAssetPath, e);
        }
    }
}
