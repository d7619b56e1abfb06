/*
 * Shows a full-screen dialog for the design rule check settings and stores them as JSON in the
 * app's default SharedPreferences. show loads the current DrcConfig through loadDrcConfig, fills
 * eight checkboxes and six number fields from it, and lets each of six checkboxes enable or
 * disable its field. On confirm it requires at least one checked rule and six valid fields, then
 * builds a new DrcConfig, saves it with saveDrcConfig and clears the stored DRC result.
 * loadDrcConfig falls back to built-in defaults when nothing usable is stored.
 */
package com.evlevo.droidpcb.dialogok.settingsdialogok;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.drc_check.DRCResultHolder;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.fsdialog.callbacks.FSDialogButtonClickListener;
import com.evlevo.fsdialog.ui.FSDialog;
import com.evlevo.uielements.floatinputedittext.SimpleFloatInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDialog_DRC {


    /**
     * Tag for the PcbLog messages written while saving and loading.
     */
    public final static String LOGTAG="DRC_CONFIG_DIALOG";
    /**
     * Preference key under which saveDrcConfig writes and loadDrcConfig reads the config JSON
     * string.
     */
    public final static String KEY_DRC_CONFIG="DRC_CONFIG";





    public static void show(){

        // All view work happens inside this UI-thread runnable, so show may be called from another
        // thread.
        PCB.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // load the config
                DrcConfig drcConfig=loadDrcConfig();

                // Auto-dismiss is off, so the confirm and discard buttons leave the dialog open
                // until their listeners call dismiss; a failed validation therefore keeps the
                // user's input on screen.
                final FSDialog fsDialog=new FSDialog.FsDialogBuilder(PCB.activity)
                        .setLayoutResource(R.layout.settings_drc)
                        .setTitleBackgroundColorRes(R.color.colorPrimary)
                        .setBackgroundColorRes(R.color.dark_background)
                        .setAutoDismiss(false)
                        .setTitle(EditorActivity.getActivity().getString(R.string.drc_parameters))
                        .setConfirmString(EditorActivity.getActivity().getString(R.string.save))

                        .build();

            fsDialog.show();

            // Every checkbox and field below is looked up in this view, which holds the
            // settings_drc layout.
            final View v=fsDialog.getContentView();
            //get content

            final String minimumDistanceFromCopperString =EditorActivity.getActivity().getString(R.string.minimum_distance_from_copper);
            final String minimumDistanceFromDrillingsString =EditorActivity.getActivity().getString(R.string.minimum_distance_from_drillings);
            final String minimumDrillholeDiameterString =EditorActivity.getActivity().getString(R.string.minimum_drillhole_diameter);
            final String minimumTrackWidthString =EditorActivity.getActivity().getString(R.string.minimum_track_width);
            final String minimumAnnularRingSizeString =EditorActivity.getActivity().getString(R.string.minimum_annular_ring_size);
            final String minimumDistanceFromBoardSideString = EditorActivity.getActivity().getString(R.string.minimum_distance_board_side);

            View tv_drc_copper_min_distance=v.findViewById(R.id.tv_drc_copper_min_distance);
            View tv_drc_distance_from_drillings=v.findViewById(R.id.tv_drc_distance_from_drillings);
            View tv_drc_drillings_minimum=v.findViewById(R.id.tv_drc_drillings_minimum);
            View tv_drc_track_min=v.findViewById(R.id.tv_drc_track_min);
            View tv_drc_annular_ring_min=v.findViewById(R.id.tv_drc_annular_ring_min);
            View tv_drc_distance_from_board_side=v.findViewById(R.id.tv_distance_from_board_side);


            // Eight rule switches: six pair with a number field below, while the contact and text
            // overlap switches have no value.
            final CheckBox cb_drc_copper_min_distance=(CheckBox)v.findViewById(R.id.cb_drc_copper_min_distance);
            final CheckBox cb_drc_distance_from_drillings=(CheckBox)v.findViewById(R.id.cb_drc_distance_from_drillings);
            final CheckBox cb_drc_drillings_minimum=(CheckBox)v.findViewById(R.id.cb_drc_drillings_minimum);
            final CheckBox cb_drc_track_min=(CheckBox)v.findViewById(R.id.cb_drc_track_min);
            final CheckBox cb_drc_annular_rin_min=(CheckBox)v.findViewById(R.id.cb_drc_annular_ring_min);
            final CheckBox cb_drc_distance_from_board_side=(CheckBox)v.findViewById(R.id.cb_drc_distance_from_board_side);
            final CheckBox cb_drc_connection_overlap=(CheckBox)v.findViewById(R.id.cb_drc_contacts_overlap);
            final CheckBox cb_drc_text_overlap=(CheckBox)v.findViewById(R.id.cb_drc_text_overlap);

            // Each field holds a distance or size in millimetres, written through setValueInMM and
            // read through getValueInMM.
            final SimpleFloatInputEditText et_drc_copper_min_distance=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_copper_min_distance);
            final SimpleFloatInputEditText et_drc_distance_from_drillings=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_distance_from_drillings);
            final SimpleFloatInputEditText et_drc_drillings_minimum=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_drillings_minimum);
            final SimpleFloatInputEditText et_drc_track_min=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_track_min);
            final SimpleFloatInputEditText et_drc_annular_ring_min=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_annular_ring_min);
            final SimpleFloatInputEditText et_drc_distance_from_board_side=(SimpleFloatInputEditText) v.findViewById(R.id.et_drc_distance_from_board_side);

            /*
                default checked values for the switches
             */
            cb_drc_copper_min_distance.setChecked(true);
            cb_drc_distance_from_drillings.setChecked(true);
            cb_drc_drillings_minimum.setChecked(true);
            cb_drc_track_min.setChecked(true);
            cb_drc_annular_rin_min.setChecked(true);
            cb_drc_distance_from_board_side.setChecked(true);
            cb_drc_connection_overlap.setChecked(true);
            cb_drc_text_overlap.setChecked(true);

            /*
                listeners to change the clickable state of editTexts by selecting or unselecting the swithces
             */
            cb_drc_copper_min_distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Only the enabled state changes; the value stays in the field and is still
                    // read and validated on confirm while disabled.
                    et_drc_copper_min_distance.setEnabled(isChecked);

                }
            });

            cb_drc_distance_from_drillings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    et_drc_distance_from_drillings.setEnabled(isChecked);

                }
            });

            cb_drc_drillings_minimum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    et_drc_drillings_minimum.setEnabled(isChecked);

                }
            });

            cb_drc_track_min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    et_drc_track_min.setEnabled(isChecked);

                }
            });

            cb_drc_annular_rin_min.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    et_drc_annular_ring_min.setEnabled(isChecked);

                }
            });

            cb_drc_distance_from_board_side.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    et_drc_distance_from_board_side.setEnabled(isChecked);

                }
            });

            // Applied after the listeners are attached and after every switch was set to true:
            // CompoundButton calls its listener only on a real change, so each false value here
            // fires the listener and disables the paired field, while a true value changes
            // nothing. Example: a stored config with active_trackWidthMin false turns
            // cb_drc_track_min off, and et_drc_track_min becomes disabled.
            cb_drc_copper_min_distance.setChecked(drcConfig.isActive_distanceFromCopperMin());
            cb_drc_distance_from_drillings.setChecked(drcConfig.isActive_distanceFromDrillingsMin());
            cb_drc_drillings_minimum.setChecked(drcConfig.isActive_drillingDiameterMin());
            cb_drc_track_min.setChecked(drcConfig.isActive_trackWidthMin());
            cb_drc_annular_rin_min.setChecked(drcConfig.isActive_annularRingMin());
            cb_drc_distance_from_board_side.setChecked(drcConfig.isActive_distanceFromBoardSide());
            cb_drc_connection_overlap.setChecked(drcConfig.isActive_overlappingContacts());
            cb_drc_text_overlap.setChecked(drcConfig.isActive_overlappingText());

            // Values are passed as millimetres; with the built-in defaults the track width field
            // receives 0.2 and the drill diameter field 0.8.
            et_drc_copper_min_distance.setValueInMM(drcConfig.getDistanceFromCopperMin());
            et_drc_distance_from_drillings.setValueInMM(drcConfig.getDistanceFromDrillingsMin());
            et_drc_drillings_minimum.setValueInMM(drcConfig.getDrillingDiameterMin());
            et_drc_track_min.setValueInMM(drcConfig.getTrackWidthMin());
            et_drc_annular_ring_min.setValueInMM(drcConfig.getAnnularRingMin());
            et_drc_distance_from_board_side.setValueInMM(drcConfig.getDistanceFromBoardSide());


            // Upper limits in millimetres: 30 for the two clearance distances, 5 for drill
            // diameter and 50 for track width, annular ring and board-side distance.
            et_drc_copper_min_distance.setMaxMetricValue(30.0f);
            et_drc_distance_from_drillings.setMaxMetricValue(30.0f);
            et_drc_drillings_minimum.setMaxMetricValue(5.0f);
            et_drc_track_min.setMaxMetricValue(50.0f);
            et_drc_annular_ring_min.setMaxMetricValue(50.0f);
            et_drc_distance_from_board_side.setMaxMetricValue(50.0f);


            et_drc_copper_min_distance.setMinMetricValue(0.0f);
            et_drc_distance_from_drillings.setMinMetricValue(0.0f);
            et_drc_drillings_minimum.setMinMetricValue(0.0f);
            et_drc_track_min.setMinMetricValue(0.0f);
            et_drc_annular_ring_min.setMinMetricValue(0.0f);
            et_drc_distance_from_board_side.setMinMetricValue(0.0f);





            // dialog and confirmDialog are other names for the same fsDialog object, so the
            // discard and confirm listeners act on one dialog.
            final FSDialog  dialog=fsDialog;

            // Discard closes the dialog without saving, so the stored config and the last DRC
            // result stay as they were.
            dialog.setDiscardListener(new FSDialogButtonClickListener() {
                @Override
                public void OnButtonClick() {
                    dialog.dismiss();
                }
            });

            final FSDialog confirmDialog=dialog;
            confirmDialog.setConfirmListener(new FSDialogButtonClickListener() {
                @Override
                public void OnButtonClick() {

                    // When all eight switches are off, no rule would be checked, so the copper
                    // distance switch is turned back on, which through its listener re-enables
                    // that field, and a message asks for at least one rule; the dialog stays open.
                    if (    !cb_drc_copper_min_distance.isChecked() &&
                            !cb_drc_distance_from_drillings.isChecked()
                            &&
                            !cb_drc_drillings_minimum.isChecked()
                            &&
                            !cb_drc_track_min.isChecked()
                            &&
                            !cb_drc_annular_rin_min.isChecked()
                            &&
                            !cb_drc_distance_from_board_side.isChecked()
                            &&
                            !cb_drc_connection_overlap.isChecked()
                            &&
                            !cb_drc_text_overlap.isChecked()
                    ){

                        cb_drc_copper_min_distance.setChecked(true);
                        Ertesito.ToastotDobCsakEgyszer(PCB.activity,EditorActivity.getActivity().getString(R.string.please_select_at_least_one_parameter));
                    } else if (
                              et_drc_copper_min_distance.isValid(false)
                            &&
                              et_drc_distance_from_drillings.isValid(false)
                            &&
                              et_drc_drillings_minimum.isValid(false)
                            &&
                              et_drc_track_min.isValid(false)
                            &&
                              et_drc_distance_from_board_side.isValid(false)
                            &&
                              et_drc_annular_ring_min.isValid(false)
                    ){


                        // Values are taken from all six fields even when their switch is off; each
                        // rule's on or off state is stored beside its value, so a disabled rule
                        // keeps its last number.
                        float distancefromCopperMin = et_drc_copper_min_distance.getValueInMM();
                        float distanceFromDrillingsMin = et_drc_distance_from_drillings.getValueInMM();
                        float drillingDiameterMin = et_drc_drillings_minimum.getValueInMM();
                        float trackWidthMin = et_drc_track_min.getValueInMM();
                        float annularRingMin = et_drc_annular_ring_min.getValueInMM();
                        float distanceFromBoardSide = et_drc_distance_from_board_side.getValueInMM();
                        boolean active_distanceFromCopperMin = cb_drc_copper_min_distance.isChecked();
                        boolean active_distanceFromDrillingsMin = cb_drc_distance_from_drillings.isChecked();
                        boolean active_drillingDiameterMin = cb_drc_drillings_minimum.isChecked();
                        boolean active_trackWidthMin = cb_drc_track_min.isChecked();
                        boolean active_annularRingMin = cb_drc_annular_rin_min.isChecked();
                        boolean active_distanceFromBoardSide = cb_drc_distance_from_board_side.isChecked();

                        boolean active_overlappingContacts = cb_drc_connection_overlap.isChecked();
                        boolean active_overlappingtext = cb_drc_text_overlap.isChecked();

                        // Arguments alternate a rule's active flag and its value for the six
                        // measured rules, followed by the two overlap flags, in the same order as
                        // the defaults in loadDrcConfig.
                        DrcConfig drcConfig = new DrcConfig(
                                active_distanceFromCopperMin,
                                distancefromCopperMin,
                                active_distanceFromDrillingsMin,
                                distanceFromDrillingsMin,
                                active_drillingDiameterMin,
                                drillingDiameterMin,
                                active_trackWidthMin,
                                trackWidthMin,
                                active_annularRingMin,
                                annularRingMin,
                                active_distanceFromBoardSide,
                                distanceFromBoardSide,
                                active_overlappingContacts,
                                active_overlappingtext
                        );


                        // if all the reqested parameteres are OK

                        saveDrcConfig(drcConfig);
                        // clear the previous result

                        DRCResultHolder.setResult(null);

                        // The previous DRC result was cleared just before this, so no result
                        // computed under the old settings remains; the dialog closes only on this
                        // path.
                        confirmDialog.dismiss();
                    }

                }
            });

            }
        });

    }

    /**
     * Serialises the config with toJson and stores the string under KEY_DRC_CONFIG; apply updates
     * the in-memory preferences at once and writes to disk in the background, so a following
     * loadDrcConfig already sees the new value.
     */
    private static void saveDrcConfig(DrcConfig drcConfig) {

        PcbLog.d(LOGTAG,"-->> save config data");
        // SAVE THE PARAMETERS
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PCB.activity).edit();

        String drcValue=drcConfig.toJson().toString();
        PcbLog.d(LOGTAG,"-->> config for save: " + drcValue);
        editor.putString(KEY_DRC_CONFIG,drcValue);

        editor.apply();
        PcbLog.d(LOGTAG,"-->> config saved");
    }

    /**
     * Builds the defaults first, then tries to parse the stored string. With nothing stored, the
     * fallback text is not a JSON object, so the JSONObject constructor throws and the defaults
     * are returned; the same happens for any stored string that is not a JSON object. A null from
     * fromJson also yields the defaults, so this never returns null.
     */
    public static DrcConfig loadDrcConfig() {

        // Defaults in millimetres, with all eight rules active: 0.15 copper distance, 0.5 distance
        // from drillings, 0.8 drill diameter, 0.2 track width, 0.4 annular ring and 0.5 board-side
        // distance.
        DrcConfig defaultConfig=new DrcConfig(
        /*active_distanceFromCopperMin*/ true,
        /*distanceFromCopperMin*/ 0.15f,
        /*active_distanceFromDrillingsMin*/ true,
        /*distanceFromDrillingsMin*/ 0.5f,
        /*active_drillingDiameterMin*/ true,
        /*drillingDiameterMin*/ 0.8f,
        /*active_trackWidthMin*/ true,
        /*trackWidthMin*/ 0.2f,
        /*active_annularRingMin*/ true,
        /*annularRingMin*/ 0.4f,
        /*active_distanceFromBoardSide*/ true,
        /*distanceFromBoardSide*/ 0.5f,
        /*active_overlappingContacts*/ true,
        /*active_overlappingText*/ true);

        //read from default
        String drcValue=PreferenceManager.getDefaultSharedPreferences(PCB.activity).getString(KEY_DRC_CONFIG,"no value found");


        DrcConfig config= null;

        try {
            config =DrcConfig.fromJson(new JSONObject(drcValue));


        } catch (JSONException e) {
            PcbLog.d(LOGTAG,"-->> JsonException, cannot parse"+drcValue);
            e.printStackTrace();
            config= defaultConfig;

        }

        if (config==null){
            return defaultConfig;
        }

        //returns the needed config object

        return config;

    }

}
