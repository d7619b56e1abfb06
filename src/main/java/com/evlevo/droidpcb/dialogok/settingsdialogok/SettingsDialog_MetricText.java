/*
 * Shows the settings dialog for text elements. It edits either the defaults for new text, when
 * nothing is selected, or the currently selected MetricText. show() builds the view on the UI
 * thread and fills the fields from the selection or from MetricText's static defaults. On OK the
 * input is checked step by step. Valid values are either written back to those statics or sent as
 * a template MetricText to Selector.modifySelectedItems on the update thread. saveLastMode runs
 * before the dialog opens and revertLastMode runs when it is dismissed, and the static dialog
 * field lets isOpen report whether the dialog is showing.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.units.UnitHelper;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.Normalizer;
import java.util.regex.Pattern;

public class SettingsDialog_MetricText extends SettingsDialog_Base {

    /**
     * Holds the dialog most recently created by show(). It stays null until the first show() call,
     * and isOpen reads it.
     */
    static AlertDialog dialog;

    /**
     * Before any dialog exists, dialog is null and the NullPointerException lands in the catch. So
     * this returns false and prints a stack trace, rather than throwing.
     */
    public static boolean isOpen() {
        boolean isopened;
        try {
            isopened = dialog.isShowing();
        } catch (Exception e) {
            isopened = false;
            e.printStackTrace();
        }
        return isopened;
    }

    public static void show() {
        // Stores the current mode before anything else, so that revertLastMode in the dismiss
        // listener below can restore it.
        saveLastMode();
        sendScreenToAnalytics("SettingsDialog_MetricText");
        PCB.activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);
                final View viewInflated = ((LayoutInflater) EditorBaseActivity.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_text, null);

                final AppCompatEditText metrictextSize = viewInflated.findViewById(R.id.textsize);
                final AppCompatEditText etRotation = viewInflated.findViewById(R.id.etNEWTEXTforgasszog);
                final AppCompatCheckBox isHorizontal = viewInflated.findViewById(R.id.isHorisontal);
                final AppCompatCheckBox isVertical = viewInflated.findViewById(R.id.isVertical);
                final AppCompatCheckBox isAutoNumber = viewInflated.findViewById(R.id.isAutonumber);
                final AppCompatEditText ETnumbercount = viewInflated.findViewById(R.id.etNumberCount);
                final TextView metricTextInputString = viewInflated.findViewById(R.id.addedtext);

                final LinearLayout layout = viewInflated.findViewById(R.id.linlay_txt_autonumbered);

                // The selection decides which mode the dialog is in. With no selected text, the
                // defaults are edited and the auto-numbering row is shown. With a selection, that
                // row is hidden, because the OK path below never passes the auto-number settings
                // to an element.
                final MetricText myMetricText = Selector.getSelectedText();
                String stszoveg;
                float stmagassag;
                boolean stVertical;
                boolean stHorizontal;
                float strotation;
                if (myMetricText == null) {
                    stszoveg = MetricText.getStszoveg();
                    stmagassag = MetricText.getStmagassag();
                    strotation = MetricText.getStrotation();
                    stVertical = MetricText.isStVertical();
                    stHorizontal = MetricText.isStHorizontal();
                    layout.setVisibility(View.VISIBLE);
                } else {
                    stszoveg = myMetricText.getSzoveg();
                    stmagassag = myMetricText.getMetricmagassag();
                    // The stored angle is normalized before display so it passes the 0 to 360
                    // check on OK unchanged. For example, a stored -90 is shown as 270.
                    strotation = getNormalizedAngle(myMetricText.getForgasszog());
                    stVertical = myMetricText.isVerticalMirroNeeded();
                    stHorizontal = myMetricText.isHorizontalMirroNeeded();
                    layout.setVisibility(View.GONE);
                }

                metricTextInputString.setText(stszoveg);
                // The stored height is converted to the user's default unit by UnitHelper, then
                // passed through PCB.kerekitNegyTizedesre. The unit label set further down shows
                // the same unit.
                metrictextSize.setText(String.valueOf(PCB.kerekitNegyTizedesre(UnitHelper.getOutputInDefaultUnit(stmagassag))));
                etRotation.setText(String.valueOf(strotation));//kiírjuk ami a default érték volt
                isHorizontal.setChecked(stHorizontal);
                isVertical.setChecked(stVertical);
                // The count field always starts at "0". It is not loaded from
                // MetricText.numberCount, although OK writes that field.
                ETnumbercount.setText("0");
                isAutoNumber.setChecked(MetricText.isAutoNumbered);

                final AppCompatButton btForgatasAlaphelyzet = viewInflated.findViewById(R.id.btforgatas1);
                // The four preset buttons only overwrite the rotation text. The value is still
                // checked when OK is pressed.
                btForgatasAlaphelyzet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etRotation.setText("0");
                    }
                });
                final AppCompatButton btForgatas90fok = viewInflated.findViewById(R.id.btforgatas2);
                btForgatas90fok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etRotation.setText("90");
                    }
                });
                final AppCompatButton btForgatas180fok = viewInflated.findViewById(R.id.btforgatas3);
                btForgatas180fok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etRotation.setText("180");
                    }
                });
                final AppCompatButton btForgatas270fok = viewInflated.findViewById(R.id.btforgatas4);
                btForgatas270fok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etRotation.setText("270");
                    }
                });

                TextView ET_mertekegyseg = viewInflated.findViewById(R.id.tvNEWTEXTUnit);
                ET_mertekegyseg.setText(UnitHelper.getDefaultUnit());

                alert.setView(viewInflated);
                // The null listener is deliberate. The real OK handler is attached to the button
                // after show(), so a failed check can return without AlertDialog closing the
                // dialog automatically.
                alert.setPositiveButton("OK", null);
                alert.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // myMetricText may be null here when the defaults were being edited, and
                        // it is passed on unchanged.
                        cancelSettingsDialog(myMetricText);
                    }
                });
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancelSettingsDialog(myMetricText);
                    }
                });
                dialog = alert.create();
                dialog.show();
                // Set after show(), so back presses and outside touches no longer close the
                // dialog. Only the two buttons can end it.
                dialog.setCancelable(false);
                // Every dismissal, whether through OK or Cancel, runs revertLastMode and so undoes
                // the saveLastMode done at the start of show().
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        revertLastMode();
                    }
                });
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // getButton returns the button only once the dialog has been shown, which is why
                // this listener comes after dialog.show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
//SZÖVEG HOSSZABBSÁG ELLENŐRZÉSE----------------------------------------------------------------------------
                        if (metricTextInputString.getText().length() == 0 && !isAutoNumber.isChecked()) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_TEXT_NEMIRTBESZOVEGET);
                            metricTextInputString.setSelected(true);
                            return;
                        }
//CSAK ASCII KARAKTEREK ENGEDÉLYEZETTEK, AZ ÉKEZETEKET ELTÁVOLÍTJA----------------------------------------------------------------
                        if (containsNonASCIICharacters(metricTextInputString.getText().toString())) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_TEXT_ONLY_ASCII);
                            metricTextInputString.setText(deAccent(metricTextInputString.getText().toString()));
                            metricTextInputString.setSelected(true);
                            return;
                        }
                        if (metrictextSize.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            metrictextSize.setSelected(true);
                            return;
                        }
                        if (etRotation.getText().length() == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            etRotation.setSelected(true);
                            return;
                        }
                        // The count field is only required when auto-numbering is ticked. An empty
                        // field is reset to "0" and the dialog stays open.
                        if (ETnumbercount.getText().length() == 0 && isAutoNumber.isChecked()) {//csak akkor számít, ha számozás van pipálva
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            ETnumbercount.setText("0");
                            return;
                        }
                        try {
                            // These parse calls are a trial run: any NumberFormatException shows
                            // one toast and keeps the dialog open. The values are parsed again
                            // below once all are known to be valid.
                            Float.parseFloat(etRotation.getText().toString());
                            Float.parseFloat(metrictextSize.getText().toString());
                            if (ETnumbercount.getText().length() > 0) Integer.parseInt(ETnumbercount.getText().toString());
                        } catch (NumberFormatException e) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                            return;
                        }
                        Float rotation = Float.parseFloat(etRotation.getText().toString());//nem kell a getinputatvaltva mert fokról fokra kell menjen
                        // The accepted range is 0 to 360 inclusive. A value outside it is replaced
                        // with its normalized form and must be confirmed again, for example 450
                        // becomes 90 and -30 becomes 330.
                        if (rotation < 0 || rotation > 360) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_FORGATAS_FORGASSZOGTOBBSZOROSVAGY0);
                            etRotation.setText(String.valueOf(getNormalizedAngle(rotation)));
                            return;
                        }
                        // The entered height is converted with PCB.getInputAtvaltvaHaKell before
                        // the limits are checked. Zero is rejected. Above 50, the field is reset
                        // to 50 converted back through PCB.getOutputAtvaltvaHaKell.
                        Float magassag = PCB.getInputAtvaltvaHaKell(Float.parseFloat(metrictextSize.getText().toString()));
                        if (magassag == 0) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_TEXT_MAGASSAG0);
                            return;
                        }
                        if (magassag > 50) {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_TEXT_MAGASSAGTULNAGY);
                            metrictextSize.setText(String.valueOf(PCB.getOutputAtvaltvaHaKell(50)));
                            return;
                        }

                        final String dialogText = metricTextInputString.getText().toString();
                        final float dialogTextSize = PCB.getInputAtvaltvaHaKell(Float.parseFloat(metrictextSize.getText().toString()));
                        final float dialogRotation = Float.parseFloat(etRotation.getText().toString());
                        final boolean dialogHorizontal = isHorizontal.isChecked();
                        final boolean dialogVertical = isVertical.isChecked();
                        boolean autoNumbered = isAutoNumber.isChecked();
                        // The count is read only when the field has text; otherwise it is 0.
                        int numberCount = (ETnumbercount.getText().length() > 0) ? Integer.parseInt(ETnumbercount.getText().toString()) : 0;

                        // In defaults mode only the static defaults change and no element is
                        // touched. The auto-number flag and count are stored only in this branch.
                        if (myMetricText == null) {
                            MetricText.setStszoveg(dialogText);
                            MetricText.setStmagassag(dialogTextSize);
                            MetricText.setStrotation(dialogRotation);
                            MetricText.setStHorizontal(dialogHorizontal);
                            MetricText.setStVertical(dialogVertical);
                            MetricText.isAutoNumbered = autoNumbered;
                            MetricText.numberCount = numberCount;
                        } else {
                            // Element changes run on the update thread. The new MetricText is a
                            // template at position 0,0 that carries the dialog values, and
                            // Selector.modifySelectedItems receives it. cancelSettingsDialog is
                            // then called with the original selection.
                            PCB.activity.runOnUpdateThread(new Runnable() {
                                public void run() {
                                    Selector.modifySelectedItems(new MetricText(
                                            dialogText, 0, 0,
                                            dialogTextSize, dialogVertical, dialogHorizontal,
                                            dialogRotation, 0));
                                    cancelSettingsDialog(myMetricText);
                                }
                            });

                        }
                        // The mode is set to TEXT_MOD on both paths, but the dismiss that follows
                        // runs revertLastMode through the listener set above.
                        PCBHUD.setMode(PCB.PCBMODE.TEXT_MOD);
                        // Any exception from hiding the keyboard or dismissing is printed. In that
                        // case the dialog may stay on screen.
                        try {
                            PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Has an empty body, so the call at the top of show() has no effect.
     */
    private static void sendScreenToAnalytics(String aSzerkesztesErtek) {
    }

    private static String deAccent(String string) {
        // NFD splits each accented letter into its base letter plus combining marks, and the
        // pattern then removes those marks. For example, "é" becomes "e".
        String input = Normalizer.normalize(string, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(input).replaceAll("");
    }

    private static boolean containsNonASCIICharacters(String string) {
        // canEncode is false when any character lies outside US-ASCII. An empty string encodes, so
        // the result is then false.
        Charset charset = Charset.forName("US-ASCII");
        CharsetEncoder encoder = charset.newEncoder();
        return !encoder.canEncode(string);
    }

    /**
     * Takes the remainder, adds 360 if the value is not positive, then takes the remainder again, giving a result from 0 up to
     * but not including 360. For example, -90 gives 270, 0 goes to 360 and back to 0, and 450
     * gives 90.
     */
    private static float getNormalizedAngle(float angle) {
        angle = angle % 360;
        if (!(angle > 0)) {
            angle += 360;
        }
        return angle % 360;
    }

}
