/*
 * Lets the user drag out an axis-aligned rectangle on the active layer, as a filled area or an
 * outlined track depending on isFilled. addAndSetFirstCoord stores the anchor corner and creates a
 * zero-size shape. setEndCoord rebuilds the corners from that anchor and a new end point.
 * veglegesit then either discards a degenerate result with a toast or records it as an undoable
 * ADD step. The anchor and the current element are static, so only one rectangle is in progress at
 * a time.
 */
package com.evlevo.droidpcb.pcbelemek.complexelements;

import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.ArrayList;
import java.util.List;

public class Teglalap {

    private static MetricTerulet myFilledTeglalap;
    private static VezetoSav myHollowTeglalap;
    public static boolean isFilled;
    private static MetricKoordinata mStartCoord;

    public static boolean isFilled() {
        return isFilled;
    }

    public static VezetoSav getMyHollowTeglalap() {
        return myHollowTeglalap;
    }

    public static MetricTerulet getMyFilledTeglalap() {
        return myFilledTeglalap;
    }

    public static void addAndSetFirstCoord(MetricKoordinata mk) {
        if (mk == null) {
            return;
        }
        // Both corners start equal, so the first list holds five identical points.
        mStartCoord = mk;
        List<MetricKoordinata> koordinatalist = getCoordListFromPoints(mStartCoord, mStartCoord);

        if (isFilled) {
            myFilledTeglalap = new MetricTerulet(koordinatalist, PCB.defaultVezetosavMetricVastagsag, PCBLayer.getAktivLayer());
            myFilledTeglalap.add();
            myFilledTeglalap.select();
        } else {
            myHollowTeglalap = new VezetoSav(koordinatalist, PCB.defaultVezetosavMetricVastagsag, PCBLayer.getAktivLayer());
            myHollowTeglalap.add();
            myHollowTeglalap.select();
        }
    }

    public static void setEndCoord(MetricKoordinata mk) {
        // Without an anchor there is nothing to resize, so the call is ignored.
        if (mStartCoord == null || mk == null) {
            return;
        }
        List<MetricKoordinata> koordinatalist = getCoordListFromPoints(mStartCoord, mk);

        if (isFilled) {
            if (myFilledTeglalap != null) {
                myFilledTeglalap.modosit(koordinatalist);
            }
        } else {
            if (myHollowTeglalap != null) {
                myHollowTeglalap.modosit(koordinatalist);
            }
        }
    }

    private static List<MetricKoordinata> getCoordListFromPoints(MetricKoordinata k1, MetricKoordinata k2) {
        List<MetricKoordinata> koordlist = new ArrayList<>();
        // The corners form a closed loop: for k1=(0,0) and k2=(3,2) the result is (0,0), (0,2),
        // (3,2), (3,0), (0,0). Indices 0 and 2 are opposite corners, and 0-1 and 1-2 are adjacent
        // sides, which veglegesit relies on.
        koordlist.add(k1.createCopy());
        koordlist.add(new MetricKoordinata(k1.getX(), k2.getY()));
        koordlist.add(k2.createCopy());
        koordlist.add(new MetricKoordinata(k2.getX(), k1.getY()));
        koordlist.add(k1.createCopy());

        return koordlist;
    }

    public static void veglegesit() {
        if (isFilled) {
            if (myFilledTeglalap != null) {
                myFilledTeglalap.deSelect();

                // In the example above, 0-1 measures 2 and 1-2 measures 3; a filled area needs
                // both sides above the 0.00001 tolerance.
                float xtav = myFilledTeglalap.getKoordinatalista().get(0).getDistance(myFilledTeglalap.getKoordinatalista().get(1));
                float ytav = myFilledTeglalap.getKoordinatalista().get(1).getDistance(myFilledTeglalap.getKoordinatalista().get(2));
                if (xtav < 0.00001f || ytav < 0.00001f) { //azonos poziciora huztak a kepet. Lolz
                    // A degenerate shape is removed and deleted before returning, so no undo step
                    // is recorded for it.
                    PCB.pcbelementlist.remove(myFilledTeglalap);
                    myFilledTeglalap.delete();
                    Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getActivity(), R.string.TOAST_VALIDATION_invalid_rectangle);
                    return;
                }

                Step step = new Step(Step.Type.ADD).add(null, myFilledTeglalap.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
        } else {
            if (myHollowTeglalap != null) {
                myHollowTeglalap.deSelect();

                // a 0. es a 2. elem a ket atellenes sarok
                float kulonbseg = myHollowTeglalap.getKoordinatalista().get(0).getDistance(myHollowTeglalap.getKoordinatalista().get(2));
                if (kulonbseg < 0.00001f) { //azonos poziciora huztak a kepet. Lolz
                    PCB.pcbelementlist.remove(myHollowTeglalap);
                    myHollowTeglalap.delete();
                    Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getActivity(), R.string.TOAST_VALIDATION_invalid_rectangle);
                    return;
                }

                // As in the filled branch, the step stores null as the previous state and the
                // element's JSON as the new one.
                Step step = new Step(Step.Type.ADD).add(null, myHollowTeglalap.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
        }
    }

}
