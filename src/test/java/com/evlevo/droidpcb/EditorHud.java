package com.evlevo.droidpcb;

import com.evlevo.droidpcb.andengineui.AECoord;
import com.evlevo.droidpcb.hud.ScreenConfiguration;

/**
 * Where the editor's HUD buttons lie, in camera coordinates (the camera is 720 high and
 * EditorBaseActivity.kameraszel wide), as PCBHUD.initPCBHUD places them: 80 px buttons in a left and a
 * right column, undo / redo / done at the top right, the 72 px bottom menu (shown by MENU) and the 72 px
 * upper menu (shown while a selection is made). Tap one with {@link #tap}, hold it for its settings
 * dialog with {@link #longPress}.
 */
public enum EditorHud {
    // left column, row by row
    PAD(Side.LEFT, 0), SMD_PAD(Side.LEFT, 1), TRACK(Side.LEFT, 2), CIRCLE(Side.LEFT, 3), RECTANGLE(Side.LEFT, 4),
    POLYGON(Side.LEFT, 5), AREA(Side.LEFT, 6), TEXT(Side.LEFT, 7), LIBRARY(Side.LEFT, 8),
    // right column
    VIEW(Side.RIGHT, 1), SELECT(Side.RIGHT, 2), RULER(Side.RIGHT, 3), CONNECTION_TEST(Side.RIGHT, 4),
    RUBBER_WIRE(Side.RIGHT, 5), AUTO_ROUTE(Side.RIGHT, 6), SETTINGS(Side.RIGHT, 7), MENU(Side.RIGHT, 8),
    // top right: done shows while a track or an area is being drawn
    DONE(Side.TOP, 3), UNDO(Side.TOP, 2), REDO(Side.TOP, 1),
    // bottom menu, after MENU
    SAVE(Side.BOTTOM, 0), SAVE_AS(Side.BOTTOM, 1), EXPORT_IMAGE(Side.BOTTOM, 2), EXPORT_PDF(Side.BOTTOM, 3),
    EXPORT_GERBER(Side.BOTTOM, 4), DRC(Side.BOTTOM, 5), ORDER(Side.BOTTOM, 6),
    // upper menu, while items are selected
    DUPLICATE(Side.UPPER, 0), SAVE_AS_COMPONENT(Side.UPPER, 1), DELETE(Side.UPPER, 2), MIRROR_HORIZONTAL(Side.UPPER, 3),
    MIRROR_VERTICAL(Side.UPPER, 4), GROUP(Side.UPPER, 5), UNGROUP(Side.UPPER, 6), SNAP_TO_RASTER(Side.UPPER, 7),
    ROTATE(Side.UPPER, 8);

    private enum Side { LEFT, RIGHT, TOP, BOTTOM, UPPER }

    private final Side side;
    private final int index;

    EditorHud(Side side, int index) {
        this.side = side;
        this.index = index;
    }

    /** The button's centre in camera coordinates. */
    public float[] centre() {
        float w = EditorBaseActivity.kameraszel;
        switch (side) {
            case LEFT:
                return new float[]{40, 80 * index + 40};
            case RIGHT:
                return new float[]{w - 40, 80 * index + 40};
            case TOP:
                return new float[]{w - 80 * index + 40, 40};
            case BOTTOM:
                return new float[]{80 + 72 * index + 36, 720 - 72 + 36};
            default:
                ScreenConfiguration screen = new ScreenConfiguration(w, 720);
                AECoord c = screen.getCoordForUpperMenu(index);
                return new float[]{c.getX() + 36, c.getY() + screen.getUpperMenuHeigth() + 36};
        }
    }

    public AppDriver tap(AppDriver driver) {
        float[] c = centre();
        return driver.tapCamera(c[0], c[1]);
    }

    /** Holds the button past the long-press time: a tool's settings dialog. */
    public AppDriver longPress(AppDriver driver) {
        float[] c = centre();
        return driver.touchCamera(android.view.ViewConfiguration.getLongPressTimeout() + 200, c[0], c[1]);
    }
}
