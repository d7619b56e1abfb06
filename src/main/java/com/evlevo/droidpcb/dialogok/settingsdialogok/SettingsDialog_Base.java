/*
 * Static helpers the settings dialogs share for switching the HUD mode around a dialog and for
 * checking number text. saveLastMode stores the current mode in PCBModeHolder and switches to
 * NEZOKE_MOD; revertLastMode later restores it, or uses KIJELOLES_MOD when something is selected,
 * so saveLastMode must run first or the held mode is 0.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;

public class SettingsDialog_Base {



    static int PCBModeHolder; // Holds the PCBDRAWMODE when the dialog is active



    public static void saveLastMode(){
        PCBModeHolder = PCBHUD.getMode();
        PCBHUD.setMode(PCB.PCBMODE.NEZOKE_MOD);
    }



    protected static void cancelSettingsDialog(final PCBelement pe){
        if (PCB.activity != null && pe != null){
            // Runs on the update thread rather than the caller's, and only when both the activity
            // and the element exist.
            PCB.activity.runOnUpdateThread(new Runnable() {
                public void run() {
                    PCBHUD.felsomenunyit();
                    PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
                    PCBHUD.refreshModeSign();
                }
            });


        }

    }

    static void revertLastMode(){

        if (Selector.isAnyItemSelected()){
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
            PCBHUD.refreshModeSign();
        }else {
            PCBHUD.setMode(PCBModeHolder);
            PCBHUD.refreshModeSign();
        }

    }

    /**
     * True when the text reads as a number.
     */
    protected static boolean ervenyesSzam(String szoveg){
        try {
            // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", so those
            // count as numbers; a null argument throws rather than returning false.
            Float.parseFloat(szoveg);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

}
