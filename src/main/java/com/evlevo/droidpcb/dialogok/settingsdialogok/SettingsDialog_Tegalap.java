/*
 * Opens a modal dialog for the Teglalap settings: a fill checkbox, and a line width entered
 * through an edit field paired with a seek bar. show() saves the editor mode, then builds and
 * shows the dialog on the UI thread. The seek bar listener overwrites the field, and OK validates
 * the field text before writing Teglalap.isFilled and PCB's default trace width. Any close through
 * a button runs the dismiss listener, which restores the saved mode.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.evlevo.droidpcb.pcbelemek.complexelements.Teglalap;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.Locale;

public class SettingsDialog_Tegalap extends SettingsDialog_Base{



    /**
     * Builds the dialog inside a Runnable on PCB.activity's UI thread, so callers need not be on
     * that thread.
     */
    public static void show(){
        saveLastMode();

        sendScreenToAnalytics("SettingsDialog_Teglalap");

        PCB.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(PCB.activity);

                LayoutInflater inflater = (LayoutInflater)EditorBaseActivity.getContext().getSystemService(EditorBaseActivity.getContext().LAYOUT_INFLATER_SERVICE);
                View LoginFormView = inflater.inflate(R.layout.settings_teglalap, null);

                final AppCompatEditText VonalvastET = (AppCompatEditText) LoginFormView.findViewById(R.id.teglalap_vonalvastagsag);
                TextView TV = (TextView)LoginFormView.findViewById(R.id.teglalap_mertekegyseg);
                // The unit label shows the current default unit, which is the unit the width field
                // is entered and shown in.
                TV.setText(UnitHelper.getDefaultUnit());

                final AppCompatCheckBox CBisFilled = (AppCompatCheckBox) LoginFormView.findViewById(R.id.teglalap_fillcheckbox);
                CBisFilled.setChecked(Teglalap.isFilled);

                final AppCompatSeekBar seekBar = (AppCompatSeekBar)LoginFormView.findViewById(R.id.teglalap_seekbar);
                int vastagsag;
                // Metric bar: steps of 0.03 from a base of 0.05, so progress = (width − 0.05) /
                // 0.03, truncated. A width of 0.50 gives progress 15, and the listener maps 15
                // back to 0.05 + 15 × 0.03 = 0.50.
                if(PCB.metricUnitKelle) {
                    vastagsag = (int) ((PCB.defaultVezetosavMetricVastagsag - 0.05f) / 0.03f);

                    // Locale.US keeps a dot decimal separator so Float.parseFloat can read the
                    // text when OK is pressed.
                    VonalvastET.setText(String.format(Locale.US, "%.2f",PCB.defaultVezetosavMetricVastagsag));
                }
                else{
                    // The imperial field shows the full converted width; the slider takes it
                    // truncated.
                    vastagsag = (int)PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag);

                    VonalvastET.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag)));
                    // The imperial slider shows progress + 1, so its progress is one below the width.
                    vastagsag = vastagsag - 1;
                }

                seekBar.setProgress(vastagsag);
                seekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            // Rewrites the field from the bar position using the inverse of the
                            // mapping above, replacing any typed text. Imperial progress 4 shows
                            // 5.00.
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

                // No listener is given here; the real click handler is attached to the button
                // after show(), so invalid input does not close the dialog.
                try {
                    myDialog.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                }
                catch (Exception m)
                {
                    m.printStackTrace();
                }
                try {
                    // Left empty because AlertDialog dismisses itself on a button click, which
                    // runs the dismiss listener and changes no setting.
                    myDialog.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                }
                catch (Exception m)
                {
                    m.printStackTrace();
                }
                myDialog.setView(LoginFormView);
                final AlertDialog ActDialog = myDialog.create();
                // show() must come before getButton below, which returns the button only for a
                // shown dialog.
                ActDialog.show();
                // Back presses and outside touches are disabled, leaving OK and Cancel as the ways
                // to close.
                ActDialog.setCancelable(false);

                // Every dismissal, from OK or Cancel, restores the mode stored by saveLastMode.
                ActDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        revertLastMode();
                    }
                });

                (ActDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                Button b = ActDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replaces the default dismiss-on-click, so the dialog closes only from the
                // dismiss call in the last branch.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Checks stop at the first failure. A width that ervenyesSzam rejects gets
                        // the same toast as an empty field, and Float.parseFloat is reached only
                        // after ervenyesSzam accepts the text.
                        if(VonalvastET.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        }
                        else if(!ervenyesSzam(VonalvastET.getText().toString())) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        }
                        else if(Float.parseFloat(VonalvastET.getText().toString()) == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_VEZETOSAVSZELESSEG0);
                        }
                        else {
                            // Written only after all checks pass. The width goes through
                            // PCB.getInputAtvaltvaHaKell, the inverse direction of the
                            // getOutputAtvaltvaHaKell call that filled the field.
                            Teglalap.isFilled = CBisFilled.isChecked();

                            PCB.defaultVezetosavMetricVastagsag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(VonalvastET.getText().toString()));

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
