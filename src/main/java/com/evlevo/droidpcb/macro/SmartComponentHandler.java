/*
 * Parses a macro JSON string into an ElementGroup and offers a dialog where the user picks the
 * board side and can turn through points into vias. After that choice, the group is placed at the
 * stored camera center through MacroCreator.putMacroToPanel. If parsing fails, the component stays
 * null and only a toast appears instead of the dialog. The OK handler changes mComponent in place
 * before placing it.
 */
package com.evlevo.droidpcb.macro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartComponentHandler {

    public static final String LOGTAG = "SmartComponentHandler";

    ElementGroup mComponent = null;
    MetricKoordinata mCameraCenter = null;

    /**
     * Every exception from parsing or from building the group is caught, so construction always
     * succeeds. A failure leaves mComponent null, which the dialog method checks.
     */
    public SmartComponentHandler(String macroJsonString, MetricKoordinata cameraCenter){
        mCameraCenter = cameraCenter;
        try {
            JSONObject macroJson = new JSONObject(macroJsonString);
            mComponent = new ElementGroup(macroJson);
        } catch (JSONException e) { // not a valid macro JSON
            mComponent = null;
            PcbLog.e(LOGTAG,"invalid macro Json", e);
        } catch (Exception e) {
            mComponent = null;
            PcbLog.e(LOGTAG,"unknown exception, maybe invalid macro", e);
        }
    }

    public void showPutMacroToPanelDialog(Context ctx){
        // Both the parsed component and a placement point are required; a null in either leads to
        // the toast branch.
        if (mComponent != null && mCameraCenter != null) {
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View content = inflater.inflate(R.layout.smartcomponenthandler_dialog_layout_img, null);

            final AppCompatCheckBox cb_IsViaNeeded = (AppCompatCheckBox) content.findViewById(R.id.cb_isvianeeded);
            final RadioGroup rg_boardSide = (RadioGroup) content.findViewById(R.id.rg_boardside);
            final AppCompatRadioButton rb_top = (AppCompatRadioButton) content.findViewById(R.id.rb_top);
            final AppCompatRadioButton rb_bottom = (AppCompatRadioButton) content.findViewById(R.id.rb_bottom);

            final ImageView iv_boardSide = (ImageView) content.findViewById(R.id.iv_board_side);
            // The preview image is turned 180 degrees for the bottom side and 0 for the top.
            rg_boardSide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(rb_top.isChecked()) {
                        iv_boardSide.setRotation(0);
                    }else{
                        iv_boardSide.setRotation(180);
                    }
                }
            });
            // The original side is captured once so the OK handler can compare it with the user's
            // choice.
            final boolean isOriginallyOnTop = mComponent.isOnTopSide();
            rb_top.setChecked(isOriginallyOnTop);
            rb_bottom.setChecked(!isOriginallyOnTop);

            b.setPositiveButton(ctx.getResources().getString(R.string.GENERAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Via conversion happens before any flip and before placement.
                    if (cb_IsViaNeeded != null) { //Via flag checked
                        if(cb_IsViaNeeded.isChecked()) {
                            mComponent.setAllTroughPointToVIA();
                        }
                    }
                    boolean shouldFlip = false;
                    // A flip happens only when the chosen side differs from the original one. A
                    // top component with bottom chosen flips; a top component with top chosen does
                    // not.
                    if((rb_bottom.isChecked() && isOriginallyOnTop) || (rb_top.isChecked() && !isOriginallyOnTop)) {
                        shouldFlip = true;
                    }
                    if(shouldFlip){
                        mComponent.iterateTroughtElementsAndMoveThemToOtherSide();
                    }

                    // shouldFlip also serves as the mirror flag, so a flipped group is mirrored
                    // vertically after it is added. autoSelect true leaves the placed group
                    // selected in selection mode.
                    MacroCreator.putMacroToPanel(mCameraCenter, mComponent, true, shouldFlip);

                }
            });
            b.setNegativeButton(ctx.getResources().getString(R.string.GENERAL_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Do nothing, closes
                }
            });

            b.setTitle(ctx.getString(R.string.add_macro_dialog_title));
            b.setView(content);


            AlertDialog alert = b.create();
            alert.show();
            // Keeps the soft keyboard hidden while the dialog is open.
            alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } else {
            PcbLog.d(LOGTAG, "mComponent is null");
            // Shown when the JSON could not be parsed or no camera center was given.
            Toast.makeText(ctx, "Invalid macro, please try again", Toast.LENGTH_LONG).show();
            return;
        }
    }

    private void setAllTroughHolesToVIA(boolean isVia) {
    }

}
