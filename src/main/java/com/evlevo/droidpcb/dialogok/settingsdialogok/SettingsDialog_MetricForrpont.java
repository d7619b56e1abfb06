/*
 * Shows a modal dialog for editing the outer diameter, hole diameter and through-pad flag of
 * MetricForrpont pads. It edits the last selected pad, or the editor defaults in PCB when no pad
 * is selected. show saves the editor mode, then builds the dialog inside a runnable given to
 * runOnUiThread. Each diameter has a text field paired with a slider, and both are seeded in the
 * current display unit. On OK the inputs are checked and converted back to internal units, then
 * either written to the defaults or applied to the selection on the update thread; dismissing the
 * dialog restores the saved mode.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.Locale;

public class SettingsDialog_MetricForrpont extends SettingsDialog_Base {
    /**
     * These hold the validated values from the last OK, converted to internal units. They are
     * static so the runnable posted to the update thread can read them after the click handler has
     * returned.
     */
    static float athozottertek_kulsod;
    static float athozottertek_furatd;
    static boolean athozottertek_isThroughpad;

    /**
     * saveLastMode here is paired with revertLastMode in the dismiss listener below, so every way
     * of closing the dialog undoes it.
     */
    public static void show()
    {
        saveLastMode();
        sendScreenToAnalytics("SettingsDialog_MetricForrpont");

        PCB.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the last selected MetricForrpont is read, and its values seed both fields.
                // Null means none is selected; the PCB defaults are then shown, and OK overwrites
                // them.
                final PCBelement alkalmazando = Selector.getLastElementFromType(MetricForrpont.class);

                // These placeholders are read only when alkalmazando is non-null, and every later
                // use checks alkalmazando before choosing them.
                float aktualisertek_kulsod = 0;
                float aktualisertek_furatd = 0;
                boolean aktualisertek_isthroughpad = false;

                if(alkalmazando != null) {
                    aktualisertek_kulsod = ((MetricForrpont) alkalmazando).getMetricKulsoD();
                    aktualisertek_furatd = ((MetricForrpont) alkalmazando).getMetricFuratD();
                    aktualisertek_isthroughpad = ((MetricForrpont) alkalmazando).isTroughPad();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(PCB.activity);
                View viewInflated;
                LayoutInflater inflater = (LayoutInflater) EditorBaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewInflated = inflater.inflate(R.layout.settings_metricforrpont, null);

                // kulsőátmérő:
                final AppCompatEditText ETmetricForrpontOuterDiameter = (AppCompatEditText) viewInflated.findViewById(R.id.metricforrpont_kulso);
                TextView outerMeasureUnitTV = (TextView) viewInflated.findViewById(R.id.metricforrpont_mertekegyseg1);
                outerMeasureUnitTV.setText(UnitHelper.getDefaultUnit());

                final AppCompatSeekBar outerDiameterSeekBar = (AppCompatSeekBar) viewInflated.findViewById(R.id.metricforrpontkulso_seekbar);

                int progress = 0;

                if(PCB.metricUnitKelle)
                {
                    // The metric slider starts at 0.05 and moves in steps of 0.03, so progress is
                    // (value - 0.05) / 0.03 truncated. A value of 1.6 gives 1.55 / 0.03 = 51.67,
                    // which is progress 51.
                    progress = (int) (( (alkalmazando == null ? PCB.defaultForrpontMetricKulsoD : aktualisertek_kulsod) - 0.05F) / 0.03F);
                    // The field keeps the exact value with two decimals in Locale.US, so the
                    // decimal separator is a dot, which Float.parseFloat accepts on OK.
                    ETmetricForrpontOuterDiameter.setText(String.format(Locale.US, "%.2f",  (alkalmazando == null ? PCB.defaultForrpontMetricKulsoD : aktualisertek_kulsod)));
                }
                else // mil
                {
                    // In mil mode progress is the converted value truncated to an int, minus one,
                    // and the field shows the full converted value.
                    progress = (int) PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultForrpontMetricKulsoD : aktualisertek_kulsod) - 1;
                    ETmetricForrpontOuterDiameter.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultForrpontMetricKulsoD : aktualisertek_kulsod)));
                }

                // The listener is attached only after this call, so seeding does not replace the
                // field's exact text with the value rebuilt from the slider (51 * 0.03 + 0.05 =
                // 1.58 before rounding).
                outerDiameterSeekBar.setProgress(progress);
                outerDiameterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        float uj;

                        if(PCB.metricUnitKelle) {
                            // This inverts the seeding formula, passes the result through
                            // PCB.kerekitEgyTizedesre and writes it with two decimals, replacing
                            // anything typed into the field.
                            uj = PCB.kerekitEgyTizedesre(progress * 0.03F + 0.05F);
                        }
                        else
                        {
                            // In mil mode each slider step is one whole unit and progress 0 stands
                            // for 1, matching the minus one used when seeding.
                            uj = PCB.kerekitEgyTizedesre(progress + 1);
                        }

                        ETmetricForrpontOuterDiameter.setText(String.format(Locale.US, "%.2f", uj));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // belsőátmérő
                final AppCompatEditText ETmetricForrpontInnerDiameter = (AppCompatEditText) viewInflated.findViewById(R.id.metricforrpont_belso);
                TextView innerMeasureUnitTV = (TextView) viewInflated.findViewById(R.id.metricforrpont_mertekegyseg2);
                innerMeasureUnitTV.setText(UnitHelper.getDefaultUnit());

                final AppCompatSeekBar innerDiameterSeekBar = (AppCompatSeekBar) viewInflated.findViewById(R.id.metricforrpontbelso_seekbar);

                if(PCB.metricUnitKelle)
                {
                    // The hole slider uses the same scale as the outer one; the progress variable
                    // is reused and simply reassigned.
                    progress = (int) (( (alkalmazando == null ? PCB.defaultForrpontMetricFuratD : aktualisertek_furatd) - 0.05F) / 0.03F);
                    ETmetricForrpontInnerDiameter.setText(String.format(Locale.US, "%.2f", (alkalmazando == null ? PCB.defaultForrpontMetricFuratD : aktualisertek_furatd)));
                }
                else // mil
                {
                    progress = (int) PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultForrpontMetricFuratD : aktualisertek_furatd) - 1;
                    ETmetricForrpontInnerDiameter.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? PCB.defaultForrpontMetricFuratD : aktualisertek_furatd)));
                }

                // Set before the listener below, for the same reason as the outer slider.
                innerDiameterSeekBar.setProgress(progress);

                innerDiameterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        float uj;

                        if(PCB.metricUnitKelle) {
                            uj = PCB.kerekitEgyTizedesre(progress * 0.03F + 0.05F);
                        }
                        else
                        {
                            uj = PCB.kerekitEgyTizedesre(progress + 1);
                        }

                        ETmetricForrpontInnerDiameter.setText(String.format(Locale.US, "%.2f",  uj));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                try {
                    // The positive button gets a null listener here. Its real handler is attached
                    // after show, so a failed check can return without the dialog closing.
                    builder.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // áthúzott pad-e
                final AppCompatCheckBox cbIsTroughPad = (AppCompatCheckBox) viewInflated.findViewById(R.id.cb_IsTroughPad);
                // The checkbox is never validated; its state is read only once OK passes every
                // check.
                cbIsTroughPad.setChecked(alkalmazando == null ? PCB.defaultForrpontIsTroughPad : aktualisertek_isthroughpad);

                try {
                    // Cancel passes the selected element, or null, to cancelSettingsDialog. The
                    // cancel listener does the same, and the OK path calls it after applying
                    // changes to a selection.
                    builder.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelSettingsDialog(alkalmazando);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                builder.setView(viewInflated);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelSettingsDialog(alkalmazando);
                    }
                });

                final AlertDialog dialog = builder.create();

                // With setCancelable(false), back presses and outside touches do not close the
                // dialog, so it closes through its buttons.
                dialog.setCancelable(false);
                // This runs on any dismissal, whether from OK, Cancel or otherwise, and undoes the
                // saveLastMode call at the start of show.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SettingsDialog_Base.revertLastMode();
                    }
                });

                dialog.show();
                // The keyboard starts hidden even though the dialog contains text fields.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // getButton returns the button only once the dialog has been shown, which is why
                // this override comes after dialog.show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in this order: empty fields, unreadable numbers, zero hole,
                        // zero outer, then outer strictly larger than hole. The first failure
                        // shows a toast and keeps the dialog open.
                        if (ETmetricForrpontOuterDiameter.getText().length() != 0 && ETmetricForrpontInnerDiameter.getText().length() != 0) {
                            // Both fields are parsed once up front so that any unreadable text
                            // gets the same toast as an empty field, before the checks below parse
                            // them again.
                            try {
                                Float.parseFloat(ETmetricForrpontOuterDiameter.getText().toString());
                                Float.parseFloat(ETmetricForrpontInnerDiameter.getText().toString());
                            } catch (NumberFormatException ex) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                                return;
                            }

                            if ((Float.parseFloat(ETmetricForrpontInnerDiameter.getText().toString())) == 0) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_FORRPONT_FURATATMERO0);
                                return;
                            }

                            if ((Float.parseFloat(ETmetricForrpontOuterDiameter.getText().toString())) == 0) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_FORRPONT_KULSOATMERO0);
                                return;
                            }

                            // Equal diameters are rejected too: an outer of 0.8 with a hole of 0.8
                            // fails because the comparison uses <=.
                            if ((Float.parseFloat(ETmetricForrpontOuterDiameter.getText().toString())) <= Float.parseFloat(ETmetricForrpontInnerDiameter.getText().toString())) {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_FORRPONT_FURATATLEGYENNAGYOBBMINTAZATMERO);
                                return;
                            }

                            // The fields hold display-unit values, so each is converted with
                            // PCB.getInputAtvaltvaHaKell before being stored.
                            athozottertek_kulsod = PCB.getInputAtvaltvaHaKell(Float.parseFloat(ETmetricForrpontOuterDiameter.getText().toString()));
                            athozottertek_furatd = PCB.getInputAtvaltvaHaKell(Float.parseFloat(ETmetricForrpontInnerDiameter.getText().toString()));
                            athozottertek_isThroughpad = cbIsTroughPad.isChecked();

                            // változtatjuk, ha van kiválasztva elem
                            if (alkalmazando == null) {
                                // With nothing selected only the PCB defaults are overwritten, and
                                // no element is touched.
                                PCB.defaultForrpontMetricKulsoD = athozottertek_kulsod;
                                PCB.defaultForrpontMetricFuratD = athozottertek_furatd;
                                PCB.defaultForrpontIsTroughPad = athozottertek_isThroughpad;
                            } else {
                                PCB.activity.runOnUpdateThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A template pad is handed to
                                        // Selector.modifySelectedItems. It carries the new
                                        // diameters and flag, with zero for its other arguments.
                                        // cancelSettingsDialog then runs on the same thread after
                                        // the modification.
                                        MetricForrpont tempforrpont = new MetricForrpont(0, 0, athozottertek_kulsod, athozottertek_furatd, 0, athozottertek_isThroughpad);
                                        Selector.modifySelectedItems(tempforrpont);
                                        cancelSettingsDialog(alkalmazando);
                                    }
                                });
                            }

                            // The keyboard is hidden before dismiss, and dismiss then fires the
                            // listener that calls revertLastMode.
                            PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());
                            dialog.dismiss();
                        } else
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                    }
                });
            }
        });
    }

    private static void sendScreenToAnalytics(String screenName) {
    }
}
