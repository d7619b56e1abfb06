/*
 * Holds, as one process-wide instance, the grid and dot raster background textures, and hands out
 * the region for the current raster style sized to the given board. Building the textures loads no
 * images; each is loaded on its first request.
 */
package com.evlevo.droidpcb.editor;

import org.andengine.opengl.texture.region.TextureRegion;

public class PCBBoardTextureManager {

    private static PCBBoardTextureManager ourInstance = new PCBBoardTextureManager();
    private PCBBoardTexture texture_raster_grid_5x5_160x160;
    private PCBBoardTexture texture_raster_dot_5x5_160x160;

    public static PCBBoardTextureManager getInstance() {
        return ourInstance;
    }

    private PCBBoardTextureManager() {
        loadTextures();
    }

    /**
     * Calling this again replaces both textures with fresh, unloaded ones, whose images then load
     * again on their next request.
     */
    public void loadTextures() {
        texture_raster_grid_5x5_160x160 = new PCBBoardTexture(160, 160, 5, 5, "raster_grid_5x5_160x160.png");
        texture_raster_dot_5x5_160x160 = new PCBBoardTexture(160, 160, 5, 5, "raster_dot_5x5_160x160.png");
    }

    public TextureRegion getActualTextureRegion(float width, float height, float rasterSize){
        // The flag is set from the board type when PCBUtils resets the board.
        if (PCB.isGridRasterNeeded) {
            return getTextureForSprite(texture_raster_grid_5x5_160x160, width, height, rasterSize);
        } else {
            return getTextureForSprite(texture_raster_dot_5x5_160x160, width, height, rasterSize);
        }
    }

    private TextureRegion getTextureForSprite(PCBBoardTexture texture, float width, float height, float rasterSize){
        return texture.resizeTextureForBoard(width, height, rasterSize).getTextureRegion();
    }
}
