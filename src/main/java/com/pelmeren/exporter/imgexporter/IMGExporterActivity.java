/*
 * Drives the image export screen. onCreate reads the board width, height and raster size from the
 * project JSON, binds the views, and wires the switches and layer check boxes so that each change
 * rebuilds an ImgExporterConfig and restarts the preview task. The resolution seek bar maps to a
 * DPI value that only updates the pixel-size and DPI labels and the memory alert icon. The export
 * button checks the filename and storage permission, locks itself and starts ImgExporterTask with
 * the current config and project data. An out-of-memory result offers a server export through
 * ExportCommonHandler.
 */
package com.pelmeren.exporter.imgexporter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.ExporterBaseActivity;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.commons.ui.ImageLoadingHelper;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.processor.ImgExporterTask;
import com.pelmeren.exporter.imgexporter.processor.ImgPreviewShowingTask;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.svg.SvgDescriptionModelFactory;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMG Exporter activity, UI logic is here but other business logic such as export is handled by others
 *
 * The common exporter activity and all features are extended here with some specific image export feature
 */

public class IMGExporterActivity extends ExporterBaseActivity {

    public static final String LOGTAG = "IMGExport";

    /**
     * Maps bar progress to DPI in steps of 100, starting at 400. Integer division drops the last
     * digit, so progress 50 gives 400 + 5 * 100 = 900, and progress 57 gives the same 900. A null
     * bar yields 0.
     */
    private static int getDPIfromSeekBar(@Nullable SeekBar seekBar_DPI) {
        return seekBar_DPI != null ? (int) (400F + ((Integer) (seekBar_DPI.getProgress() / 10)).intValue() * 10 * 10) : 0;
    }

    /**
     * The most recent preview task. onUIChanged cancels it before replacing it, so a preview for
     * older settings is asked to stop.
     */
    private ImgPreviewShowingTask ipst = null;

    @Nullable
    @BindView(R.id.et_filename)
    AppCompatEditText et_filename;
    @Nullable
    @BindView(R.id.tv_imgpreviewcard_pixelsize)
    AppCompatTextView tv_pixelSize;
    @Nullable
    @BindView(R.id.tv_exporterDPI)
    AppCompatTextView tv_exporterDPI;
    @Nullable
    @BindView(R.id.sb_resolution)
    AppCompatSeekBar sb_resolution;
    @Nullable
    @BindView(R.id.iv_exporterpreview)
    AppCompatImageView iv_exporterpreview;
    @Nullable
    @BindView(R.id.rg_imgformat)
    RadioGroup rg_fileformat;
    @Nullable
    @BindView(R.id.pb_imagepreview)
    ProgressBar pb_imagepreview;

    @Nullable
    @BindView(R.id.sw_invert)
    SwitchCompat sw_invert;
    @Nullable
    @BindView(R.id.sw_mirror)
    SwitchCompat sw_mirror;
    @Nullable
    @BindView(R.id.sw_colorneeded)
    SwitchCompat sw_colorneeded;

    @Nullable
    @BindView(R.id.cb_copperbottom)
    AppCompatCheckBox cb_copperbottom;
    @Nullable
    @BindView(R.id.cb_coppertop)
    AppCompatCheckBox cb_coppertop;
    @Nullable
    @BindView(R.id.cb_silkscreeenbottom)
    AppCompatCheckBox cb_silkscreeenbottom;
    @Nullable
    @BindView(R.id.cb_silkscreentop)
    AppCompatCheckBox cb_silkscreentop;
    @Nullable
    @BindView(R.id.cb_outline)
    AppCompatCheckBox cb_outline;

    @Nullable
    @BindView(R.id.iv_alert)
    AppCompatImageView iv_alerd;

    /**
     * Read from the project in onCreate. They stay 0 when the project data is absent or fails to
     * parse.
     */
    private float boardwidth, boardheight, rastersize;

    @Override
    public View getExporterContentView() {
        return getLayoutInflater().inflate(R.layout.exp_cont_img_base, null);
    }

    @Override
    public void onExportButtonPress() {

        PcbLog.d(LOGTAG, "Export button pressed");

        try {
            AnalyticsHelper.getInstance().send("Action", "IMGExport", "");

            // Each early return below leaves the button clickable, because it is locked only after
            // all checks pass.
            if (et_filename == null) {

                PcbLog.d(LOGTAG, "et_filename not found");

                return;
            }

            if (et_filename.getText().toString().isEmpty()) {
                et_filename.setError(getString(R.string.empty_field));

                PcbLog.d(LOGTAG, "Filename is empty");

                return;
            }

            if (!isStoragePermissionGranted()) {
                PcbLog.d(LOGTAG, "write storage permission denied, return");
                return;
            }

            // Blocks repeated taps while the export runs. onExportFinished, doServerExportStuff and
            // a failed start below make the button clickable again.
            fab_export.setClickable(false);

            PcbLog.d(LOGTAG, "IMGExport -> Get config from UI");

            // Captured once and handed to the task. Later UI edits build new config objects and
            // leave this one untouched.
            final ImgExporterConfig currentConfig = getExporterConfigFromUI();

            PcbLog.d(LOGTAG, "Config: " + currentConfig.toString());
            PcbLog.d(LOGTAG, "GSON:" + currentConfig.toJsonString());

            PcbLog.d(LOGTAG, "IMGExport -> Get data from intentPackage...");

            String data = pm.getData();

            PcbLog.d(LOGTAG, "IMGExport -> Project data: " + data);

            new ImgExporterTask(this, currentConfig, data).execute();

            PcbLog.d(LOGTAG, "ImgExporter task started");

        } catch (Exception e) {
            Crashlytics.logException(e);
            if (fab_export != null) fab_export.setClickable(true);
            Toast.makeText(this, getString(R.string.error_try_again_later), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the SVG description from the project and the given config, hands it to the
     * repository's server export, then releases the click lock set in onExportButtonPress.
     */
    private void doServerExportStuff(ImgExporterConfig exporterConfig) {

        ProjectRepository.getInstance().svgExportThreadSafe(this, SvgDescriptionModelFactory.getModel(pm, exporterConfig));
        fab_export.setClickable(true);
    }

    @Override
    public void onExportStart() {
        // Puts the button into an indeterminate progress state. onExportFinished hides the
        // progress and onPause resets it.
        fab_export.setIndeterminate(true);
    }

    @Override
    public void onExportFinished(ExporterResults exporterResults) {

        try {
            //Stuff like progressbar must stop
            fab_export.setClickable(true);
            fab_export.hideProgress();

            // Error codes other than the three cases below fall through without any message.
            switch (exporterResults.getErrorCode()) {
                case ImgExporterTask.IMGEXPORT_ERROR_NONE:
                    // export succeeded
                    if (!showAfterExportInfoDialog()) {
                        showAfterExportInfoSnackbar();
                    }
                    break;
                case ImgExporterTask.IMGEXPORT_ERROR_OUTOFMEMORY:
                    // out of memory on the device

                    ExportCommonHandler ech = new ExportCommonHandler(this);

                    ech.handleExportResult(new ExportCommonHandler.Callback() {
                        @Override
                        public void onDoServerStuff() {
                            // The server export uses a config rebuilt from the UI at the moment
                            // the user accepts, not the config this export ran with.
                            doServerExportStuff(getExporterConfigFromUI());
                        }
                    });
                    break;
                case ImgExporterTask.IMGEXPORT_ERROR_UNKNOWN:
                    Snackbar.make(fab_export, getString(R.string.export_error), Snackbar.LENGTH_LONG).show();
                    System.gc();
                    break;
            }


        } catch (Exception ex) {
            // Failures while reporting the result are logged and not rethrown, so the screen stays
            // open.
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onImagePreviewFinished(Bitmap bitmap) {

        // Each view may be absent from the layout, so each one is checked before use. The spinner
        // started in onImagePreviewStart is hidden here.
        if (iv_exporterpreview != null) {
            ImageLoadingHelper.loadImageWithAnimation(iv_exporterpreview, bitmap);
        }

        if (pb_imagepreview != null) {
            pb_imagepreview.setIndeterminate(false);
            pb_imagepreview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onImagePreviewStart() {
        if (pb_imagepreview != null) {
            pb_imagepreview.setVisibility(View.VISIBLE);
            pb_imagepreview.setIndeterminate(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before any view access below. Views missing from the inflated layout
        // stay null, which is why they are checked before use.
        ButterKnife.bind(this);

        // A parse failure is only printed. It leaves the board values at 0, and the rest of the
        // setup still runs.
        if (pm.getData() != null) {

            PCBProjectBase pcbp = null;

            try {
                pcbp = new PCBProjectBase(new JSONObject(pm.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (pcbp != null) {
                boardwidth = pcbp.getBoard().getWidth();
                boardheight = pcbp.getBoard().getHeight();
                rastersize = pcbp.getBoard().getRastersize();
            }

        }

        String filename = getString(R.string.exported_project);

        // The project name, when present, replaces the default filename.
        if (pm != null && pm.getName() != null) {
            filename = pm.getName();
        }

        if (et_filename != null) {
            et_filename.setText(filename);
        }


        if (sb_resolution != null) {
            // Registered before setProgress below, so setting the starting value already refreshes
            // the labels.
            sb_resolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Resolution changes only refresh the labels and the alert icon. They do not
                    // restart the preview, because onUIChanged is not called here.
                    updateUIDPI(getDPIfromSeekBar(seekBar));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }


        if (sb_resolution != null) {
            // Progress 50 maps to 900 DPI as the starting resolution.
            sb_resolution.setProgress(50);
        }


        // Called directly as well, because setProgress fires the listener only when the value
        // actually changes, for example when the bar already sits at 50.
        updateUIDPI(getDPIfromSeekBar(sb_resolution));

        //Now preview calculation start

        setOnUIChangedListenerForAllItems();

        // Starts the first preview with the initial settings. The listeners are attached first, so
        // every later toggle also refreshes the preview.
        onUIChanged();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the busy state when the screen is left, so returning to it never finds the
        // export button locked.
        if (fab_export != null) {
            fab_export.setIndeterminate(false);
            fab_export.setClickable(true);
        }
    }

    /**
     * Called when ui changed
     */
    public void onUIChanged() {

        PcbLog.d(LOGTAG, "Exporter UI changed");

        // The config and project data are read fresh on every change, so the preview always
        // reflects the current switches and check boxes.
        final ImgExporterConfig currentConfig = getExporterConfigFromUI();

        PcbLog.d(LOGTAG, "Config: " + currentConfig.toString());

        PcbLog.d(LOGTAG, "Get data from intentPackage...");

        String data = pm.getData();

        PcbLog.d(LOGTAG, "Project data: " + data);

        // Cancels the running preview before starting a new one, so a preview for outdated
        // settings is asked to stop.
        if (ipst != null) {

            PcbLog.d(LOGTAG, "before cancelled:" + ipst.isCancelled());

            ipst.cancel(true);

            PcbLog.d(LOGTAG, "after cancelled:" + ipst.isCancelled());

        }

        ipst = new ImgPreviewShowingTask(this, currentConfig, data);

        ipst.execute(currentConfig);


    }


    /**
     * Attaches the same handler to the three switches and the five layer check boxes, so any
     * toggle rebuilds the config and restarts the preview. Views absent from the layout are
     * skipped. The format group, the filename field and the seek bar are not wired here.
     */
    public void setOnUIChangedListenerForAllItems() {

        if (sw_invert != null) {
            sw_invert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }

        if (sw_mirror != null) {
            sw_mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }
        if (sw_colorneeded != null) {
            sw_colorneeded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }

        if (cb_copperbottom != null) {
            cb_copperbottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onUIChanged();
                }
            });
        }

        if (cb_coppertop != null) {
            cb_coppertop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onUIChanged();
                }
            });
        }

        if (cb_silkscreeenbottom != null) {
            cb_silkscreeenbottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }

        if (cb_silkscreentop != null) {
            cb_silkscreentop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }

        if (cb_outline != null) {
            cb_outline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    onUIChanged();
                }
            });
        }

    }


    /**
     * Return current exporterconfig set by user
     */
    private ImgExporterConfig getExporterConfigFromUI() {

        // The first five layer flags come from the check boxes, and the remaining five are fixed
        // to true.
        LayerSelection layerSelection = new LayerSelection(
                cb_coppertop.isChecked(),
                cb_copperbottom.isChecked(),
                cb_silkscreentop.isChecked(),
                cb_silkscreeenbottom.isChecked(),
                cb_outline.isChecked(),
                true,
                true,
                true,
                true,
                true
        );


        // PNG is kept as the default when neither radio button is checked.
        ImgExporterConfig.IMGFORMAT currentFormat = ImgExporterConfig.IMGFORMAT.PNG;

        switch (rg_fileformat.getCheckedRadioButtonId()) {
            case R.id.rb_jpg:
                currentFormat = ImgExporterConfig.IMGFORMAT.JPEG;
                break;
            case R.id.rb_png:
                currentFormat = ImgExporterConfig.IMGFORMAT.PNG;
                break;
        }

        ImgExporterConfig.ExportedPCBType exportedPCBType;

        // The colour switch chooses coloured or black-and-white output here. Further down, it also
        // decides whether a raster config is attached.
        if (sw_colorneeded.isChecked()) {
            exportedPCBType = ImgExporterConfig.ExportedPCBType.PCB_COLORED;
        } else {
            exportedPCBType = ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE;
        }

        ImgExporterConfig currentConfig = new ImgExporterConfig(
                et_filename.getText().toString(),
                currentFormat,
                sw_invert.isChecked(),
                sw_mirror.isChecked(),
                getDPIfromSeekBar(sb_resolution),
                layerSelection,
                exportedPCBType
        );

        // Only coloured exports get a raster config. It is built from the raster size read in
        // onCreate, with an origin at 0,0.
        if (sw_colorneeded.isChecked()) {
            currentConfig.setRasterConfig(
                    new ImgExporterRasterConfig(rastersize, new MetricKoordinata(0.0F, 0.0F))
            );
        }

        return currentConfig;

    }

    /**
     * Update labels on UI to show current dpi, etc
     */
    private void updateUIDPI(int dpi) {

        // The board width and height go unchanged into these inch-named locals. ExporterUtils then
        // converts each one to pixels at the given dpi.
        float expectedBitmapWidthInInch = boardwidth;
        float expectedBitmapHeightInInch = boardheight;

        int expectedBitmapWidthInPixel = ExporterUtils.convertToExporter(expectedBitmapWidthInInch, dpi);
        int expectedBitmapHeightInPixel = ExporterUtils.convertToExporter(expectedBitmapHeightInInch, dpi);

        setTextViews(expectedBitmapWidthInPixel, expectedBitmapHeightInPixel, dpi);

    }


    /**
     * Sets value to on screen textviews like  "image size: <width> x <height> pixel" and dpi
     */
    private void setTextViews(int expectedBitmapWidthInPixel, int expectedBitmapHeightInPixel, int dpi) {

        // The alert icon becomes visible when ExporterUtils reports that a bitmap of this pixel
        // size does not fit in memory, and is hidden otherwise.
        if (ExporterUtils.checkBitmapFitsInMemory(expectedBitmapWidthInPixel, expectedBitmapHeightInPixel, 2)) {
            iv_alerd.setVisibility(View.INVISIBLE);
        } else {
            iv_alerd.setVisibility(View.VISIBLE);
        }

        // The label reads the localized size prefix, the width and height formatted by
        // ExporterUtils, and the pixel unit.
        if (tv_pixelSize != null)
            tv_pixelSize.setText(
                    getString(R.string.size)
                            + ExporterUtils.getFormattedInt(expectedBitmapWidthInPixel) + " x "
                            + ExporterUtils.getFormattedInt(expectedBitmapHeightInPixel) + " " + getString(R.string.pixel)
            );

        if (tv_exporterDPI != null)
            tv_exporterDPI.setText(Integer.toString(dpi) + getString(R.string.dots_per_inch));
    }


    /**
     * Opens an exported image in a viewer app. A null, empty or unparsable string only logs and
     * returns.
     */
    public void openInGallery(String imageuri) {

        PcbLog.d(LOGTAG, "Open image in gallery pressed");

        // Sent before any check, so every tap is counted, even one that opens nothing.
        AnalyticsHelper.getInstance().send("AfterExportDialog", "Click", "OpenFile");

        if (imageuri == null) {
            PcbLog.d(LOGTAG, "imageuri null, return");
            return;
        }

        if (imageuri.isEmpty()) {
            PcbLog.d(LOGTAG, "imageuri empty, return");
            return;
        }

        Uri uri;

        try {
            uri = Uri.parse(imageuri);
        } catch (Exception ex) {
            PcbLog.d(LOGTAG, "Exception: cannot parse uri, return " + ex);
            return;
        }

        PcbLog.d(LOGTAG, "create new intent with uri");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // A single matching app is launched directly, several apps get a chooser, and none shows a
        // snackbar anchored to the export button.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        if (list != null && list.size() > 0) {

            PcbLog.d(LOGTAG, "" + list.size() + " application found to handle the Intent");

            if (list.size() == 1) {

                PcbLog.d(LOGTAG, "open with application:");
                startActivity(intent);

            } else {
                Intent chooser = Intent.createChooser(intent, getString(R.string.open_image));
                startActivity(chooser);
            }

        } else {
            Snackbar.make(fab_export, getString(R.string.no_png_viewer), Snackbar.LENGTH_LONG).show();
        }

    }


}
