/*
 * Highlights the elements of one DRC error with translucent rectangles on the scene child at index
 * 18, then zooms the camera to them. DRCMaskList holds the rectangles currently attached there, so
 * each new error first detaches and disposes the previous ones. The scene work in setVisible and
 * showSingleDrcError is posted to the engine's update thread through runOnUpdateThread.
 */
package com.evlevo.droidpcb.drc_check.ui;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.ContainerRectangle;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class DrcErrorMaskHandler {
    public static final String LOGTAG = "DrcErrorMaskHandler";

    /**
     * This list is shared by all the static methods. It holds only rectangles attached by
     * createMaskForSingleItem and is emptied by clearCurrentMaskRectangles.
     */
    static ArrayList<Rectangle> DRCMaskList = new ArrayList<>();

    public static void setVisible(final boolean visible) {
        EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // set visible for the DRC mask entity (scene child 18):
                PCB.mScene.getChildByIndex(18).setVisible(visible);
            }
        });
    }

    public static void showSingleDrcError(final DrcError drcError) {
        EditorActivity.getActivity().runOnUpdateThread( new Runnable() {
            @Override
            public void run() {
                PCB.mScene.getChildByIndex(18).setVisible(true);

                // Order matters here: old masks are removed before new ones are added, and the
                // zoom runs last because it reads the rectangles just created.
                clearCurrentMaskRectangles();

                // create mask for element #1
                createMaskForSingleItem(drcError.getElement1());

                // create mask for element #2
                createMaskForSingleItem(drcError.getElement2());

                // zoom in, but only for the area(s) that must be visible on the screen
                zoomBoardToFitInsideScreen();
            }
        });
    }

    /**
     * Null or already-disposed rectangles are skipped, but the list is emptied in every case, so a
     * second call does nothing.
     */
    public static void clearCurrentMaskRectangles() {
        for (Rectangle aRectList : DRCMaskList) {
            if (aRectList != null && !aRectList.isDisposed()) {
                aRectList.detachSelf();
                aRectList.dispose();
            }
        }

        DRCMaskList.clear();
    }

    private static void createMaskForSingleItem(PCBelement drcErrorElement) {
        // A null element, such as an absent second element, adds no mask.
        if (drcErrorElement == null) {
            PcbLog.d(LOGTAG, "element is null, so return");
            return;
        }

        float topLeftx, topLefty, widthResult, heightResult;

        float minX = drcErrorElement.getMinXValue();
        float minY = drcErrorElement.getMinYValue();

        float maxX = drcErrorElement.getMaxXValue();
        float maxY = drcErrorElement.getMaxYValue();

        float width = maxX - minX;
        float height = maxY - minY;

        // The box is padded by 10% of its size on each side: minX 10 and maxX 30 give width 20,
        // offset 2, a left edge at 8 and a width of 24. A zero-size element gets no padding.
        float offsetRatio = 0.10f;

        float offsetX = width * offsetRatio;
        float offsetY = height * offsetRatio;

        topLeftx = minX - offsetX;
        topLefty = minY - offsetY;
        widthResult = width + 2 * offsetX;
        heightResult = height + 2 * offsetY;

        Rectangle aRect = new Rectangle(topLeftx, topLefty,
          widthResult, heightResult,
          EditorActivity.getActivity().getVertexBufferObjectManager());

        PcbLog.d(LOGTAG, "draw rectangle: "
          + "topLeft: (" + topLeftx + ";" + topLefty + ")"
          + "widthHeigth: (" + widthResult + ";" + heightResult + ")");

        aRect.setColor(LayerColor.DRC_MASK_COLOR);
        aRect.setAlpha(0.25f);

        PCB.mScene.getChildByIndex(18).attachChild(aRect);
        // Tracking the rectangle here is what lets the next clear call detach and dispose it.
        DRCMaskList.add(aRect);
    }

    private static void zoomBoardToFitInsideScreen() {
        // With no masks there is nothing to fit, so the camera is left unchanged.
        if (DRCMaskList == null || DRCMaskList.isEmpty()) {
            PcbLog.d(LOGTAG, "errorList is empty, return");
            return;
        }

        // Starts from the first rectangle's bounds and folds every rectangle in with combineWith,
        // the first one included, to get a single container around all masks.
        ContainerRectangle basicContainerRect = getContainerRectangleForRectangle(DRCMaskList.get(0));
        ContainerRectangle combinedContainer;
        int cnt = 0;
        for (Rectangle aRect : DRCMaskList) {
            PcbLog.d(LOGTAG, "-----");
            PcbLog.d(LOGTAG, cnt + ".");
            PcbLog.d(LOGTAG, "comb.obj: " + getContainerRectangleForRectangle(aRect).toString());
            PcbLog.d(LOGTAG, "basic: " + basicContainerRect.toString());
            combinedContainer = basicContainerRect.combineWith(getContainerRectangleForRectangle(aRect));
            basicContainerRect = combinedContainer;

            PcbLog.d(LOGTAG, "created" + cnt + ": " + basicContainerRect.toString());
            PcbLog.d(LOGTAG, "-----");
            cnt++;
        }

        PCBHUD.zoomCameraToContainerRectangle(basicContainerRect);
    }

    /**
     * Takes the rectangle's top-left corner and the corner offset by its width and height as pixel
     * points, converted to MetricKoordinata.
     */
    private static ContainerRectangle getContainerRectangleForRectangle(Rectangle aRect) {
        // create a ContainerRectangle object
        ContainerRectangle resultContainerRect = new ContainerRectangle(
          new MetricKoordinata().addValueAsPixelPoint(aRect.getX(), aRect.getY()),
          new MetricKoordinata().addValueAsPixelPoint(aRect.getX() + aRect.getWidth(), aRect.getY() + aRect.getHeight())
        );

        return resultContainerRect;
    }

    private static void showDRCErrorToast(int darab) {
        // Appends the count to the unicode_char_warning string, e.g. 3 gives "... DRC: 3 errors".
        String errorMsg = EditorActivity.getActivity().getString(R.string.unicode_char_warning) + " DRC: " + darab + " errors";
        Ertesito.ToastotDobCsakEgyszer(EditorActivity.getActivity(), errorMsg);
    }
}
