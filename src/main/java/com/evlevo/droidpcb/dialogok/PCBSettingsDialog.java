/*
 * Shows the board layer settings dialog and links each layer's controls to the editor's layer
 * state. `show` moves to the UI thread, inflates the layout, builds and shows an `AlertDialog`,
 * and then calls `initUIElements`. `initUIElements` pairs every radio button and switch with a
 * layer number inside a `LayerSelectorGroup`. That group first copies the current active layer and
 * visibility from `PCBLayer` into the controls. Each later tap is posted to the editor's update
 * thread as a call to `PCB.setLayerVisible` or `PCBLayer.setAktivLayer`. The dialog also opens a
 * layer info dialog and can hand over to `PCBAdvancedSettingsDialog`.
 */
package com.evlevo.droidpcb.dialogok;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeren.EditorAdMobHelper;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;

import java.util.ArrayList;

/**
 * Holds no state of its own, so every `show` call builds a new dialog with new controls and
 * listeners.
 */
public class PCBSettingsDialog {


    public static final String LOGTAG = "PCBSettingsDialog";

    /**
     * The work is posted to `PCB.activity`'s UI thread so callers on other threads can use it.
     * `mContext` only supplies the inflater, while the dialog builder always uses `PCB.activity`.
     */
    public void show(final Context mContext) {

        PCB.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {


                //creating the dialog
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // There is no parent view, so the dialog window decides the size of the inflated
                // root.
                View layout = inflater.inflate(R.layout.content_dialog_pcbsettings, null);

                AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PCB.activity);

                builder.setView(layout);
                AlertDialog dialog = builder.create();

                dialog.show();

                // The dialog is passed along so the advanced settings link can dismiss it.
                initUIElements(layout, dialog);

                LinearLayout linearlayAdBanner = (LinearLayout) layout.findViewById(R.id.linlay_ad_banner);
                // An exception from loading the ad is caught here, so the dialog that is already
                // shown stays usable whatever happens to the banner.
                try {
                    if (EditorAdMobHelper.getInstance() != null) {
                        EditorAdMobHelper.getInstance().loadAdToSettingsBottomScreen(linearlayAdBanner);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Finds the five radio/switch pairs by id and hands them to a `LayerSelectorGroup`. It also
     * wires the info icon and the advanced settings link.
     */
    private void initUIElements(View layout, final Dialog dialog) {

        //collect the layer elements
        ArrayList<UILayerElement> layerslist = new ArrayList<UILayerElement>();

        //collect model items
        AppCompatRadioButton kupfotop = (AppCompatRadioButton) layout.findViewById(R.id.rb_coppertop);
        AppCompatRadioButton kupferbot = (AppCompatRadioButton) layout.findViewById(R.id.rb_copperbottom);
        AppCompatRadioButton bestickungtop = (AppCompatRadioButton) layout.findViewById(R.id.rb_silkscreentop);
        AppCompatRadioButton bestickungbot = (AppCompatRadioButton) layout.findViewById(R.id.rb_silkscreenbottom);
        AppCompatRadioButton kontourouter = (AppCompatRadioButton) layout.findViewById(R.id.rb_outline);
        SwitchCompat kupfertopsw = (SwitchCompat) layout.findViewById(R.id.sw_coppertop);
        SwitchCompat kupferbotsw = (SwitchCompat) layout.findViewById(R.id.sw_copperbottom);
        SwitchCompat bestickungtopsw = (SwitchCompat) layout.findViewById(R.id.sw_silkscreentop);
        SwitchCompat bestickungbotsw = (SwitchCompat) layout.findViewById(R.id.sw_silkscreenbottom);
        SwitchCompat kontourouterswsw = (SwitchCompat) layout.findViewById(R.id.sw_outline);

        //containers setup: copper top, copper bottom, silkscreen top, silkscreen bottom, outline
        layerslist.add(new UILayerElement(kupfotop,kupfertopsw,2));
        layerslist.add(new UILayerElement(kupferbot,kupferbotsw,1));
        layerslist.add(new UILayerElement(bestickungtop,bestickungtopsw,3));
        layerslist.add(new UILayerElement(bestickungbot,bestickungbotsw,4));
        layerslist.add(new UILayerElement(kontourouter,kontourouterswsw,5));

        // The reference is not kept because the listeners set up in the constructor hold the group
        // alive.
        new LayerSelectorGroup(layerslist);

        ImageView imageViewInfo = (ImageView) layout.findViewById(R.id.iv_setting_layerinfo);

        imageViewInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                openLayerInfoDialog(view.getContext());

            }
        });

        TextView textViewAdvancedSettings = (TextView) layout.findViewById(R.id.tv_settings_gotoadvancedsettings);
        textViewAdvancedSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the advanced dialog opens, so only one settings
                // dialog is on screen. The new one uses `EditorActivity.getContext()` rather than
                // this dialog's context.
                dialog.dismiss();

                PCBAdvancedSettingsDialog advancedSettingsDialog = new PCBAdvancedSettingsDialog();

                advancedSettingsDialog.show(EditorActivity.getContext());
            }
        });



    }

    /**
     * Inflates the info layout into a plain cancelable dialog with no buttons, so back or an
     * outside tap closes it.
     */
    private void openLayerInfoDialog(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.layerinfo, null);

        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PCB.activity);

        builder.setView(layout);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Treats the separate radio buttons as one exclusive group and keeps each layer's switch
     * consistent with its button. The rule it keeps is that the checked (active) layer's switch is
     * always on.
     */
    class LayerSelectorGroup {

        public LayerSelectorGroup(ArrayList<UILayerElement> layers) {
            this.mUILayers = layers;
            initViews();
            initListeners();
        }

        ArrayList<UILayerElement> mUILayers;


        /**
         * A button is checked only if its layer number equals `PCBLayer.getAktivLayer()`. If the
         * active layer matches none of the five, no button starts checked. Switches mirror
         * `PCBLayer.isVisible`.
         */
        private void initViews() {

            if(mUILayers == null || mUILayers.isEmpty())
                return;

            for(UILayerElement layer: mUILayers){

                if(layer.getPCBLayer()==PCBLayer.getAktivLayer())
                    layer.getRadioButton().setChecked(true);
                else
                    layer.getRadioButton().setChecked(false);

                layer.getSwitch().setChecked(PCBLayer.isVisible(layer.getPCBLayer()));

            }
        }


        private void initListeners() {

            if(mUILayers == null || mUILayers.isEmpty())
                return;

            for(final UILayerElement layer: mUILayers) {

                // Clicking a button clears all the others and checks this one. It also forces the
                // switch on, because the active layer must be visible. Both editor changes are
                // then posted to the update thread in order: visibility first, then the active
                // layer.
                layer.getRadioButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PcbLog.d(LOGTAG, "radiobutton pressed for layer " + layer.getPCBLayer());


                        PcbLog.d(LOGTAG, "radiobutton state: " + (layer.getRadioButton().isChecked() ? "checked" : "not checked"));

                        PcbLog.d(LOGTAG, "deselect all button");
                        // Exclusivity comes from clearing every button and then checking one, so
                        // at most one stays checked.
                        deselectAllRadioButton();

                        PcbLog.d(LOGTAG, "set checked the radiobutton for layer:" + layer.getPCBLayer());
                        layer.getRadioButton().setChecked(true);

                        PcbLog.d(LOGTAG, "set checked the switch for layer" + layer.getPCBLayer());
                        layer.getSwitch().setChecked(true);

                        PcbLog.d(LOGTAG, "set the layer visible layer:" + layer.getPCBLayer());
                        EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                PCB.setLayerVisible(true, layer.getPCBLayer());
                            }
                        });

                        PcbLog.d(LOGTAG, "set active layer:" + getActiveLayer());
                        EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                // `getActiveLayer()` runs when this runnable executes, so it reads
                                // the radio buttons as they are then, not at click time.
                                PCBLayer.setAktivLayer(getActiveLayer());
                            }
                        });

                        PcbLog.d(LOGTAG, "radiobutton released for layer " + layer.getPCBLayer());
                    }
                });

                // the switch of the active layer consumes touches, so it cannot be turned off
                layer.getSwitch().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // When this layer is not active the method returns false, so the switch
                        // toggles normally and its click listener fires.
                        return layer.getRadioButton().isChecked();

                    }
                });

                layer.getSwitch().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PcbLog.d(LOGTAG, "switch pressed for layer " + layer.getPCBLayer());

                        PcbLog.d(LOGTAG, "switch state: " + (layer.getSwitch().isChecked() ? "checked" : "not checked"));

                        // For the active layer the switch is set back on and visibility is
                        // asserted again, whatever state it reached.
                        if (layer.getRadioButton().isChecked()) {

                            PcbLog.d(LOGTAG, "radiobutton IS CHECKED, so the switch must be checked");
                            layer.getSwitch().setChecked(true);

                            PcbLog.d(LOGTAG, "set the layer visible layer:" + layer.getPCBLayer());

                            EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    PCB.setLayerVisible(true, layer.getPCBLayer());
                                }
                            });

                        } else {

                            PcbLog.d(LOGTAG, "radobutton IS NOT CHECKED");

                            PcbLog.d(LOGTAG, "set layer " + layer.getPCBLayer() + " layer" + (layer.getSwitch().isChecked() ? "visible" : "invisible") + "on update thread");
                            EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The switch is read when the runnable runs, so the latest
                                    // state is sent. For example, turning off silkscreen bottom
                                    // while it is not active sends `setLayerVisible(false, 4)`.
                                    PCB.setLayerVisible(layer.getSwitch().isChecked(), layer.getPCBLayer());
                                }
                            });

                        }

                        PcbLog.d(LOGTAG, "switch relased for layer " + layer.getPCBLayer());
                    }
                });
            }

        }

        /**
         * Returns the layer number of the first checked button in list order. For example, if
         * copper bottom is checked it returns 1. With an empty list or no checked button it falls
         * back to 2, the number the copper top element carries.
         */
        private int getActiveLayer() {

            if (mUILayers == null || mUILayers.isEmpty())
                return 2;

            for(UILayerElement layer: mUILayers){
                if(layer.getRadioButton().isChecked())
                    return layer.getPCBLayer();
            }

            return 2;
        }

        /**
         * Unchecks every button and leaves the switches untouched.
         */
        private void deselectAllRadioButton() {

            if(mUILayers == null || mUILayers.isEmpty())
                return;

            for(UILayerElement layer: mUILayers){
                layer.getRadioButton().setChecked(false);
            }
        }
    }

    /**
     * Binds one radio button, one switch and the layer number they control.
     */
    class UILayerElement {

        RadioButton mRadioButton;
        SwitchCompat mSwitch;
        int mPCBLayer;

        public UILayerElement(RadioButton radioButton, SwitchCompat switchCompat, int pcblayer) {
            mRadioButton = radioButton;
            mSwitch = switchCompat;
            mPCBLayer = pcblayer;
        }

        /**
         * Selecting turns on both the button and the switch, so a selected layer is visible.
         * Deselecting only unchecks the button and leaves visibility alone. If either view is
         * null, nothing happens.
         */
        public void setSelected(boolean isSelected) {
            if (mRadioButton == null || mSwitch == null)
                return;

            if (isSelected) {
                mRadioButton.setChecked(true);
                mSwitch.setChecked(true);
            } else {
                mRadioButton.setChecked(false);
            }
        }

        public void setVisible(boolean isVisible) {
            if (mSwitch != null) {
                mSwitch.setChecked(isVisible);
            }
        }

        public RadioButton getRadioButton() {
            return mRadioButton;
        }

        public SwitchCompat getSwitch() {
            return mSwitch;
        }

        public int getPCBLayer(){ return mPCBLayer; }

    }
}
