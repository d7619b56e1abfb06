/*
 * Shows the MetricCircle settings dialog. If a MetricCircle is selected, its radius, thickness,
 * angles and fill flag prefill the fields; otherwise the class defaults do. Each numeric field has
 * a SeekBar whose listener writes a value derived from its progress into the text, and OK reads
 * only the text fields. OK validates the input, converts thickness and radius, and then either
 * stores them as defaults or applies a template circle to the selection on the update thread.
 * saveLastMode() runs first, revertLastMode() runs on dismissal, and both cancel paths go through
 * cancelSettingsDialog.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.Locale;

/**
 * Metrikus kör beállításai dialog
 */
public class SettingsDialog_MetricCircle extends SettingsDialog_Base {

    /**
     * Together with the floats below, these hold the values from the last accepted OK. They are
     * static because the update-thread runnable reads them when it eventually runs, not when it is
     * posted.
     */
    static boolean alkalmazottertel_isFilled;
    /**
     * Thickness and radius are stored after conversion by PCB.getInputAtvaltvaHaKell. The start
     * and stop angles are stored in degrees exactly as typed.
     */
    static float alkalmazottertek_vonalvastagsag,alkalmazottertek_sugar,alkalmazottertek_kezdoszog,alkalmazottertek_befszog;

    /**
     * saveLastMode() is called before the UI work is posted. revertLastMode() is called only from
     * the dialog's dismiss listener, so the two pair up once the dialog has been shown and then
     * dismissed.
     */
    public static void show() {
        saveLastMode();
        sendScreenToAnalytics("SettingsDialog_MetricCircle");
        PCB.activity.runOnUiThread(new Runnable() {
            public void run() {

                // This is the element whose values prefill the dialog. null means no MetricCircle
                // is selected, and the dialog then edits the defaults instead of board elements.
                final PCBelement alkalmazando = Selector.getLastElementFromType(MetricCircle.class);
                final float ALKALMAZANDO_SUGAR, ALKALMAZANDO_VONALVASTAG, ALKALMAZANDO_KEZDOSZOG, ALKALMAZANDO_BEFSZOG;
                final boolean ALKALMAZANDO_filled;

                if (alkalmazando != null) {
                    //ha .. InstanceOf MetricCircle, castolni kell
                    final MetricCircle castedAlmzndo = (MetricCircle) alkalmazando;
                    ALKALMAZANDO_SUGAR = castedAlmzndo.getMetricSugar();
                    ALKALMAZANDO_VONALVASTAG = castedAlmzndo.getVastagsag();
                    ALKALMAZANDO_KEZDOSZOG = castedAlmzndo.getKezdoszog();
                    ALKALMAZANDO_BEFSZOG = castedAlmzndo.getBefszog();
                    ALKALMAZANDO_filled = castedAlmzndo.isFilled();
                } else {
                    // These zeros are never displayed or applied, because every read below checks
                    // alkalmazando == null first and falls back to the MetricCircle and PCB
                    // defaults. They exist only so the final variables are always assigned.
                    ALKALMAZANDO_SUGAR = 0f;
                    ALKALMAZANDO_VONALVASTAG = 0f;
                    ALKALMAZANDO_KEZDOSZOG = 0f;
                    ALKALMAZANDO_BEFSZOG = 0f;
                    ALKALMAZANDO_filled = false;
                }


                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(PCB.activity);
                LayoutInflater inflater = (LayoutInflater) EditorBaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final ViewGroup nullParent = null;

                View view = inflater.inflate(R.layout.settings_metriccircle, nullParent);

                //---------------------------------------------------------------------
                //Mértékegységek ------------------------------------------

                TextView mu1 = view.findViewById(R.id.circle_mertekegyseg1);
                TextView mu2 = view.findViewById(R.id.circle_mertekegyseg2);
                mu1.setText(UnitHelper.getDefaultUnit());
                mu2.setText(UnitHelper.getDefaultUnit());

                //---------------------------------------------------------------------
                //Checkbox -------------------------------------------------------------------------------------------

                final AppCompatCheckBox CBisFilled = view.findViewById(R.id.circle_fillcheckbox);
                // With a selected element, its fill flag is shown; otherwise
                // MetricCircle.defIsFilled is shown.
                CBisFilled.setChecked((alkalmazando == null) ? MetricCircle.defIsFilled : ALKALMAZANDO_filled);

                //---------------------------------------------------------------------
                //Seekbarok illesztése --------------------------------------------------------------------------------------

                final AppCompatEditText VonalvastET = view.findViewById(R.id.circle_vonalvastagsag);
                final AppCompatSeekBar SB_vonalvastagsag_real = view.findViewById(R.id.circle_vastagsagseekbar);

                //ini vonalvastag...
                int progress = (PCB.metricUnitKelle) ?
                        (int) ((((alkalmazando == null) ? PCB.defaultVezetosavMetricVastagsag : ALKALMAZANDO_VONALVASTAG) - 0.05f) / 0.03f) :
                        ((int) PCB.getOutputAtvaltvaHaKell((alkalmazando == null) ? PCB.defaultVezetosavMetricVastagsag : ALKALMAZANDO_VONALVASTAG) - 1);

                // The metric text uses "%.2f" with Locale.US, which guarantees a decimal point
                // that Float.parseFloat accepts on OK. The other unit shows the converted
                // thickness through Float.toString.
                VonalvastET.setText((PCB.metricUnitKelle) ?
                        String.format(Locale.US, "%.2f", ((alkalmazando == null) ? PCB.defaultVezetosavMetricVastagsag : ALKALMAZANDO_VONALVASTAG)) :
                        Float.toString(PCB.getOutputAtvaltvaHaKell((alkalmazando == null) ? PCB.defaultVezetosavMetricVastagsag : ALKALMAZANDO_VONALVASTAG)));

                // Metric progress is (thickness - 0.05) / 0.03 truncated to int, the inverse of
                // the listener's 0.03 * p + 0.05. In the other unit, progress is the converted
                // thickness truncated and minus 1, the inverse of p + 1. For example, progress 5
                // maps to 0.03 * 5 + 0.05 = 0.20 before kerekitEgyTizedesre. The listener is
                // attached after this call, so setting the initial position does not rewrite the
                // prefilled text.
                SB_vonalvastagsag_real.setProgress(progress);
                SB_vonalvastagsag_real.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressSaved, boolean fromUser) {
                        // Any progress change replaces whatever was typed, whether or not fromUser
                        // is set. The value is computed for the current unit and formatted with
                        // Locale.US so it parses on OK.
                        float tempvalue = (PCB.metricUnitKelle) ? PCB.kerekitEgyTizedesre(0.03f * progressSaved + 0.05f) : PCB.kerekitEgyTizedesre(progressSaved + 1);
                        VonalvastET.setText(String.format(Locale.US, "%.2f", tempvalue));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });


                // ---------------------------------------------------------------------------------------
                //circle_sugarmeret
                final AppCompatEditText ETSugar = view.findViewById(R.id.circle_sugarmeret);
                final AppCompatSeekBar SB_Sugar = view.findViewById(R.id.circle_sugarmeretseekbar);

                int progressSaved;
                if (PCB.metricUnitKelle) {
                    // In metric mode, progress = radius * 2 - 2, the inverse of the listener's p /
                    // 2 + 1. A radius of 3 gives progress 4, and progress 4 gives back 4 / 2 + 1 =
                    // 3. The text shows the radius after getOutputAtvaltvaHaKell.
                    progressSaved = (int) ((alkalmazando == null ? MetricCircle.defMetricSugar : ALKALMAZANDO_SUGAR) * 2f - 2f);
                    ETSugar.setText(Float.toString(PCB.getOutputAtvaltvaHaKell(alkalmazando == null ? MetricCircle.defMetricSugar : ALKALMAZANDO_SUGAR)));
                } else {
                    float eZredSugar = PCB.getOutputAtvaltvaHaKell((alkalmazando == null ? MetricCircle.defMetricSugar : ALKALMAZANDO_SUGAR) - 50f);
                    float setT = PCB.getOutputAtvaltvaHaKell((alkalmazando == null ? MetricCircle.defMetricSugar : ALKALMAZANDO_SUGAR));
                    // In the other unit, progress is the converted radius divided by 10, and the
                    // text is the converted radius passed through kerekitEgyTizedesre. The
                    // listener maps progress back as 10 * p + 50, so p = 3 shows 80.
                    progressSaved = (int) (PCB.getOutputAtvaltvaHaKell((alkalmazando == null ? MetricCircle.defMetricSugar : ALKALMAZANDO_SUGAR)) / 10);
                    ETSugar.setText(Float.toString(PCB.kerekitEgyTizedesre(setT)));
                }
                // As with thickness, setProgress runs before the listener is attached, so the text
                // keeps the exact prefilled radius.
                SB_Sugar.setProgress(progressSaved);

                SB_Sugar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float tempvalue;
                        // The metric formula p / 2 + 1 moves in half steps: 0 gives 1.00, 1 gives
                        // 1.50, and 2 gives 2.00.
                        tempvalue = (PCB.metricUnitKelle) ? PCB.kerekitEgyTizedesre(progress / 2f + 1f) : PCB.kerekitEgyTizedesre(10f * progress + 50f);
                        ETSugar.setText(String.format(Locale.US, "%.2f", tempvalue));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                //---------------------------------------------------------------------
                //circle_startangle (kezdőszög 0-360 fok)
                final AppCompatEditText ETkezdoszog = view.findViewById(R.id.circle_startangle);
                final AppCompatSeekBar SB_Startangle = view.findViewById(R.id.circle_startangleseekbar);

                // The angle bars map 0..360 degrees onto progress in steps of 3.6 degrees, with
                // the division truncated to int. Going the other way, progress 25 shows as 25 *
                // 3.6 = 90.00.
                int progressKezdoszog = (int) ((((alkalmazando == null) ? MetricCircle.defKezdoszog :ALKALMAZANDO_KEZDOSZOG) ) / 3.6f	);		// 0-360-ig
                ETkezdoszog.setText(Float.toString((alkalmazando == null) ? MetricCircle.defKezdoszog : ALKALMAZANDO_KEZDOSZOG));
                SB_Startangle.setProgress(progressKezdoszog);




                SB_Startangle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Any bar movement overwrites the typed start angle with a multiple of
                        // 3.6, formatted in Locale.US.
                        ETkezdoszog.setText(String.format(Locale.US, "%.2f", (float)(progress)*3.6f));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });


                //---------------------------------------------------------------------
                //circle_stopangle (befejezőszög 0-360 fok)
                final AppCompatEditText ETbefszog = view.findViewById(R.id.circle_stopangle);
                final AppCompatSeekBar SB_Stopangle = view.findViewById(R.id.circle_stopangleseekbar);

                // The stop angle uses the same 3.6-degree mapping as the start angle.
                int progressBefSZog = (int) ((((alkalmazando == null) ? MetricCircle.defBefszog : ALKALMAZANDO_BEFSZOG)) / 3.6f);		// 0-360-ig
                ETbefszog.setText(Float.toString((alkalmazando == null) ? MetricCircle.defBefszog : ALKALMAZANDO_BEFSZOG));
                SB_Stopangle.setProgress(progressBefSZog);



                SB_Stopangle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        ETbefszog.setText(String.format(Locale.US, "%.2f", (float)(progress)*3.6f));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });


                //===========================================================================================

                //OK gomb szovege --------------------------
				try { alertdialog.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
				} catch (Exception e) {e.printStackTrace();}

                //Cancel gomb szovege ----------------------
				try { alertdialog.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
						// Both Cancel and the cancel listener pass the prefill element, or null,
						// to cancelSettingsDialog, so both exits take the same path.
						public void onClick(DialogInterface dialog, int which) { cancelSettingsDialog(alkalmazando);
						}
					});
				} catch (Exception e) { e.printStackTrace(); }

                //megszakitas eseten is visszaallitunk

                alertdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancelSettingsDialog(alkalmazando);
                    }
                });

                //===========================================================================================

                alertdialog.setView(view);
                final AlertDialog dialog = alertdialog.create();
                dialog.show();
                // With this call after show(), back presses and outside touches cannot close the
                // dialog; the buttons end it.
                dialog.setCancelable(false);
                // This listener is registered on the created dialog, so revertLastMode() runs on
                // each dismissal: after Cancel, and after the dismiss() that ends a successful OK.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        revertLastMode();
                    }
                });
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                //mi történjen, amikor az OK gombot eltaláltuk? (mielőtt a dialog.dismiss->eljárás lefutna)
                dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: empty fields, unparsable numbers, zero radius,
                        // zero thickness, equal start and stop angles, then each angle's 0..360
                        // range. The first failure shows a toast and returns, leaving the dialog
                        // open. Only the angle checks also correct the text.
                        if (    //mezők ürességének vizsgálata
                                ETSugar.getText().length() == 0 ||
                                        ETbefszog.getText().length() == 0 ||
                                        ETkezdoszog.getText().length() == 0 ||
                                        VonalvastET.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            return;
                        }
                        try {
                            Float.parseFloat(ETSugar.getText().toString());
                            Float.parseFloat(ETbefszog.getText().toString());
                            Float.parseFloat(ETkezdoszog.getText().toString());
                            Float.parseFloat(VonalvastET.getText().toString());
                        } catch (NumberFormatException e) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            return;
                        }
                        // A radius of exactly 0 is rejected. Non-zero values, including negative
                        // ones, pass this check.
                        if (Float.parseFloat(ETSugar.getText().toString()) == 0)				//nincs sugár, nem képezhető a kör
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_SUGAR0);
                            return;
                        }
                        if (Float.parseFloat(VonalvastET.getText().toString()) == 0)
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_VEZETOSAVSZELESSEG0);
                            return;
                        }
                        // Start and stop are compared as parsed floats, so "90" and "90.00" count
                        // as equal and are rejected.
                        if (Float.parseFloat(ETkezdoszog.getText().toString()) == Float.parseFloat(ETbefszog.getText().toString()))
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_KEZDOESBEFSZOGUGYANAZ);
                            return;
                        }
                        if (Float.parseFloat(ETkezdoszog.getText().toString()) < 0 || Float.parseFloat(ETkezdoszog.getText().toString()) > 360)			// figyelmeztetunk, ha helytelen a felvett szog
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_SZOGNULLAESHAROMHATVANKOZOTTKELLEGYEN);
                            // Only the text is corrected, and OK must be pressed again. For
                            // example, a start angle of 400 becomes "40.0".
                            ETkezdoszog.setText(Float.toString((Float.parseFloat(ETkezdoszog.getText().toString())) % 360f));			// ...es javitjuk, mielott bezarnank az ablak
                            return;
                        }
                        if (Float.parseFloat(ETbefszog.getText().toString()) < 0 || Float.parseFloat(ETbefszog.getText().toString()) > 360)			// figyelmeztetunk, ha helytelen a felvett szog
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_METRICCIRCLE_SZOGNULLAESHAROMHATVANKOZOTTKELLEGYEN);
                            // Here 720 % 360 gives 0, which the next line turns into 360, so a
                            // full-turn stop angle is kept as 360 instead of 0.
                            float mf_val = Float.parseFloat(ETbefszog.getText().toString()) % 360f;

                            //0 helyett 360 legyen a befejezőszög
                            if (mf_val == 0) { mf_val = 360; }
                            ETbefszog.setText(Float.toString(mf_val));
                            return;
                        }


                        //------------------------------------
                        //adjuk a változókat a static-oknak

                        alkalmazottertel_isFilled = CBisFilled.isChecked();
                        // Values typed in the displayed unit are converted with
                        // getInputAtvaltvaHaKell before storage. The radius uses the same
                        // conversion on the next line.
                        alkalmazottertek_vonalvastagsag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(VonalvastET.getText().toString()));
                        alkalmazottertek_sugar = PCB.getInputAtvaltvaHaKell(Float.parseFloat(ETSugar.getText().toString()));						// átváltva!
                        alkalmazottertek_kezdoszog = Float.parseFloat(ETkezdoszog.getText().toString());
                        alkalmazottertek_befszog = Float.parseFloat(ETbefszog.getText().toString());



                        // With no MetricCircle selected, the accepted values become the defaults.
                        // These feed the null branches above the next time the dialog opens.
                        if (alkalmazando == null) {
                            MetricCircle.defIsFilled = alkalmazottertel_isFilled;
                            PCB.defaultVezetosavMetricVastagsag = alkalmazottertek_vonalvastagsag;
                            MetricCircle.defMetricSugar = alkalmazottertek_sugar;
                            MetricCircle.defKezdoszog = alkalmazottertek_kezdoszog;
                            MetricCircle.defBefszog = alkalmazottertek_befszog;
                        } else {
                            // A template MetricCircle at 0,0 carries the new settings into
                            // Selector.modifySelectedItems. The template is built from the static
                            // fields on the update thread, and cancelSettingsDialog(alkalmazando)
                            // is then called on that thread too.
                            PCB.activity.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    Selector.modifySelectedItems(new MetricCircle(0,0,
                                            alkalmazottertek_sugar,alkalmazottertek_vonalvastagsag,
                                            alkalmazottertek_kezdoszog,alkalmazottertek_befszog,
                                            alkalmazottertel_isFilled,0));

                                    cancelSettingsDialog(alkalmazando);
                                }
                            });
                        }


                        // The dialog is dismissed at once, without waiting for the update-thread
                        // runnable. This dismissal triggers revertLastMode() through the dismiss
                        // listener.
                        PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private static void sendScreenToAnalytics(String screenLabel)
    {
    }
}
