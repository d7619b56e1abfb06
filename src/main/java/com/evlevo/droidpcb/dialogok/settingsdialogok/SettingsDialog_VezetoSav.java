/*
 * Opens a line-width dialog that either changes PCB's default trace width or applies a new width
 * to selected VezetoSav and MetricTerulet elements. show() seeds the field from the last selected
 * VezetoSav, else the last selected MetricTerulet, else the default width. Whether an element was
 * found decides, on OK, between changing only the default and queuing an update on PCB.activity's
 * update thread. That update passes width-carrying template elements to
 * Selector.modifySelectedItems according to the mode argument, then calls cancelSettingsDialog.
 * The dialog itself closes at once on the UI thread and restores the saved mode when dismissed.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.LinkedList;
import java.util.Locale;

public class SettingsDialog_VezetoSav extends SettingsDialog_Base{

    /**
     * Holds the width from the last accepted OK, already converted by getInputAtvaltvaHaKell. It
     * is a static field so the update-thread Runnable can reach it, and that Runnable reads it
     * when it runs rather than when it is queued.
     */
    static float alkalmazottertek_vonalvastagsag;

    /**
     * Values for show()'s modifytype, choosing which element kinds receive the new width. A value
     * other than 0, 1 or 3 matches no case in the update Runnable, so nothing is modified, though
     * cancelSettingsDialog still runs.
     */
    public static final int MODIFYMODE_VEZETOSAV = 0;
    public static final int MODIFYMODE_TERULET = 1;
    public static final int MODIFYMODE_VEZETOSAVESTERULETIS = 3;

    /**
     * modifytype only matters when the selection holds a VezetoSav or MetricTerulet; otherwise OK
     * changes only the default width.
     */
    public static void show(final int modifytype){

        saveLastMode();

        sendScreenToAnalytics("SettingsDialog_VezetoSav");

        PCB.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // A selected VezetoSav takes precedence over a MetricTerulet. When neither is
                // found, alkalmazando stays null and the default width is shown instead of
                // defaultertek.
                PCBelement alkalmazando = Selector.getLastElementFromType(VezetoSav.class);
                float defaultertek = 0;
                if(alkalmazando!=null){
                    defaultertek = ((VezetoSav)alkalmazando).getLineWidth();
                }
                else{
                    alkalmazando = Selector.getLastElementFromType(MetricTerulet.class);
                    if(alkalmazando!=null){
                        defaultertek = ((MetricTerulet) alkalmazando).getLineWidth();
                    }
                }

                AlertDialog.Builder myDialog = new AlertDialog.Builder(PCB.activity);

                LayoutInflater inflater = (LayoutInflater)EditorBaseActivity.getContext().getSystemService(EditorBaseActivity.getContext().LAYOUT_INFLATER_SERVICE);
                View LoginFormView = inflater.inflate(R.layout.setting_vezetosav, null);

                final AppCompatEditText VonalvastET = (AppCompatEditText) LoginFormView.findViewById(R.id.vezetosav_vonalvastagsag);
                TextView TV = (TextView)LoginFormView.findViewById(R.id.vezetosav_mertekegyseg);
                TV.setText(UnitHelper.getDefaultUnit());
                final AppCompatSeekBar seekBar = (AppCompatSeekBar)LoginFormView.findViewById(R.id.vezetosav_seekbar);
                int vastagsag;
                if(PCB.metricUnitKelle) {
                    // Metric bar: steps of 0.03 from 0.05, so a width of 0.20 gives progress (0.20
                    // − 0.05) / 0.03 = 5, and the listener maps 5 back to 0.20.
                    vastagsag = (int) ((((alkalmazando==null)? PCB.defaultVezetosavMetricVastagsag:defaultertek) - 0.05f) / 0.03f);

                    VonalvastET.setText(String.format(Locale.US, "%.2f",(alkalmazando==null)? PCB.defaultVezetosavMetricVastagsag:defaultertek));
                }
                else{
                    vastagsag = (int)PCB.getOutputAtvaltvaHaKell((alkalmazando==null)? PCB.defaultVezetosavMetricVastagsag:defaultertek) - 1;

                    // The field shows the full imperial width; the seek bar position is the
                    // truncated width minus one, as the seek bar shows progress + 1.
                    VonalvastET.setText(Float.toString(PCB.getOutputAtvaltvaHaKell((alkalmazando==null)? PCB.defaultVezetosavMetricVastagsag:defaultertek)));
                }

                seekBar.setProgress(vastagsag);
                seekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            // Rewrites the field from the bar using the inverse of the starting
                            // mapping, overwriting typed text. Imperial progress 0 shows 1.00.
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                                float kiszamolojertek;
                                if(PCB.metricUnitKelle) {
                                    kiszamolojertek = progresValue * 0.03f + 0.05f;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }
                                else{
                                    kiszamolojertek = progresValue + 1;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }

                                VonalvastET.setText(String.format(Locale.US, "%.2f",kiszamolojertek));
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                try {
                    // The click handler is attached to the shown dialog's button instead, so
                    // validation can keep the dialog open.
                    myDialog.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                }
                catch (Exception m)
                {
                    m.printStackTrace();
                }
                // Final copies are needed because the anonymous listeners can only capture
                // effectively final locals, and alkalmazando is reassigned above.
                final PCBelement alkalmazando0 = alkalmazando;
                // Both cancel paths hand the element found at startup, possibly null, to
                // cancelSettingsDialog, the same call the update Runnable makes after applying a
                // change.
                myDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel (DialogInterface dialog){
                        cancelSettingsDialog(alkalmazando0);
                    }
                });
                try {
                    myDialog.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    cancelSettingsDialog(alkalmazando0);
                                }
                            });
                }
                catch (Exception m)
                {
                    m.printStackTrace();
                }

                myDialog.setView(LoginFormView);
                final AlertDialog ActDialog = myDialog.create();
                // The dialog must be shown before getButton below can return its positive button.
                ActDialog.show();
                // Back presses and outside touches no longer close the dialog; only its buttons
                // do.
                ActDialog.setCancelable(false);

                // Runs on every dismissal, including the one right after OK queues an update, so
                // the mode is restored without waiting for that update.
                ActDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        revertLastMode();
                    }
                });

                (ActDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                Button b = ActDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final PCBelement alkalmazando1 = alkalmazando;
                // Replaces the default dismiss-on-click so invalid input keeps the dialog open.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks stop at the first failure. A width that ervenyesSzam rejects gets
                        // the empty-field toast, and Float.parseFloat runs only on text that
                        // ervenyesSzam accepted.
                        if (VonalvastET.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        } else if (!ervenyesSzam(VonalvastET.getText().toString())) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        } else if (Float.parseFloat(VonalvastET.getText().toString()) == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_VEZETOSAVSZELESSEG0);
                        }
                        else {

                            // Stored before branching so both outcomes use the same converted
                            // width.
                            alkalmazottertek_vonalvastagsag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(VonalvastET.getText().toString()));

                            //handles what to do when the dialog applies a change
                            if(alkalmazando1 == null){//no selected element: only the default width changes
                                PCB.defaultVezetosavMetricVastagsag = alkalmazottertek_vonalvastagsag;
                            }
                            else{//apply the new width to the selected elements
                                // Queued on the update thread; dismiss below does not wait for it,
                                // so the dialog can close before the selection is modified.
                                PCB.activity.runOnUpdateThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (modifytype){
                                            // Each case passes a template built with an empty
                                            // list, the new width and 0. Mode 3 applies the same
                                            // width to both kinds with one modifySelectedItems
                                            // call each.
                                            case MODIFYMODE_VEZETOSAV:
                                                Selector.modifySelectedItems(new VezetoSav(new LinkedList(), alkalmazottertek_vonalvastagsag, 0));
                                                break;
                                            case MODIFYMODE_TERULET:
                                                Selector.modifySelectedItems(new MetricTerulet(new LinkedList(), alkalmazottertek_vonalvastagsag, 0));
                                                break;
                                            case MODIFYMODE_VEZETOSAVESTERULETIS:
                                                VezetoSav negyszog = new VezetoSav(new LinkedList(), alkalmazottertek_vonalvastagsag, 0);
                                                MetricTerulet teglany = new MetricTerulet(new LinkedList(), alkalmazottertek_vonalvastagsag, 0);
                                                Selector.modifySelectedItems(negyszog);
                                                Selector.modifySelectedItems(teglany);
                                                break;
                                        }
                                        // Runs after any case, or after none, with the element
                                        // found when the dialog opened.
                                        cancelSettingsDialog(alkalmazando1);
                                    }
                                });
                            }
                            PelmeRenApplication.hideKeyboardFromDialog(ActDialog, EditorActivity.getActivity());
                            ActDialog.dismiss();
                        }
                    }
                });
            }
        });
    }


    /**
     * The body is empty, so the screen name passed by show() has no effect.
     */
    private static void sendScreenToAnalytics(String screen){
    }
}
