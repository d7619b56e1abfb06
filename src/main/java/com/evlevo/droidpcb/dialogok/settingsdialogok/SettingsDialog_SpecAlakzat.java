/*
 * Opens a modal settings dialog for the SpecAlakzat shape tool. It fills the widgets from
 * SpecAlakzat's static fields and from PCB's default trace width, and writes them back only after
 * a confirmed, valid OK. show() saves the editor mode, then does all view work inside a Runnable
 * on the UI thread. Each edit field is paired with a seek bar whose listener overwrites the field,
 * so the saved value is the field text, not the bar position. Closing through either button goes
 * through the dismiss listener, which restores the saved mode with revertLastMode.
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
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.complexelements.SpecAlakzat;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.Locale;

public class SettingsDialog_SpecAlakzat extends SettingsDialog_Base {

    /**
     * The dialog is built inside a Runnable handed to PCB.activity.runOnUiThread, so widget work
     * happens on the UI thread whichever thread calls show().
     */
    public static void show(){
        // Stores the current editor mode before the dialog opens; the dismiss listener registered
        // below restores it with revertLastMode.
        saveLastMode();

        sendScreenToAnalytics("SettingsDialog_SpecAlakzat");

        PCB.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(PCB.activity);

                LayoutInflater inflater = (LayoutInflater)EditorBaseActivity.getContext().getSystemService(EditorBaseActivity.getContext().LAYOUT_INFLATER_SERVICE);
                View LoginFormView = inflater.inflate(R.layout.settings_specalakzat, null);

                TextView TV1 = (TextView)LoginFormView.findViewById(R.id.specalakzat_mertekegyseg1);
                TextView TV2 = (TextView)LoginFormView.findViewById(R.id.specalakzat_mertekegyseg2);
                // Both unit labels show the current default unit, because the width and radius
                // fields are both entered in it.
                TV1.setText(UnitHelper.getDefaultUnit());
                TV2.setText(UnitHelper.getDefaultUnit());

                final AppCompatCheckBox CBisFilled = (AppCompatCheckBox) LoginFormView.findViewById(R.id.specalakzat_fillcheckbox);
                CBisFilled.setChecked(SpecAlakzat.isFilled);

                final AppCompatCheckBox CBisRayed = (AppCompatCheckBox) LoginFormView.findViewById(R.id.specalakzat_rayscheckbox);
                CBisRayed.setChecked(SpecAlakzat.rays);

                final AppCompatEditText ETVezetosavVastagsag = (AppCompatEditText) LoginFormView.findViewById(R.id.specalakzat_vonalvastagsag);
                final AppCompatSeekBar vezetosavvastagsagSeekBar = (AppCompatSeekBar)LoginFormView.findViewById(R.id.specalakzat_vastagsagseekbar);
                int vezetosavvastagsagSeekBarProgress;
                // Metric width bar: steps of 0.03 from a base of 0.05, so progress = (width −
                // 0.05) / 0.03, truncated. A width of 0.20 gives progress 5, and the listener maps
                // 5 back to 0.05 + 5 × 0.03 = 0.20.
                if(PCB.metricUnitKelle) {
                    vezetosavvastagsagSeekBarProgress = (int) ((PCB.defaultVezetosavMetricVastagsag - 0.05f) / 0.03f);
                    // Locale.US keeps a dot as the decimal separator, which Float.parseFloat needs
                    // when OK reads the field back.
                    ETVezetosavVastagsag.setText(String.format(Locale.US, "%.2f",PCB.defaultVezetosavMetricVastagsag));
                }
                else{
                    // Imperial progress is the converted width truncated to an int, minus one, as
                    // the slider shows progress + 1. The field shows the full converted width.
                    vezetosavvastagsagSeekBarProgress = (int)PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag) - 1;
                    ETVezetosavVastagsag.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag)));
                }

                vezetosavvastagsagSeekBar.setProgress(vezetosavvastagsagSeekBarProgress);
                vezetosavvastagsagSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            // Maps progress back to a width in the current unit and overwrites the
                            // field, so moving the bar discards anything typed there. This formula
                            // must stay the inverse of the one that sets the starting position
                            // above.
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                                float kiszamolojertek;
                                if(PCB.metricUnitKelle) {
                                    kiszamolojertek = progresValue * 0.03f + 0.05f;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }
                                else{
                                    // Imperial steps are whole units starting at 1: progress 0
                                    // shows 1, and progress 7 shows 8.
                                    kiszamolojertek = progresValue + 1;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }

                                ETVezetosavVastagsag.setText(String.format(Locale.US, "%.2f",kiszamolojertek));
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                final AppCompatEditText ETpoligonszam = (AppCompatEditText) LoginFormView.findViewById(R.id.specalakzat_poligonszam);
                final AppCompatSeekBar poligonszamSeekBar = (AppCompatSeekBar)LoginFormView.findViewById(R.id.specalakzat_poligonszamseekbar);
                int poligonszamSeekBarProgress = SpecAlakzat.poligonszam;
                ETpoligonszam.setText(Integer.toString(poligonszamSeekBarProgress));
                // Each side count spans ten bar steps, starting at 3 sides. A count of 6 gives
                // progress (6 − 3) × 10 = 30, and the listener turns any progress from 30 to 39
                // back into 30 / 10 + 3 = 6.
                poligonszamSeekBarProgress = (poligonszamSeekBarProgress - 3)*10;

                poligonszamSeekBar.setProgress(poligonszamSeekBarProgress);
                poligonszamSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                                ETpoligonszam.setText(Integer.toString(i/10+3));
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                final EditText ETSugar = (EditText) LoginFormView.findViewById(R.id.specalakzat_sugarmeret);
                final SeekBar sugarSeekBar = (SeekBar)LoginFormView.findViewById(R.id.specalakzat_sugarmeretseekbar);
                int sugarSeekBarProgress;
                // Metric radius bar: half-unit steps starting at 1, so progress = 2r − 2. A radius
                // of 3 gives progress 4, and the listener shows 1 + 0.5 × 4 = 3.
                if(PCB.metricUnitKelle) {
                    sugarSeekBarProgress = (int) (2.0f * SpecAlakzat.poligonMetricSugar - 2.0f);
                    ETSugar.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(SpecAlakzat.poligonMetricSugar)));
                }
                else{
                    // Imperial radius bar: steps of 10 starting at 50. Here the field text is
                    // rebuilt from the truncated progress instead of the stored radius. A
                    // converted radius of 87 gives progress (87 − 50) / 10 = 3, and the field
                    // shows 80, which is what OK saves unless the user edits it.
                    sugarSeekBarProgress = (int) ((PCB.getOutputAtvaltvaHaKell(SpecAlakzat.poligonMetricSugar) - 50.0f) / 10.0f);
                    ETSugar.setText(Float.toString(PCB.kerekitEgyTizedesre(sugarSeekBarProgress * 10.0f + 50.0f)));
                }

                sugarSeekBar.setProgress(sugarSeekBarProgress);
                sugarSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                                float kiszamolojertek;
                                if(PCB.metricUnitKelle) {
                                    kiszamolojertek = 1.0f + 0.5f*i;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }
                                else{
                                    kiszamolojertek = i*10.0f + 50.0f;
                                    kiszamolojertek = PCB.kerekitEgyTizedesre(kiszamolojertek);
                                }

                                ETSugar.setText(String.format(Locale.US, "%.2f", kiszamolojertek));
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });


                // The positive button gets a null listener here; its real click listener is
                // attached after show(), so a click can run validation without the dialog closing
                // itself.
                try {
                    myDialog.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                }
                catch (Exception m)
                {
                    m.printStackTrace();
                }
                // The Cancel listener is empty because AlertDialog dismisses itself on a button
                // click, which triggers the dismiss listener and leaves every setting untouched.
                try {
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
                // getButton only returns the button once the dialog has been shown, so show() must
                // come before the click-listener setup below.
                ActDialog.show();
                // With cancelling turned off, back presses and outside touches do not close the
                // dialog, so OK and Cancel are the only ways out.
                ActDialog.setCancelable(false);

                // Runs on every dismissal, whether from OK or Cancel, so the mode saved at the
                // start of show() is restored once per dialog.
                ActDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        revertLastMode();
                    }
                });

                (ActDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                Button b = ActDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting the button's own click listener replaces the builder's dismiss-on-click
                // behaviour, so the dialog stays open until every check passes.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Empty fields are rejected first, so the parse calls below only ever see
                        // non-empty text.
                        if(ETpoligonszam.getText().length() == 0 ||  ETSugar.getText().length() == 0 || ETVezetosavVastagsag.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        }
                        else{
                            // Checks run in order and stop at the first failure, each with its own
                            // toast: the side count must be 3 to 30, and the radius and width must
                            // be non-zero. Text that fails to parse falls into the catch and gets
                            // the empty-field toast.
                            try {
                            if(Integer.parseInt(ETpoligonszam.getText().toString())<3){
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_POLYGON_TULKEVESSZOG);
                            }
                            else if(Integer.parseInt(ETpoligonszam.getText().toString())>30){
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(),R.string.TOASTWARNING_POLYGON_TULSOKSZOG);
                            }
                            else if(Float.parseFloat(ETSugar.getText().toString()) == 0){
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_POLYGON_SUGAR0);
                            }
                            else if(Float.parseFloat(ETVezetosavVastagsag.getText().toString()) == 0){
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_POLYGON_VEZETOSAVSZELESSEG0);
                            }
                            else {
                                // Settings are written only after every check passes, so a
                                // rejected OK leaves all stored values as they were. Width and
                                // radius go through PCB.getInputAtvaltvaHaKell, the counterpart of
                                // the getOutputAtvaltvaHaKell call that filled the fields.
                                SpecAlakzat.isFilled = CBisFilled.isChecked();
                                SpecAlakzat.rays = CBisRayed.isChecked();

                                PCB.defaultVezetosavMetricVastagsag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(ETVezetosavVastagsag.getText().toString()));
                                SpecAlakzat.poligonszam = Integer.parseInt(ETpoligonszam.getText().toString());
                                SpecAlakzat.poligonMetricSugar =  PCB.getInputAtvaltvaHaKell(Float.parseFloat(ETSugar.getText().toString()));

                                PelmeRenApplication.hideKeyboardFromDialog(ActDialog, EditorActivity.getActivity());
                                ActDialog.dismiss();
                            }
                            } catch (NumberFormatException e) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            }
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
