// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (org.andengine.opengl.texture.atlas.bitmap): makes
// texture regions from image assets (under a settable base path), each the size of its image and keeping its asset.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapTextureAtlasTextureRegionFactory {

    private static String sAssetBasePath = "";

    private BitmapTextureAtlasTextureRegionFactory() {
    }

    /** pAssetBasePath: empty, or ending with '/'. */
    public static void setAssetBasePath(final String pAssetBasePath) {
        if (!pAssetBasePath.isEmpty() && !pAssetBasePath.endsWith("/")) {
            // Throws IllegalArgumentException here, where AndEngine throws IllegalStateException
            // for the same path.
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty.");
        }
        sAssetBasePath = pAssetBasePath;
    }

    public static String getAssetBasePath() {
        return sAssetBasePath;
    }

    public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
                                                final String pAssetPath, final int pTextureX, final int pTextureY) {
        final int[] size = readImageSize(pContext, sAssetBasePath + pAssetPath);
        final TextureRegion region = new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
        // The region keeps the asset to draw from; in AndEngine the atlas keeps an asset source
        // for it and uploads its pixels when loaded.
        region.setAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
        pBitmapTextureAtlas.addRegion(region);
        return region;
    }

    public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
                                                final Context pContext, final String pAssetPath) {
        final int[] size = readImageSize(pContext, sAssetBasePath + pAssetPath);
        final TextureRegion region = new TextureRegion(pBuildableBitmapTextureAtlas, 0, 0, size[0], size[1]);
        region.setAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
        pBuildableBitmapTextureAtlas.addRegionToPlace(region);
        return region;
    }

    public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
                                                          final String pAssetPath, final int pTextureX, final int pTextureY,
                                                          final int pTileColumns, final int pTileRows) {
        final int[] size = readImageSize(pContext, sAssetBasePath + pAssetPath);
        final TiledTextureRegion region = new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1],
                pTileColumns, pTileRows);
        region.setAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
        pBitmapTextureAtlas.addRegion(region);
        return region;
    }

    /** Width and height of the image asset; a missing or unreadable one is logged and has size 0 x 0. */
    private static int[] readImageSize(final Context pContext, final String pPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = pContext.getAssets().open(pPath);
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            Debug.e("Failed loading bitmap asset: " + pPath, e);
            return new int[]{0, 0};
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ignored) {
                }
            }
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }
}
