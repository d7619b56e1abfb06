package com.evlevo.droidpcb.macro;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds macro JSON from selected elements and places macros back onto the board.
 */
public class MacroCreator {


    public static final String LOGTAG = "MacroCreator";

    /**
     * Creates a Macro JSON from the given elements, together with the data needed for an image preview.
     *
     *
     * @param selectedList All elements that should have added to the macro
     * @param rasterSize Initial raster size
     * @return the macro JSON with its offset and size for the preview
     */
    public static TemporaryMacroForImagePreview createMacroJsonFromList(ArrayList<PCBelement> selectedList, float rasterSize) {

        // selectedList must not be null, since size() is called on it. The offset below moves the
        // group's top left bound to the origin.
        PcbLog.d(LOGTAG,"--> create macro JSON from elementList, list size: " + selectedList.size());

        // offset that moves the top left point of the group to the origin
        MetricKoordinata coordinataToTheOrigin = new MetricKoordinata(getXvalueMostLeft(selectedList) * (-1), getYvalueMostTop(selectedList) * (-1));

        PcbLog.d(LOGTAG, "offset: (" + coordinataToTheOrigin.getX() + ";" + coordinataToTheOrigin.getY() + ")");


        JSONObject macroJson = new JSONObject();

        // On a JSONException the error is logged and reported, and the method continues with
        // whatever was put so far.
        try {
            macroJson.put("element_type", "element_group" );
            JSONArray arrayOfElementJSONs = new JSONArray();
            for (PCBelement element : selectedList) {
                arrayOfElementJSONs.put(element.toJsonWithOffset(coordinataToTheOrigin));
            }
            macroJson.put("elements", arrayOfElementJSONs);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        ElementGroup macro = new ElementGroup(macroJson);
        MacroFrame mf = macro.getFrame();
        PcbLog.d(LOGTAG, "frame" + mf.toString());

        // The preview image is 120% of the frame, which leaves a 10% margin on each side. For
        // example, a 10x5 frame gives a 12x6 image.
        MetricKoordinata forcedImageSize = new MetricKoordinata(mf.getWidth() * 1.2f, mf.getHeight() * 1.2f);

        PcbLog.d(LOGTAG, "forced size" + forcedImageSize.toString());


        MetricKoordinata oldOffset = coordinataToTheOrigin;
        // Shifts the origin offset by 10% of the frame so the group sits centred in the larger
        // image. A 10x5 frame adds (1, 0.5).
        MetricKoordinata newOffSet = coordinataToTheOrigin.add(new MetricKoordinata(mf.getWidth() * 0.1f,  mf.getHeight() * 0.1f));


        PcbLog.d(LOGTAG, "old offset" + oldOffset.toString());
        PcbLog.d(LOGTAG, "new offset" + newOffSet.toString());


        macro.toJsonWithOffset(newOffSet);

        coordinataToTheOrigin = newOffSet;

        PcbLog.d(LOGTAG,"--> macro JSON created: " + macroJson.toString());

        return new TemporaryMacroForImagePreview(coordinataToTheOrigin, rasterSize, forcedImageSize, macroJson);
    }


    /**
     * Centres the macro on referenceCoordinate: offset = reference - frame centre. With centre
     * (5,3) and reference (20,10), the offset is (15,7). The copy gets a new UUID. The board
     * changes run later on the update thread, so true is returned before they happen.
     */
    public static boolean putMacroToPanel(MetricKoordinata referenceCoordinate, ElementGroup macroToAdd, boolean autoSelect, boolean mirror){
        PcbLog.d(LOGTAG, "Camera center:" + referenceCoordinate.toString());

        MetricKoordinataBase macroCenter = macroToAdd.getFrame().getCenter();
        PcbLog.d(LOGTAG, "macro center coordinate: " + macroCenter.toString());

        MetricKoordinataBase offset = referenceCoordinate.add(macroCenter.multiply(-1));
        PcbLog.d(LOGTAG, "calculated offset:" + offset.toString());

        JSONObject newMacroJson = macroToAdd.toJsonWithOffset(offset);

        PcbLog.d(LOGTAG, "new macro json:" + newMacroJson.toString());
        final ElementGroup macro = new ElementGroup(newMacroJson);
        macro.generateNewUuid();

        // Adding, moving and selecting happen on the engine's update thread, not on the caller's
        // thread.
        EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                macro.add();
                // Selector works on the current selection, so the macro is selected before
                // mirroring. Mirroring happens before snapping, so the snap uses the mirrored
                // geometry.
                if(mirror) {
                    macro.select();
                    Selector.mirrorVertical(false);
                    PcbLog.d(LOGTAG,"--> put macro finished");
                }
                // The order matters: select, snap to grid, then apply the moves.
                macro.select();
                macro.snapToGrid();
                macro.applyMovements();
                PcbLog.d(LOGTAG,"--> put macro finished");
                if (macro != null) {
                    // The undo step is built after snapping, so it records the macro at its final
                    // position.
                    Step actStep = new Step(Step.Type.ADD).add(null, macro.toJson());
                    UndoManager.getInstance().addToUndoList(actStep);
                }
                // Leaves the macro selected and switches the HUD to mode 3.
                if (autoSelect) {
                    macro.select();
                    PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
                }
            }

        });
        return true;
    }



    /**
     * Returns null for a null or empty list. Bounds are in metric units.
     */
    public static MacroFrame getMacroFrame(ArrayList<PCBelement> selectedList) {
        if (null == selectedList) return null;
        if (0 == selectedList.size()) return null;
        MacroFrame mf = new MacroFrame(getXvalueMostLeft(selectedList), getXvalueMostRight(selectedList), getYvalueMostTop(selectedList), getYvalueMostBottom(selectedList));
        return mf;
    }

    /**
     * Gets a coordinate from the elements in the arraylist.
     *
     * This implementation takes the "first" through-hole point (MetricForrpont) or SMDPad
     * and returns with the position of those. If no such element is found
     * then null will be returned.
     */
    public static MetricKoordinata getFirstMetricCoordinateFrom(ArrayList<PCBelement> selectedList){
        // Uses the first element in list order that is a MetricForrpont or SMDPad.
        if (selectedList != null && selectedList.size() > 0) {
            for (PCBelement element : selectedList) {
                if(element instanceof MetricForrpont){
                    MetricForrpont temp = (MetricForrpont) element;
                    return new MetricKoordinata(temp.getMetricposX(), temp.getMetricposY());
                }
                if(element instanceof SMDPad){
                    SMDPad temp = (SMDPad) element;
                    return new MetricKoordinata(temp.getMetricposX(), temp.getMetricposY());
                }
            }
        }
        return null;
    }


    /**
     * Returns the maximum x value (most right) of the elements of the selected group
     *
     * @return the maximum X value of the elements in the given list in metric coordinates
     */
    public static float getXvalueMostRight(ArrayList<PCBelement> selectedList) {

        // Scans in pixels and converts only the final value to metric. On a null or empty list,
        // the start value -Float.MAX_VALUE is converted and returned.
        float rightInPx = -Float.MAX_VALUE;
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getMaxXValue() > rightInPx) {
                    rightInPx = selectedList.get(i).getMaxXValue();
                }
            }
        }

        return PCB.pixelToMetric(rightInPx);
    }

    /**
     * Returns the minimum x value (most left) of the elements of the selected group
     *
     * @return the minimum X value of the elements in the given list in metric coordinates
     */
    public static float getXvalueMostLeft(ArrayList<PCBelement> selectedList) {
        // On a null or empty list, the start value Float.MAX_VALUE is converted and returned.
        float leftInPX = Float.MAX_VALUE;
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getMinXValue() < leftInPX) {
                    leftInPX = selectedList.get(i).getMinXValue();
                }
            }
        }

        return PCB.pixelToMetric(leftInPX);
    }

    /**
     * Returns the minimum y value (most up) of the elements of the selected group
     *
     * @return the minimum Y value of the elements in the given list in metric coordinates
     */
    public static float getYvalueMostTop(ArrayList<PCBelement> selectedList) {
        // The top is the smallest y, so y grows downward here. On a null or empty list,
        // Float.MAX_VALUE is converted and returned.
        float valueY = Float.MAX_VALUE;
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getMinYValue() < valueY) {
                    valueY = selectedList.get(i).getMinYValue();
                }
            }
        }


        return PCB.pixelToMetric(valueY);
    }

    /**
     * Returns the maximum y value (most bottom) of the elements of the selected group
     *
     * @return the maximum Y value of the elements in the given list in metric coordinates
     */
    public static float getYvalueMostBottom(ArrayList<PCBelement> selectedList) {
        // On a null or empty list, the start value -Float.MAX_VALUE is converted and returned.
        float bottomInPx = -Float.MAX_VALUE;
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getMaxYValue() > bottomInPx) {
                    bottomInPx = selectedList.get(i).getMaxYValue();
                }
            }
        }

        return PCB.pixelToMetric(bottomInPx);
    }


    /**
     * This class is meant to hold information about the macro for
     * the preview window.
     */
    public static class TemporaryMacroForImagePreview {
        /**
         * The offset already includes the 10% margin, and the size is 120% of the frame.
         */
        private MetricKoordinata mRasterOffset;
        private float mRasterSize;
        private MetricKoordinata mMacroSize;
        private JSONObject mElementGroupJSON;

        public TemporaryMacroForImagePreview(MetricKoordinata rasterOffset, float rasterSize, MetricKoordinata macroSize, JSONObject elementGroupJSON){
            mRasterOffset = rasterOffset;
            mRasterSize = rasterSize;
            mMacroSize = macroSize;
            mElementGroupJSON = elementGroupJSON;
        }

        public MetricKoordinata getmRasterOffset() {
            return mRasterOffset;
        }

        public float getmRasterSize() {
            return mRasterSize;
        }

        public MetricKoordinata getmMacroSize() {
            return mMacroSize;
        }

        public JSONObject getmElementGroup() {
            return mElementGroupJSON;
        }

    }
}
