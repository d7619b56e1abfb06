/*
 * Shows a modal dialog on the UI thread for editing the three auto-route values kept in the
 * AutoRouteParameterHolder singleton: line width, minimum distance and distance from the board
 * side. The fields are filled from the holder in millimetres and capped at 10 mm. Pressing OK
 * hides the keyboard, validates all three and writes them back only when every check passes, so
 * the holder never receives a partial update. Cancel closes the dialog without touching the
 * holder.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.auto_route.AutoRouteParameterHolder;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.uielements.floatinputedittext.SimpleFloatInputEditText;

public class SettingsDialog_AutoRoute {


    public static void show(){
        // Posted to the UI thread so show can be called from any thread, since the views and the
        // dialog must be created there.
        PCB.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(PCB.activity);

                LayoutInflater bf2 = (LayoutInflater) EditorBaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = bf2.inflate(R.layout.setting_autoroute, null);

                final SimpleFloatInputEditText et_autoroute_linewidth = (SimpleFloatInputEditText) v.findViewById(R.id.et_autoroute_linewidth);
                final SimpleFloatInputEditText et_autoroute_min_distance = (SimpleFloatInputEditText) v.findViewById(R.id.et_autoroute_mindistance);
                final SimpleFloatInputEditText et_dist_boardside = (SimpleFloatInputEditText) v.findViewById(R.id.et_autoroute_boardsidedistance);

                //get and set the autoroute settings
                et_autoroute_linewidth.setValueInMM(AutoRouteParameterHolder.getInstance().getLineWidth());
                et_autoroute_min_distance.setValueInMM(AutoRouteParameterHolder.getInstance().getMinimumDistance());
                et_dist_boardside.setValueInMM(AutoRouteParameterHolder.getInstance().getDistanceFromBoardSide());

                et_autoroute_linewidth.setMaxMetricValue(10.0f);
                et_autoroute_min_distance.setMaxMetricValue(10.0f);
                et_dist_boardside.setMaxMetricValue(10.0f);

                // The positive button gets no listener here because its real handler is set after
                // show; a builder listener would close the dialog even when validation fails.
                builder.setPositiveButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_OK), null);
                builder.setNegativeButton(EditorBaseActivity.getContext().getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /*on cancel*/
                    }
                });

                builder.setView(v);

                final AlertDialog dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // show must come before getButton below, which has no button to return for a
                // dialog not yet shown. Turning off cancelable means back presses and outside taps
                // cannot close it, leaving only OK with valid input or Cancel.
                dialog.show();
                dialog.setCancelable(false);
                // Keeps the soft keyboard from opening by itself when the dialog appears.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the button's own click listener skips AlertDialog's automatic dismiss,
                // so the dialog stays open until the code below calls dismiss.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PelmeRenApplication.hideKeyboardFromDialog(dialog, EditorActivity.getActivity());

                        // The && chain stops at the first field that fails, so later fields are
                        // not checked on that click.
                        if (
                                et_autoroute_linewidth.isValid(false)
                                &&
                                et_autoroute_min_distance.isValid(false)
                                        &&
                                        et_dist_boardside.isValid(true)
                        )
                        {

                            //SET AND STORE THE VALUES PASSED FROM THE EDIT TEXTS
                            AutoRouteParameterHolder.getInstance()
                                    .setLineWidth(
                                            et_autoroute_linewidth.getValueInMM()
                                    );

                            AutoRouteParameterHolder.getInstance()
                                    .setMinimumDistance(
                                            et_autoroute_min_distance.getValueInMM()
                                    );

                            AutoRouteParameterHolder.getInstance()
                                    .setDistanceFromBoardSide(
                                            et_dist_boardside.getValueInMM()
                                    );




                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }



}
