/*
 * Builds a regular polygon around a center point, optionally with spokes from each vertex to the
 * center, and places it on the active layer as a filled area or an outlined track. add creates and
 * selects the element, modifyCenter regenerates its points around a new center, and veglegesit
 * deselects it and records an undoable ADD step. Both later calls act only on an element that add
 * created for the current isFilled value.
 */
package com.evlevo.droidpcb.pcbelemek.complexelements;

import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import java.util.ArrayList;
import java.util.List;

public class SpecAlakzat {

    /**
     * One element of each kind is kept, and add replaces it, so later calls touch the most recent
     * shape of the kind isFilled currently names.
     */
    private static MetricTerulet myFilledAlakzat;
    private static VezetoSav myHollowAlakzat;
    public static boolean isFilled;
    public static int poligonszam = 5;
    public static float poligonMetricSugar = 5;
    public static boolean rays;

    public static void add(MetricKoordinata mk) {
        List<MetricKoordinata> koordinatalist;
        if (rays) {
            koordinatalist = sugarassarokkoordinatak(mk, poligonszam, poligonMetricSugar, isFilled);
        } else {
            koordinatalist = getPoligonkoordinatak(mk, poligonszam, poligonMetricSugar, isFilled);
        }
        if (isFilled) {
            // Both kinds use the default track thickness and the active layer, and stay selected
            // until veglegesit.
            myFilledAlakzat = new MetricTerulet(koordinatalist, PCB.defaultVezetosavMetricVastagsag, PCBLayer.getAktivLayer());
            myFilledAlakzat.add();
            myFilledAlakzat.select();
        } else {
            myHollowAlakzat = new VezetoSav(koordinatalist, PCB.defaultVezetosavMetricVastagsag, PCBLayer.getAktivLayer());
            myHollowAlakzat.add();
            myHollowAlakzat.select();
        }
    }

    public static void modifyCenter(MetricKoordinata ujkoord) {
        List<MetricKoordinata> koordinatalist;
        if (rays) {
            koordinatalist = sugarassarokkoordinatak(ujkoord, poligonszam, poligonMetricSugar, isFilled);
        } else {
            koordinatalist = getPoligonkoordinatak(ujkoord, poligonszam, poligonMetricSugar, isFilled);
        }
        if (isFilled) {
            if (myFilledAlakzat != null) {
                // The point list is rebuilt from the current static settings, so changes to
                // poligonszam or the radius also take effect here.
                myFilledAlakzat.modosit(koordinatalist);
            }
        } else {
            if (myHollowAlakzat != null) {
                myHollowAlakzat.modosit(koordinatalist);
            }
        }
    }

    public static List<MetricKoordinata> getPoligonkoordinatak(MetricKoordinata center, int korok_szama, float korok_sugara, boolean zarodjel) {
        List<MetricKoordinata> kt = new ArrayList<>();
        // For 5 vertices the step is 72 degrees; the n+1 iterations end at 360 degrees, repeating
        // the first vertex to close the outline.
        float fok = 360.0f / korok_szama;
        MetricKoordinata elsoszog = center.add(new MetricKoordinata(korok_sugara, 0f));
        for (int i = 0; i < korok_szama + 1; i++) {  //+1, mert a velegen hozza kell csapni az elso koordinatat
            kt.add(elsoszog.getRotatedCoordAroundCenterPoint(center, i * fok));
        }
        if (zarodjel) {
            // With zarodjel the closing point is appended once more, so 5 vertices give 7 points
            // instead of 6.
            kt.add(kt.get(kt.size() - 1).createCopy());
        }
        return kt;
    }

    public static void veglegesit() {
        if (isFilled) {
            if (myFilledAlakzat != null) {
                myFilledAlakzat.deSelect();
                Step step = new Step(Step.Type.ADD).add(null, myFilledAlakzat.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
        } else {
            if (myHollowAlakzat != null) {
                myHollowAlakzat.deSelect();
                Step step = new Step(Step.Type.ADD).add(null, myHollowAlakzat.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
        }
    }

    private static List<MetricKoordinata> sugarassarokkoordinatak(MetricKoordinata center, int korok_szama, float korok_sugara, boolean zarodjel) {
        List<MetricKoordinata> kt = new ArrayList<>();

        List<MetricKoordinata> poligonpontok = getPoligonkoordinatak(center, korok_szama, korok_sugara, zarodjel);

        // minden csucsbol sugar a kozeppontba, majd vissza es el a kovetkezo csucsig
        for (int i = 0; i < poligonpontok.size() - 1; i++) {
            // Each consecutive pair yields vertex, center, vertex, next vertex, so the path runs
            // out along a spoke and back before following the edge; 6 input points give 20.
            kt.add(poligonpontok.get(i).createCopy());
            kt.add(center.createCopy());
            kt.add(poligonpontok.get(i).createCopy());
            kt.add(poligonpontok.get(i + 1).createCopy());
        }
        return kt;
    }
}
