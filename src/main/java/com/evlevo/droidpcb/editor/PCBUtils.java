/*
 * Resets the editor for a board. It copies the board's size, raster, raster style and units into
 * the shared PCB state, then removes the ruler, crosshair and selection. A track or area still
 * being drawn is closed and recorded for undo. Finally all elements are deleted and the board is
 * redrawn. resetPCBBoard also restores default values and may apply a settings string, while the
 * history variant does only the shared reset.
 */
package com.evlevo.droidpcb.editor;

import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.measurementutils.Crosshair;
import com.evlevo.droidpcb.measurementutils.Ruler;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.preferences.EditorParams;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

public class PCBUtils {

    private static void baseResetPCBBoard(PCBBoard board){
        PCB.setSizeX(board.getWidth());
        PCB.setSizeY(board.getHeight());
        PCB.setRasterSize(board.getRastersize());
        // Any board type other than GRIDRASTER selects the dot raster texture; PCB.metricUnitKelle
        // is likewise set only by the exact value METRIC.
        PCB.isGridRasterNeeded = ("GRIDRASTER".equals(board.getType()));
        PCB.metricUnitKelle = "METRIC".equals(board.getUnits());
        Ruler.remove();
        Crosshair.removeCrossHair();
        Selector.deSelectAllItems();
        Selector.remove();
        // An unfinished track is ended and its JSON added to the undo list as an ADD step before
        // the elements are wiped.
        if (EditorBaseActivity.vezetosavotteszunke) {
            EditorBaseActivity.vezetosavotteszunke = false;
            EditorBaseActivity.myVezetoSav.destroyatmVezetoSav();
            if (EditorBaseActivity.myVezetoSav != null) {
                Step mStep = new Step(Step.Type.ADD).add(null, EditorBaseActivity.myVezetoSav.toJson());
                UndoManager.getInstance().addToUndoList(mStep);
            }
        }
        // An area in progress is handled the same way, and its flag is cleared only after the undo
        // step is recorded.
        if (EditorBaseActivity.teruletetteszunke) {
            EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
            EditorBaseActivity.myMetricTerulet.befvezetosav();
            if (EditorBaseActivity.myMetricTerulet != null) {
                Step mStep = new Step(Step.Type.ADD).add(null, EditorBaseActivity.myMetricTerulet.toJson());
                UndoManager.getInstance().addToUndoList(mStep);
            }
            EditorBaseActivity.teruletetteszunke = false;
        }
        PCBHUD.finishedbuttonzar();
        PCBHUD.pozicionalozar();
        // Elements are deleted before the redraw so the new board shows none of the old ones.
        deleteElementsFromBoard();
        PCB.drawPCBasSpriteBatch();
    }

    /**
     * Calls delete on each element, then empties the list; an empty list returns at once.
     */
    public static void deleteElementsFromBoard() {
        if (PCB.pcbelementlist.size() == 0)
            return;
        for (int i = 0; i < PCB.pcbelementlist.size(); i++) {
            PCB.pcbelementlist.get(i).delete();
        }
        PCB.pcbelementlist.clear();
    }

    /**
     * Defaults are applied after the board values are copied, and settings, when given, last; null
     * settings leave the current editor parameters as they are.
     */
    public static void resetPCBBoard(PCBBoard board, String settings){
        baseResetPCBBoard(board);
        PCB.initDefaultPCBValues();
        PCBHUD.alsomenuIsOpen = false;
        if (settings != null)
            EditorParams.actualizeSettings(settings);
    }

    public static void resetPCBBoardFromHistory(PCBBoard pcbBoard) {
        baseResetPCBBoard(pcbBoard);
    }

}
