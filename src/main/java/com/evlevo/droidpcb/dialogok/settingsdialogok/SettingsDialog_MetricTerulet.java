/*
 * Shows a modal dialog for the single value stored in PCB.defaultVezetosavMetricVastagsag, using a
 * text field paired with a slider. Both are seeded from that default in the current display unit,
 * with the slider stepped the same way as in the pad dialog. On OK a nonzero value is converted
 * back and stored as the default. On the update thread it is then applied to the selected items
 * through a MetricTerulet template. The mode saved at the start of show is restored whenever the
 * dialog is dismissed.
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
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.LinkedList;
import java.util.Locale;

public class SettingsDialog_MetricTerulet extends SettingsDialog_Base {
    /**
     * Unlike the pad dialog, this one never reads a selected element: the field always starts from
     * the PCB default.
     */
    public static void show()
    {
        saveLastMode();
        sendScreenToAnalytics("SettingsDialog_MetricTerulet");

        PCB.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PCB.activity);
                View viewInflated;
                LayoutInflater inflater = (LayoutInflater) EditorBaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewInflated = inflater.inflate(R.layout.settings_metricterulet, null);

                final AppCompatEditText VonalvastET = (AppCompatEditText) viewInflated.findViewById(R.id.metricterulet_vonalvastagsag);
                TextView measureUnitTV = (TextView) viewInflated.findViewById(R.id.metricterulet_mertekegyseg);
                measureUnitTV.setText(UnitHelper.getDefaultUnit());

                final AppCompatSeekBar vonalvastagsagSeekBar = (AppCompatSeekBar) viewInflated.findViewById(R.id.metricterulet_seekbar);

                int progress = 0;

                if(PCB.metricUnitKelle)
                {
                    // The metric scale is 0.05 plus 0.03 per step, so a default of 0.25 gives
                    // (0.25 - 0.05) / 0.03 = 6.67, which is progress 6.
                    progress = (int) ((PCB.defaultVezetosavMetricVastagsag - 0.05F) / 0.03F);
                    VonalvastET.setText(String.format(Locale.US, "%.2f", PCB.defaultVezetosavMetricVastagsag));
                }
                else // mil
                {
                    // In mil mode the field shows the converted width; the slider position is one
                    // below the truncated width, since progress 0 means 1.
                    progress = (int) PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag) - 1;
                    VonalvastET.setText(String.valueOf(PCB.getOutputAtvaltvaHaKell(PCB.defaultVezetosavMetricVastagsag)));
                }
                // The listener is attached after this call, so seeding does not replace the
                // field's text with 6 * 0.03 + 0.05 = 0.23 from the example above.
                vonalvastagsagSeekBar.setProgress(progress);

                vonalvastagsagSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        float uj;

                        if(PCB.metricUnitKelle) {
                            uj = PCB.kerekitEgyTizedesre(progress * 0.03F + 0.05F);
                        }
                        else
                        {
                            // Mil steps are whole units and progress 0 stands for 1, the inverse
                            // of the minus one used when seeding.
                            uj = PCB.kerekitEgyTizedesre(progress + 1);
                        }

                        VonalvastET.setText(String.format(Locale.US, "%.2f", uj));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                try {
                    // The null listener here is replaced after show, so an invalid entry keeps the
                    // dialog open instead of closing it.
                    builder.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Cancel has an empty handler: it closes the dialog without touching the
                    // default, and the dismiss listener still restores the mode.
                    builder.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                builder.setView(viewInflated);

                final AlertDialog dialog = builder.create();

                dialog.show();
                // setCancelable and the dismiss listener are applied after show, yet they still
                // cover every later dismissal, including the one from Cancel.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SettingsDialog_Base.revertLastMode();
                    }
                });
                // ALWAYS_HIDDEN keeps the keyboard down whenever the dialog window gains focus,
                // not only when it first opens.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // This replaces the button's default close-on-click behaviour, and can only be
                // done once the dialog has been shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (VonalvastET.getText().length() != 0) {
                            float ertek;
                            try {
                                ertek = Float.parseFloat(VonalvastET.getText().toString());
                            } catch (NumberFormatException ex) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                                return;
                            }
                            // Only exactly zero is rejected; the toast appears and the dialog
                            // stays open.
                            if(ertek == 0)
                            {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_VEZETOSAVSZELESSEG0);
                            }
                            else
                            {
                                // The default is set here on the UI thread, before the
                                // update-thread runnable reads it back.
                                PCB.defaultVezetosavMetricVastagsag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(VonalvastET.getText().toString()));

                                PCB.activity.runOnUpdateThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The template holds an empty point list, the new default
                                        // and 0. Selector.modifySelectedItems is called with it on
                                        // every successful OK, with or without a selection.
                                        MetricTerulet temp = new MetricTerulet(new LinkedList<>(),
                                                PCB.defaultVezetosavMetricVastagsag,
                                                0);
                                        Selector.modifySelectedItems(temp);
                                    }
                                });

                                // dismiss fires the listener that calls revertLastMode.
                                PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());
                                dialog.dismiss();
                            }
                        }
                        else
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                    }
                });
            }
        });
    }
    private static void sendScreenToAnalytics(String screenName) {
    }
}
