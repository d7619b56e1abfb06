/*
 * Shows the settings dialog for SMD pad height and width. It edits either the defaults for new
 * pads, when no SMDPad is selected, or the last selected pad. Each dimension has a seek bar that
 * writes its value into a text field, and OK reads only the text fields. On OK, the values are
 * converted by PCB.getInputAtvaltvaHaKell and either stored in PCB's default fields or sent as a
 * template SMDPad to Selector.modifySelectedItems on the update thread. Like the text dialog, it
 * saves the mode on open and reverts it on dismiss.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.Locale;
import java.util.regex.Pattern;

public class SettingsDialog_SMDPad extends SettingsDialog_Base {

    /**
     * These are static so the seek bar listeners and SMDertekekbeallit can reach the fields. Each
     * show() call replaces them with the views of the new dialog.
     */
    static AppCompatEditText SMDmagassag;
    static AppCompatEditText SMDszelesseg;

    /**
     * These hold the last converted values accepted by OK. The update-thread runnable reads them
     * after the click handler has returned.
     */
    static float alkalmazottertek_magassag = 0;
    static float alkalmazottertek_szelesseg = 0;

    public static void show() {
        saveLastMode();
        sendScreenToAnalytics("SettingsDialog_SMDPad");
        PCB.activity.runOnUiThread(new Runnable() {
            public void run() {
                // This is the last selected element of type SMDPad. It is null when no pad is
                // selected, and then the defaults are edited.
                final PCBelement alkalmazando = Selector.getLastElementFromType(SMDPad.class);

                // These stay 0 when there is no pad. In that case the ternaries below use the PCB
                // defaults instead.
                float metricmagassag = 0;
                float metricszelesseg = 0;
                if (alkalmazando != null) {
                    metricmagassag = ((SMDPad) alkalmazando).getMetricmagassag();
                    metricszelesseg = ((SMDPad) alkalmazando).getMetricszelesseg();
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);
                final View viewInflated = ((LayoutInflater) EditorBaseActivity.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_smdpad, null);

                SMDmagassag = viewInflated.findViewById(R.id.smdpad_magassag);
                TextView ET_mertekegyseg = viewInflated.findViewById(R.id.smdpad_mertekegyseg1);
                ET_mertekegyseg.setText(UnitHelper.getDefaultUnit());
                AppCompatSeekBar SBmagassag = viewInflated.findViewById(R.id.smdpadmagassag_seekbar);

                // Seekbar position. In metric it is (value - 0.05) / 0.03 truncated, e.g. 1.55
                // gives 50, the inverse of onProgressChanged. Otherwise it is the integer part of
                // the converted value minus one, as onProgressChanged shows i + 1.
                int stmagassag = PCB.metricUnitKelle ? (int) (((alkalmazando == null ? PCB.defaultSMDPadMetricMagassag : metricmagassag) - 0.05f) / 0.03f) : (int) PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultSMDPadMetricMagassag : metricmagassag) - 1;
                // In metric the text shows the exact stored value at two decimals. Otherwise it
                // shows the full converted value.
                if (PCB.metricUnitKelle) {
                    SMDmagassag.setText(String.format(Locale.US, "%.2f", (alkalmazando == null ? PCB.defaultSMDPadMetricMagassag : metricmagassag)));
                } else {
                    SMDmagassag.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultSMDPadMetricMagassag : metricmagassag)));
                }
                // setProgress runs before the listener is attached, so this initial position does
                // not fire onProgressChanged. The text keeps the exact stored value rather than
                // the seek bar's stepped value.
                SBmagassag.setProgress(stmagassag);
                SBmagassag.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Metric steps are 0.03 from 0.05, so i = 0 gives 0.05 and i = 10 gives
                        // 0.35. Other units step by 1 from 1. The result passes through
                        // PCB.kerekitEgyTizedesre and is shown with two decimals.
                        float temp = PCB.metricUnitKelle ? PCB.kerekitEgyTizedesre(0.05f + (0.03f * i)) : PCB.kerekitEgyTizedesre(i + 1);
                        SMDmagassag.setText(String.format(Locale.US, "%.2f", temp));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                SMDszelesseg = viewInflated.findViewById(R.id.smdpad_szelesseg);
                ET_mertekegyseg = viewInflated.findViewById(R.id.smdpad_mertekegyseg2);
                ET_mertekegyseg.setText(UnitHelper.getDefaultUnit());
                AppCompatSeekBar SBszelesseg = viewInflated.findViewById(R.id.smdpadszelesseg_seekbar);

                // This mirrors the height formula. A metric width of 0.05 gives position 0; in
                // other units, a converted width of 3 gives 2.
                int stszelesseg = PCB.metricUnitKelle ? (int) (((alkalmazando == null ? PCB.defaultSMDPadMetricSzelesseg : metricszelesseg) - 0.05f) / 0.03f) : (int) PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultSMDPadMetricSzelesseg : metricszelesseg) - 1;
                if (PCB.metricUnitKelle) {
                    SMDszelesseg.setText(String.format(Locale.US, "%.2f", (alkalmazando == null ? PCB.defaultSMDPadMetricSzelesseg : metricszelesseg)));
                } else {
                    SMDszelesseg.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultSMDPadMetricSzelesseg : metricszelesseg)));
                }
                SBszelesseg.setProgress(stszelesseg);
                SBszelesseg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // This is the same stepping as for height, written to the width field.
                        float temp = PCB.metricUnitKelle ? PCB.kerekitEgyTizedesre(0.05f + (0.03f * i)) : PCB.kerekitEgyTizedesre(i + 1);
                        SMDszelesseg.setText(String.format(Locale.US, "%.2f", temp));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                try {
                    // The empty listener is overridden after show() below, so failed checks can
                    // keep the dialog open.
                    alert.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    alert.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // alkalmazando may be null here when defaults were being
                                    // edited.
                                    cancelSettingsDialog(alkalmazando);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alert.setView(viewInflated);
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancelSettingsDialog(alkalmazando);
                    }
                });
                AlertDialog adbox = alert.create();
                adbox.show();
                // Set after show(), so only the buttons can close the dialog.
                adbox.setCancelable(false);
                // Every dismissal restores the mode saved at the start of show().
                adbox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        revertLastMode();
                    }
                });
                // Keeps the soft keyboard hidden when the dialog opens, even though the fields are
                // editable.
                adbox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final AlertDialog finalAdbox = adbox;
                // The button exists only after adbox.show(), which is why this override comes
                // last.
                adbox.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty field in either box rejects the input with one shared toast.
                        if (SMDmagassag.getText().length() == 0 || SMDszelesseg.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            return;
                        }
                        // This trial parse makes sure that the later parseFloat calls cannot
                        // throw.
                        try {
                            Float.parseFloat(SMDmagassag.getText().toString());
                            Float.parseFloat(SMDszelesseg.getText().toString());
                        } catch (NumberFormatException e) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            return;
                        }
                        // Zero height and zero width each get their own toast, so the user sees
                        // which field is at fault.
                        if (Float.parseFloat(SMDmagassag.getText().toString()) == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_SMDPAD_PADMAGASSAG0);
                            return;
                        }
                        if (Float.parseFloat(SMDszelesseg.getText().toString()) == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_SMDPAD_PADSZELESSEG0);
                            return;
                        }
                        alkalmazottertek_magassag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(SMDmagassag.getText().toString()));
                        alkalmazottertek_szelesseg = PCB.getInputAtvaltvaHaKell(Float.parseFloat(SMDszelesseg.getText().toString()));

                        // In defaults mode only PCB's default pad size changes and no element is
                        // touched.
                        if (alkalmazando == null) {//default értékűnk volt (amikor még semnmi sem lett lehelyezve)
                            PCB.defaultSMDPadMetricMagassag = alkalmazottertek_magassag;
                            PCB.defaultSMDPadMetricSzelesseg = alkalmazottertek_szelesseg;
                        } else {
                            PCB.activity.runOnUpdateThread(new Runnable() {
                                public void run() {
                                    // The template pad takes width before height. Its position and
                                    // remaining arguments are 0, and Selector.modifySelectedItems
                                    // receives it. cancelSettingsDialog is then called with the
                                    // original pad.
                                    Selector.modifySelectedItems(new SMDPad(0, 0, alkalmazottertek_szelesseg, alkalmazottertek_magassag, 0, 0));
                                    cancelSettingsDialog(alkalmazando);
                                }
                            });
                        }

                        // Dismissing triggers revertLastMode through the listener set above.
                        PelmeRenApplication.hideKeyboardFromDialog(finalAdbox, EditorActivity.getActivity());
                        finalAdbox.dismiss();
                    }
                });
            }//---run()
        });
    }

    /**
     * Splits a "WxH" string on a literal x; Pattern.quote keeps x from being read as regex. For
     * example, "1.5x0.8" puts 1.5 in width and 0.8 in height. The string needs an x, or reading
     * the second part throws ArrayIndexOutOfBoundsException. show() must have run first, or the
     * fields are null.
     */
    private static void SMDertekekbeallit(String SMD) {
        String[] adatok = SMD.split(Pattern.quote("x"));
        SMDszelesseg.setText(adatok[0]);
        SMDmagassag.setText(adatok[1]);

    }

    /**
     * Has an empty body, so the call in show() has no effect.
     */
    private static void sendScreenToAnalytics(String aSzerkesztesErtek) {
    }
}
