/*
 * Loads a tiling board background image and sizes it so the image's raster cells line up with the
 * board's raster spacing. The first resize request loads the image from the board texture assets
 * into its own texture atlas. Callers chain resizeTextureForBoard and then getTextureRegion. The
 * region stays null until a load succeeds, and a load needs the editor activity and its texture
 * manager to exist.
 */
package com.evlevo.droidpcb.editor;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;

public class PCBBoardTexture {
    public static final String LOGTAG = "PCBBoardTexture";
    private int originalWidthInPx;
    private int originalHeigthInPx;
    /**
     * Number of raster cells the image spans across, used to scale the image to the board's
     * raster; the Y field does the same vertically.
     */
    private int numberOfRastersX;
    private int numberOfRastersY;
    private String resourceName;
    private TextureRegion mTextureRegion;

    public PCBBoardTexture(int originalWidthInPx, int originalHeigthInPx, int numberOfRastersX, int numberOfRastersY, String resourceName) {
        this.originalWidthInPx = originalWidthInPx;
        this.originalHeigthInPx = originalHeigthInPx;
        this.numberOfRastersX = numberOfRastersX;
        this.numberOfRastersY = numberOfRastersY;
        this.resourceName = resourceName;
        PcbLog.d(LOGTAG, "new texture created: " + this.toString());
    }

    /**
     * The ratio of board size to the image's raster span sets the region size. Example: a 160 px
     * image spanning 5 rasters, a board 100 wide and raster size 2 give 100 / (5 * 2) * 160 = 1600
     * px. That is ten repeats of the 160 px atlas under the repeating texture option.
     */
    public PCBBoardTexture resizeTextureForBoard(float boardWidth, float boardHeight, float rasterSize){
        if (mTextureRegion == null)
            loadTexture();
        // When no activity or texture manager exists yet, the texture is returned unchanged with a
        // null region, so the next call tries the load again.
        if (mTextureRegion == null)
            return this;
        float widthInPx = boardWidth / (numberOfRastersX * rasterSize) * originalWidthInPx;
        float heightInPx = boardHeight / (numberOfRastersY * rasterSize) * originalHeigthInPx;
        mTextureRegion.setTextureSize(widthInPx, heightInPx);
        return this;
    }

    public TextureRegion getTextureRegion(){
        return mTextureRegion;
    }

    private void loadTexture() {
        SimpleBaseGameActivity activity = EditorActivity.getActivity();
        if (activity == null)
            return;
        if (activity.getTextureManager() == null) {
            return;
        }
        // The base path is a static setting of the factory, so it stays in effect for any later
        // createFromAsset call elsewhere.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/boardtextures/");
        // The atlas is exactly the image's size, and it uses repeating wrap so a region larger
        // than the atlas tiles the image.
        final BuildableBitmapTextureAtlas atlasScreenBackGround = new BuildableBitmapTextureAtlas(activity.getTextureManager(), originalWidthInPx, originalHeigthInPx, TextureOptions.REPEATING_BILINEAR);
        mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasScreenBackGround, activity, resourceName);
        try {
            // Zero padding and spacing make the image fill the atlas. A build failure is only
            // logged, and since the region is already assigned, no later call retries the load.
            atlasScreenBackGround.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
            atlasScreenBackGround.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    @Override
    public String toString() {
        return "PCBBoardTexture{" +
                "originalWidthInPx=" + originalWidthInPx +
                ", originalHeigthInPx=" + originalHeigthInPx +
                ", numberOfRastersX=" + numberOfRastersX +
                ", numberOfRastersY=" + numberOfRastersY +
                ", resourceName='" + resourceName + '\'' +
                '}';
    }
}
