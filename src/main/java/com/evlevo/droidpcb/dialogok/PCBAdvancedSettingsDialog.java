package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.settingsdialogok.EditorAdvancedSettings;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;
import com.evlevo.droidpcb.units.UnitHelper;
import com.evlevo.droidpcb.utils.DefaultValues;
import com.evlevo.uielements.floatinputedittext.PCBFloatInputEdittText;
import com.evlevo.uielements.floatinputedittext.PCBUnitTextView;

import org.json.JSONObject;

/**
 * Dialog to show advanced settings for PCB
 */
public class PCBAdvancedSettingsDialog {
    public static final String LOGTAG = "PCBSettingsAdvanced";

    PCBFloatInputEdittText fet_rasterSize = null;

    PCBFloatInputEdittText fet_boardHeight = null;
    PCBFloatInputEdittText fet_boardWidth = null;

    EditorAdvancedSettings initialSettings = null;

    public void show(final Context mContext) {

        // Runs on the UI thread because the dialog and its views must be built there.
        PCB.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Snapshot taken before any edit. It is used to skip unchanged saves and to
                // restore values on cancel.
                initialSettings = getActualEditorSettings();
                PcbLog.d(LOGTAG, "open advanced settings, initial set:" + initialSettings.toString());
                //  get view for dialog
                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View pcbSettingsDialog = inf.inflate(R.layout.content_dialog_advancedsettings, null);

                //  buttons in the dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(PCB.activity);
                builder.setView(pcbSettingsDialog);

                // Null listeners here. The positive listener is replaced after show(), so invalid
                // input keeps the dialog open instead of closing it.
                builder.setPositiveButton(mContext.getString(R.string.done), null);
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelling runs the cancel listener below, which restores the initial settings
                        dialog.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();

                dialog.setCancelable(false);

                // hide the soft keyboard
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // getButton only returns the button once the dialog is shown, so this must follow
                // show().
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fields are assigned by initUIElements at the end of run(), before
                        // any click can arrive. If any value is invalid the dialog stays open.
                        if (fet_boardHeight.isValid() && fet_boardWidth.isValid() && fet_rasterSize.isValid()) {
                            EditorAdvancedSettings newSettings = getSettingsFromDialogView(pcbSettingsDialog);
                            // Equal settings change nothing and add no history entry.
                            if (!newSettings.equals(initialSettings)) {
                                PcbLog.d(LOGTAG, "settings changed to:" + newSettings.toString());
                                // The radio buttons already set the global unit, so put back the
                                // initial unit first; the history entry then records it as prior.
                                PCB.metricUnitKelle = initialSettings.isMetricNeeded();
                                PCBAdvancedSettingsDialog.actualizeSettingsForEditor(newSettings,true);
                            }
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PcbLog.d(LOGTAG, "settings dialog canceled, resetTemporaryRubberWire values to the initial settings");
                        // reset in case they were changed
                        if (initialSettings != null) {
                            // Restores without a history entry, which also reverts unit changes
                            // the radio buttons applied directly to PCB.
                            actualizeSettingsForEditor(initialSettings,false);
                        }
                    }
                });

                // Assigns the input fields and listeners. The fields stay null until this runs.
                initUIElements(pcbSettingsDialog);
            }
        });
    }

    /**
     * Fill the current editor values into the text views of the dialog
     */
    private void initUIElements(View view) {
        fet_boardHeight = (PCBFloatInputEdittText) view.findViewById(R.id.et_board_size_height);
        fet_boardWidth = (PCBFloatInputEdittText) view.findViewById(R.id.et_board_size_width);
        fet_rasterSize = (PCBFloatInputEdittText) view.findViewById(R.id.et_raster_size);

        // Values are kept in mm, and the field shows them in the current unit.
        if (fet_boardHeight != null) fet_boardHeight.setValueInMM(PCB.getSizeY());
        if (fet_boardWidth != null) fet_boardWidth.setValueInMM(PCB.getSizeX());
        if (fet_rasterSize != null) fet_rasterSize.setValueInMM(PCB.getRasterSize());

        // get actual unit from static variable and initialize the views
        initUnitTextViews(view);

        // set texts and click listeners of the raster buttons
        if (fet_rasterSize != null) {
            initRasterSetterButtons(view);
        }

        initUnitRadioButtons(view);
    }

    /**
     * Sets the check states of the unit radio buttons and adds the button click listeners
     *
     * @param dialogView the view of the dialog
     */
    private void initUnitRadioButtons(final View dialogView) {

        // Set actual state
        final AppCompatRadioButton rbMetric = (AppCompatRadioButton) dialogView.findViewById(R.id.rb_mm);
        final AppCompatRadioButton rbMil = (AppCompatRadioButton) dialogView.findViewById(R.id.rb_mil);

        if (UnitHelper.isMetricNeeded()) {
            rbMetric.setChecked(true);
            rbMil.setChecked(false);
        } else {
            rbMetric.setChecked(false);
            rbMil.setChecked(true);
        }

        // add click events to the buttons
        rbMetric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the global unit at once, before Done is pressed; cancel restores it from
                // initialSettings. Unit labels and raster button texts are redrawn for the new
                // unit.
                PCB.metricUnitKelle = true;
                initUnitTextViews(dialogView);
                if (fet_rasterSize != null) initRasterSetterButtons(dialogView);

                // refresh the input values in the new unit
                if (fet_boardHeight != null) fet_boardHeight.setValueInMM(PCB.getSizeY());
                if (fet_boardWidth != null) fet_boardWidth.setValueInMM(PCB.getSizeX());
                if (fet_rasterSize != null) fet_rasterSize.setValueInMM(PCB.getRasterSize());

            }
        });

        rbMil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PCB.metricUnitKelle = false;
                initUnitTextViews(dialogView);
                if (fet_rasterSize != null) initRasterSetterButtons(dialogView);

                // refresh the input values in the new unit
                if (fet_boardHeight != null) fet_boardHeight.setValueInMM(PCB.getSizeY());
                if (fet_boardWidth != null) fet_boardWidth.setValueInMM(PCB.getSizeX());
                if (fet_rasterSize != null) fet_rasterSize.setValueInMM(PCB.getRasterSize());
            }
        });

        // also for the raster visualization
        final AppCompatRadioButton rb_gridraster_display = (AppCompatRadioButton) dialogView.findViewById(R.id.rb_gridraster);
        final AppCompatRadioButton rb_dotraster_display = (AppCompatRadioButton) dialogView.findViewById(R.id.rb_dotraster);

        // Sets only the initial state. The checked raster style is read back in
        // getSettingsFromDialogView.
        if (PCB.isGridRasterNeeded) {
            rb_gridraster_display.setChecked(true);
            rb_dotraster_display.setChecked(false);
        } else {
            rb_gridraster_display.setChecked(false);
            rb_dotraster_display.setChecked(true);
        }
    }

    /**
     * Change the text of the unit values
     *
     * @param view the view of the dialog
     */
    private void initUnitTextViews(View view) {
        PCBUnitTextView tvUnit1 = (PCBUnitTextView) view.findViewById(R.id.tv_unit_01);
        PCBUnitTextView tvUnit2 = (PCBUnitTextView) view.findViewById(R.id.tv_unit_02);
        PCBUnitTextView tvUnit3 = (PCBUnitTextView) view.findViewById(R.id.tv_unit_03);

        tvUnit1.refresUnit();
        tvUnit2.refresUnit();
        tvUnit3.refresUnit();
    }

    /**
     * Changes the displayed button texts and initializes the button press event listeners
     *
     * @param view the view of the dialog
     */
    private void initRasterSetterButtons(final View view) {
        final Button b1_27 = (Button) view.findViewById(R.id.bt_1_27);
        final Button b0_635 = (Button) view.findViewById(R.id.bt_0_635);
        final Button b0_3175 = (Button) view.findViewById(R.id.bt_0_3175);
        final Button b0_15875 = (Button) view.findViewById(R.id.bt_0_15875);
        final Button b0_079375 = (Button) view.findViewById(R.id.bt_0_079375);


        // set texts
        b1_27.setText(Float.toString(DefaultValues.RASTER_1_27.getValueForOutput()));
        b0_635.setText(Float.toString(DefaultValues.RASTER_0_635.getValueForOutput()));
        b0_3175.setText(Float.toString(DefaultValues.RASTER_0_3175.getValueForOutput()));
        b0_15875.setText(Float.toString(DefaultValues.RASTER_0_15875.getValueForOutput()));
        b0_079375.setText(Float.toString(DefaultValues.RASTER_0_079375.getValueForOutput()));

        // set listeners
        View.OnClickListener buttonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fet_rasterSize != null) {
                    // The label text is copied as-is, so the field reads it in the current unit.
                    fet_rasterSize.setText(((Button) v).getText());
                }
            }
        };

        b1_27.setOnClickListener(buttonClick);
        b0_635.setOnClickListener(buttonClick);
        b0_3175.setOnClickListener(buttonClick);
        b0_15875.setOnClickListener(buttonClick);
        b0_079375.setOnClickListener(buttonClick);
    }

    /**
     * Retrieves the values of the advanced settings from the dialog and returns them
     *
     * @param view the view of the dialog
     * @return the new settings for the editor based on the advanced settings dialog
     */
    private EditorAdvancedSettings getSettingsFromDialogView(View view) {
        final AppCompatRadioButton gridRaster = (AppCompatRadioButton) view.findViewById(R.id.rb_gridraster);
        final AppCompatRadioButton rbMetric = (AppCompatRadioButton) view.findViewById(R.id.rb_mm);

        // A missing field falls back to the current board value, in mm.
        float boardWidth = fet_boardWidth != null ? fet_boardWidth.getValueInMM() : PCB.getSizeX();
        float boardHeight = fet_boardHeight != null ? fet_boardHeight.getValueInMM() : PCB.getSizeY();
        float gridSize = fet_rasterSize != null ? fet_rasterSize.getValueInMM() : PCB.getRasterSize();

        return new EditorAdvancedSettings(boardWidth, boardHeight, gridSize,
                                            rbMetric.isChecked(), gridRaster.isChecked());
    }

    /**
     * Changes the settings for the editor and adds entries to the history
     *
     * @param newSettings the new values for the editor
     * @param addEntryToHistory whether an entry for the changes should be added to the history
     */
    public static void actualizeSettingsForEditor(final EditorAdvancedSettings newSettings, final boolean addEntryToHistory) {

        // Applied on the update thread, not on the caller's thread.
        PCB.activity.runOnUpdateThread(new Runnable() {
            public void run() {
                Step currentStep = new Step(Step.Type.UPDATE_SETTINGS);

                // Old state is captured before any setter runs, so the undo step holds the prior
                // values.
                JSONObject oldData = new EditorAdvancedSettings(PCB.getSizeX(), PCB.getSizeY(), PCB.getRasterSize(),
                        PCB.metricUnitKelle, PCB.isGridRasterNeeded).toJson();

                // change old values to new values
                PCB.metricUnitKelle = newSettings.isMetricNeeded();
                PCB.setSizeX(newSettings.getBoardWidth());
                PCB.setSizeY(newSettings.getBoardHeigth());
                PCB.isGridRasterNeeded = newSettings.isGridRasterNeeded();
                PCB.setRasterSize(newSettings.getBoardRasterSize());

                // add actual settings to undo/redo list
                if (addEntryToHistory) {
                    // Read back from PCB after the setters rather than taken from newSettings.
                    JSONObject newData = new EditorAdvancedSettings(PCB.getSizeX(), PCB.getSizeY(), PCB.getRasterSize(),
                            PCB.metricUnitKelle, PCB.isGridRasterNeeded).toJson();
                    currentStep.add(oldData, newData);
                    UndoManager.getInstance().addToUndoList(currentStep);
                }
            }
        });

    }

    /**
     * Get the current values and return them
     * @return the current settings of the editor
     */
    private EditorAdvancedSettings getActualEditorSettings() {
        return new EditorAdvancedSettings(PCB.getSizeX(), PCB.getSizeY(), PCB.getRasterSize(), PCB.metricUnitKelle, PCB.isGridRasterNeeded);
    }

}
