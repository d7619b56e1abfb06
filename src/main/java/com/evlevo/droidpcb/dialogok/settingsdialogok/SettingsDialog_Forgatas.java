/*
 * Shows a dialog on the UI thread that asks for a rotation angle and prefills it with the last
 * angle stored in PCB.forgatasszog. Four preset buttons only overwrite the text field. The OK
 * handler is attached after show(), so it can reject bad input and keep the dialog open. Accepted
 * input goes to the engine's update thread, which stores the angle and then calls
 * Selector.kijeloltekforgatasa() on that thread. Cancel closes the dialog without changing any
 * state.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.selector.Selector;

/**
 * Forgatasszog beallitasa es a kijelolt elemek forgatasa.
 */
public class SettingsDialog_Forgatas
{

    /**
     * Safe to call from any thread because all view work is posted through runOnUiThread. That
     * call runs the block at once only when the caller is already on the UI thread.
     */
    public static void show() {
        sendScreenToAnalytics("SettingsDialog_Forgatas");
        PCB.activity.runOnUiThread(new Runnable() {
            public void run() {

                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(PCB.activity);
                LayoutInflater inflater = (LayoutInflater)EditorBaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final ViewGroup nullParent = null;
                View view = inflater.inflate(R.layout.forgatassettingslayout, nullParent);
                final AppCompatEditText EtForgatasszog = view.findViewById(R.id.Etforgatasszoge);

                // Float.toString produces text such as "90.0", which Float.parseFloat reads back
                // unchanged when OK is pressed.
                EtForgatasszog.setText(Float.toString(PCB.forgatasszog));		// alapban az utolso forgatasszoget ajanlja fel

                // The preset buttons only replace the text. Nothing is rotated until OK is pressed
                // and the value passes validation.
                Button buttonForgatas90 = view.findViewById(R.id.BT_FORGATAS_90);
                buttonForgatas90.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EtForgatasszog.setText("90");
                    }
                });

                Button buttonForgatas45 = view.findViewById(R.id.BT_FORGATAS_45);
                buttonForgatas45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EtForgatasszog.setText("45");
                    }
                });

                Button buttonForgatas15 = view.findViewById(R.id.BT_FORGATAS_15);
                buttonForgatas15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EtForgatasszog.setText("15");
                    }
                });

                Button buttonForgatas5 = view.findViewById(R.id.BT_FORGATAS_5);
                buttonForgatas5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EtForgatasszog.setText("5");
                    }
                });


                try 				//OK gomb szovege
                {
                    // The listener is null here because the real OK handler is set on the button
                    // after show(). AlertDialog.getButton returns null before the dialog is shown.
                    alertdialog.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try 				//Cancel gomb szovege
                {
                    // The empty listener just lets the dialog dismiss itself, so PCB.forgatasszog
                    // keeps its previous value.
                    alertdialog.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                alertdialog.setView(view);
                final AlertDialog dialog = alertdialog.create();
                dialog.show();
                // With this call after show(), back presses and outside touches no longer close
                // the dialog, so only OK or Cancel end it.
                dialog.setCancelable(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);			//a szoveges bevitelt nem nyitja meg a billentyuzetet

                //overrideolom az OK gomb onClick-jet, csak igy lehet megakadalyozni egy rossz bemenet eseten
                //a dialog.dismiss() vegrehajtodat
                dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: empty text, then unparsable text, then range.
                        // Each failure shows a toast and returns, leaving the dialog open. 0 and
                        // 360 themselves are accepted.
                        if (EtForgatasszog.getText().length()!=0)
                        {
                            Float forgatasszog;
                            try
                            {
                                forgatasszog = Float.parseFloat(EtForgatasszog.getText().toString());
                            }
                            catch (NumberFormatException e)
                            {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                                return;
                            }

                            if(forgatasszog < 0 || forgatasszog > 360) 			// figyelmeztetunk, ha helytelen a forgatasszog...
                            {
                                Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_FORGATAS_FORGASSZOGTOBBSZOROSVAGY0);
                                // Only the text is corrected, and OK must be pressed again. For
                                // example, 450 becomes "90.0", which then passes.
                                EtForgatasszog.setText(Float.toString(forgatasszog % 360f));					// ...es javitjuk, mielott bezarnank az ablak
                                return;
                            }

                            // Inside the runnable, the angle is parsed again from the field. It is
                            // written to PCB.forgatasszog before Selector.kijeloltekforgatasa()
                            // runs on the same thread, and that stored value also prefills the
                            // next dialog.
                            EditorBaseActivity.getActivity().getEngine().runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    PCB.forgatasszog = (Float.parseFloat(EtForgatasszog.getText().toString()));				// elmentjuk a forgatasszoget a jovo alkalomra is...

                                    Selector.kijeloltekforgatasa();
                                }
                            });

                            // The dialog is dismissed right after posting, without waiting for the
                            // update thread to run the rotation.
                            PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());
                            dialog.dismiss();
                        }
                        else
                        {
                            Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.TOASTWARNING_URESMEZOSZAM);
                        }
                    }
                });
            }
        });
    }

    private static void sendScreenToAnalytics(String screenLabel)
    {
    }
}
