/*
 * Collects Gerber export options from a form of layer check boxes and a file-name prefix, and
 * hands them off for export over EventBus. The export button first checks the user's Gerber
 * permission, the prefix field and that a layer is chosen, then builds a config package and posts
 * it together with the project. The outcome comes back as an event while the activity is resumed,
 * since registration starts in onResume and ends in onPause. On success it opens a follow-up
 * dialog or snackbar; on failure it shows an error message. The base class's preview and export
 * callbacks are left empty here.
 */
package com.pelmeren.exporter.brivivio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.ExporterBaseActivity;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.GerberEventMessage;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import brivivio.gerber.exporter.config.DrillConfig;
import brivivio.gerber.exporter.config.BriviVioConfigPackage;
import brivivio.gerber.exporter.config.GerberSettings;
import brivivio.gerber.exporter.config.LayerSelection;
import brivivio.gerber.exporter.config.SMDMaskConfig;
import brivivio.gerber.exporter.config.SolderMaskConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BriviVioActivity extends ExporterBaseActivity {

    /**
     * Tag for every debug line this activity writes through PcbLog.
     */
    private static final String LOGTAG = "GerberExport";
    /**
     * Nullable because each view is looked up optionally: a layout without a given id leaves the
     * field null instead of failing. The prefix field is checked for null before use.
     */
    @Nullable
    @BindView(R.id.exp_grb_nameprefix)
    EditText et_nameprefix;
    @Nullable
    @BindView(R.id.l1_copper_top)
    CheckBox cb_L1_copper_top;
    @Nullable
    @BindView(R.id.l2_copper_bottom)
    CheckBox cb_L2_copper_bottom;
    @Nullable
    @BindView(R.id.s1_silkscreen_top)
    CheckBox cb_S1_silkscreen_top;
    @Nullable
    @BindView(R.id.s2_silkscreen_bottom)
    CheckBox cb_S2_silkscreen_bottom;
    @Nullable
    @BindView(R.id.outline)
    CheckBox cb_outline;
    @Nullable
    @BindView(R.id.l1_solder_mask)
    CheckBox cb_L1_soldermask;
    @Nullable
    @BindView(R.id.l2_solder_mask)
    CheckBox cb_L2_soldermask;
    @Nullable
    @BindView(R.id.l1_smd_mask)
    CheckBox cb_L1_SMDmask;
    @Nullable
    @BindView(R.id.l2_smd_mask)
    CheckBox cb_L2_SMDmask;
    @Nullable
    @BindView(R.id.drill_file)
    CheckBox cb_drillfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before initUI, because initUI reads et_nameprefix; ButterKnife fills
        // the annotated fields from the window's views.
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Pre-fills the prefix with the project name from the inherited pm. It falls back to an empty
     * string when there is no project or it has no name, and onExportButtonPress later rejects an
     * empty prefix.
     */
    private void initUI() {
        String filename = "";
        if (pm != null && pm.getName() != null) {
            filename = pm.getName();
        }

        if (et_nameprefix != null) {
            et_nameprefix.setText(filename);
        }
    }

    @Override
    public View getExporterContentView() {
        // Inflated with no parent, so the view is not attached here; the caller places it.
        return getLayoutInflater().inflate(R.layout.exp_cont_grb_base, null);
    }

    /**
     * Each failed check returns without posting anything. No Gerber permission shows a dialog, a
     * missing prefix view only logs, an empty prefix marks the field with an error, and no
     * selected layer shows a toast. Any exception on the way, for example from the login or config
     * lookups, is reported to Crashlytics and shown as a generic export-error toast.
     */
    @Override
    public void onExportButtonPress() {
        PcbLog.d(LOGTAG, "Export button pressed");
        try {
            // --------------------   CHECKING DATA  --------------------
            if (!LoginDataHolder.getInstance().getPcbUser().getGerber()) {
                DialogHelper.showYouAreNotAlowedToExportGerberDialog(this);
                return;
            }
            if (et_nameprefix == null) {
                PcbLog.d(LOGTAG, "et_nameprefix not found");
                return;
            }
            if (et_nameprefix.getText().toString().isEmpty()) {
                et_nameprefix.setError(getString(R.string.empty_field));
                PcbLog.d(LOGTAG, "Filename is empty");
                return;
            }

            //---------------------- EXPORT PREP -----------------------------------------------------------



            PcbLog.d(LOGTAG, "GerberExport -> Get config from UI");
            BriviVioConfigPackage config = getExporterConfigFromUI();
            // Only the nine layer flags count, so a selection of just the drill file is treated as
            // nothing selected.
            if (!isAtLeastOneLayerSelected(config.getLayerSelection())) {
                PcbLog.d(LOGTAG, "No layers selected for gerber export. EXITING without export.");
                Toast.makeText(this, getString(R.string.select_layer_for_gerber), Toast.LENGTH_LONG).show();
                return;
            }
            PcbLog.d(LOGTAG, "posting gerber event to EventBus");
            // Posting is the whole export step here; the result comes back later as a
            // SimpleEventMessage handled in onEventMessage.
            EventBus.getDefault().post(new GerberEventMessage(pm, config));
            PcbLog.d(LOGTAG, "gerber event SENT to EventBus");
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(this, getString(R.string.export_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when any one of the copper, silkscreen, outline, solder-mask or SMD-mask flags is set,
     * top or bottom. The drill-file flag is not consulted.
     */
    private boolean isAtLeastOneLayerSelected(LayerSelection ls) {
        return ls.isActive_Layer_Copper_Bottom() || ls.isActive_Layer_Copper_Top() ||
                ls.isActive_Layer_OutLine() || ls.isActive_Layer_SilkScreen_Bottom() ||
                ls.isActive_Layer_SilkScreen_Top() || ls.isActive_Layer_SMDMask_Bottom() ||
                ls.isActive_Layer_SMDMask_Top() || ls.isActive_Layer_SolderMask_Bottom() ||
                ls.isActive_Layer_SolderMask_Top();
    }

    /**
     * Only the layer flags and the prefix come from the views. The comments are an empty list,
     * coordinates are absolute, and the mask, drill and outline-width settings are fixed values.
     * The check boxes are dereferenced directly, so this expects all of them to be bound.
     */
    private BriviVioConfigPackage getExporterConfigFromUI() {
        ArrayList<String> comments = new ArrayList<>();

        GerberSettings gerberSettings = new GerberSettings
                .GerberSettingsBuilder()
                .setGerberComments(comments)
                .setCoordinateNotation(GerberSettings.CoordinateNotation.ABSOLUTE)
                .build();

        // The arguments are positional booleans, so their order must match the LayerSelection
        // constructor; the inline labels mark each slot.
        LayerSelection layerSelection = new LayerSelection(
                /*copperTope*/cb_L1_copper_top.isChecked(),
                /*copperBottom*/cb_L2_copper_bottom.isChecked(),
                /*silkTop*/cb_S1_silkscreen_top.isChecked(),
                /*silkBottom*/cb_S2_silkscreen_bottom.isChecked(),
                /*outline*/cb_outline.isChecked(),
                /*soldermaskTOP*/cb_L1_soldermask.isChecked(),
                /*soldermaskBOT*/cb_L2_soldermask.isChecked(),
                /*SMDMaskTOP*/cb_L1_SMDmask.isChecked(),
                /*SMDMaskBOT*/cb_L2_SMDmask.isChecked(),
                /*drillFile*/cb_drillfile.isChecked()
        );

        SMDMaskConfig smdMaskConfig = new SMDMaskConfig(0.3F);
        SolderMaskConfig solderMaskConfig = new SolderMaskConfig(0.1F, 0.3F, 0.7F);
        DrillConfig drillConfig = new DrillConfig(true, true);
        boolean outlineWidthFromSettings = true;
        String prefix = et_nameprefix.getText().toString();
        return new BriviVioConfigPackage(layerSelection,
                gerberSettings,
                smdMaskConfig,
                solderMaskConfig,
                drillConfig,
                outlineWidthFromSettings,
                prefix);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means export results are only delivered
        // while the activity is in the foreground.
        EventBus.getDefault().register(this);
        SingletonInitializer.reinitialize(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, which the dialogs and toasts below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SimpleEventMessage em) {
        if (em == null) return;
        // Other message types are ignored. An attached BasePcbError means the export failed; no
        // error object means success.
        if (SimpleEventMessage.Types.GERBER_RRESPONSE_STATE.equals(em.getType())) {
            PcbLog.d(LOGTAG, "new gerber export state arrived :-)");
            BasePcbError err = null;
            try {
                err = (BasePcbError) em.getCorrespondingObject();
            } catch (Exception ignored) {
            }
            if (err == null) {
                // When showAfterExportInfoDialog returns false, the snackbar is shown instead, so
                // the user always gets one of the two.
                if (!showAfterExportInfoDialog()) {
                    showAfterExportInfoSnackbar();
                }
            } else {
                // 20005 / 20003: no internet or no server
                if (err.getStatus().equals(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR) ||
                        err.getStatus().equals(ErrorConstant.NO_INTERNET_ERROR)) {
                    // Both connectivity statuses go to the shared no-connection handler; every
                    // other status gets the generic Gerber error toast.
                    DefaultErrorHandler.handleNoInternetOrNoServerErrorOnUI(this);
                } else {
                    Toast.makeText(this, getString(R.string.gerber_export_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Left empty, like the three callbacks below: this activity does not react to preview or
     * export callbacks and relies on the event-bus response instead.
     */
    @Override
    public void onImagePreviewStart() {

    }

    @Override
    public void onImagePreviewFinished(Bitmap previewBitmap) {

    }

    @Override
    public void onExportStart() {

    }

    @Override
    public void onExportFinished(ExporterResults resultsObject) {

    }

}
