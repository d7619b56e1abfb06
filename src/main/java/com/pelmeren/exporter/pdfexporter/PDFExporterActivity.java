/*
 * Lets the user configure a PDF export of the current PCB project and keeps a live preview of it
 * up to date. Every watched widget calls onUIChanged, which reads the whole form through
 * getExporterConfigFromUI, cancels any running PDFPreviewShowingTask and starts a new one; that
 * task reports back through onImagePreviewStart and onImagePreviewFinished. The export button
 * checks the file name and storage permission, then runs a PDFExporterTask on the same kind of
 * config and the same project data, and its outcome arrives in onExportFinished. An out-of-memory
 * result can hand the export to the server route, whose error events are only received while the
 * activity is resumed. The clickable state of fab_export keeps two exports from overlapping.
 */
package com.pelmeren.exporter.pdfexporter;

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
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.ExporterBaseActivity;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.commons.ui.ImageLoadingHelper;
import com.pelmeren.exporter.imgexporter.ExportCommonHandler;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.pdfexporter.processor.PDFExporterTask;
import com.pelmeren.exporter.pdfexporter.processor.PDFPreviewShowingTask;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFMosaic;
import com.pelmeren.exporter.pdfexporter.utils.PDFPaper;
import com.pelmeren.exporter.pdfexporter.utils.PDFPaperTypes;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.svg.SvgDescriptionModelFactory;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.uielements.floatinputedittext.PCBFloatInputEdittText;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFExporterActivity extends ExporterBaseActivity {
    private static final String LOGTAG="PDFExport";

    @Nullable
    @BindView(R.id.iv_exporterpreview) AppCompatImageView iv_exporterpreview;
    @Nullable @BindView(R.id.tv_imgpreviewcard_pixelsize) AppCompatTextView tv_pixelSize;

    @Nullable @BindView(R.id.et_filename) AppCompatEditText et_filename;

    //Filter fragment
    @Nullable @BindView(R.id.sw_invert) SwitchCompat sw_invert;
    @Nullable @BindView(R.id.sw_mirror) SwitchCompat sw_mirror;

    @Nullable @BindView(R.id.pb_imagepreview) ProgressBar pb_imagepreview;

    //File Format
    @Nullable @BindView(R.id.sw_colorneeded) SwitchCompat sw_colorneeded;
    @Nullable @BindView(R.id.sw_outline) SwitchCompat sw_outline;

    //Layers:
    @Nullable @BindView(R.id.cb_copperbottom) AppCompatCheckBox cb_copperbottom;
    @Nullable @BindView(R.id.cb_coppertop) AppCompatCheckBox cb_coppertop;
    @Nullable @BindView(R.id.cb_silkscreeenbottom) AppCompatCheckBox cb_silkscreeenbottom;
    @Nullable @BindView(R.id.cb_silkscreentop) AppCompatCheckBox cb_silkscreentop;
    @Nullable @BindView(R.id.cb_outline) AppCompatCheckBox cb_outline;

    //PDF specific:
    //paper size
    @Nullable @BindView(R.id.sp_papersize) AppCompatSpinner sp_papersize;
    //paper orientation
    @Nullable @BindView(R.id.sp_paperorientation) AppCompatSpinner sp_paperorientation;

    //Mosaic
    @Nullable @BindView(R.id.sb_tilesx)SeekBar sb_tilesx;
    @Nullable @BindView(R.id.sb_tilesy)SeekBar sb_tilesy;
    @Nullable @BindView(R.id.tv_mosaic)TextView tv_mosaic;
    @Nullable @BindView(R.id.et_mosaicdistance) PCBFloatInputEdittText et_mosaicdistance;
    //board size
    private float boardwidth;
    /**
     * Filled from the parsed project JSON in onCreate; both stay 0 when there is no project data
     * or parsing fails.
     */
    private float boardheight;


    /**
     * The preview task started most recently, kept so the next UI change can cancel it before
     * starting a replacement; null until the first preview is built.
     */
    private PDFPreviewShowingTask ppst=null;

    @Override
    public View getExporterContentView() {
        // Inflated without a parent, so the view comes back unattached.
        View resultview= getLayoutInflater().inflate(R.layout.exp_cont_pdf_base, null);
        return resultview;
    }

    /**
     * Each early return below happens before the button is disabled, so it stays clickable. Any
     * exception while building the config or starting the task re-enables the button and shows a
     * toast, so a failed start never leaves exports blocked.
     */
    @Override
    public void onExportButtonPress() {
        PcbLog.d(LOGTAG,"Export button pressed");
        try {
            AnalyticsHelper.getInstance().send("Action", "PDFExport", "");
            if (et_filename == null) {
                PcbLog.d(LOGTAG,"et_filename not found");
                return;
            }

            // An empty name puts an inline error on the field and stops before any work is done.
            if (et_filename.getText().toString().isEmpty()) {
                et_filename.setError(getString(R.string.empty_field));
                PcbLog.d(LOGTAG,"Filename is empty");
                return;
            }

            // Without storage permission the export stops here, with the button still clickable.
            if (!isStoragePermissionGranted()) return;

            // Blocks a second export while one runs. onExportFinished, onPause,
            // doServerExportStuff and a failed start below make it clickable again.
            fab_export.setClickable(false);
            PDFExporterConfig config = getExporterConfigFromUI();
            // The task receives the raw project data string from pm, the same input the preview
            // task gets.
            PDFExporterTask pdfet = new PDFExporterTask(this, config, pm.getData());
            pdfet.execute();
        }catch (Exception e){
            Crashlytics.logException(e);
            if(fab_export!=null)fab_export.setClickable(true);
            Toast.makeText(this,getString(R.string.export_error),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Server route: builds an SVG description model from the project and the given config, passes
     * it to ProjectRepository.svgExportThreadSafe, and then re-enables the button without waiting
     * for a result.
     */
    private void doServerExportStuff(PDFExporterConfig config) {
        ProjectRepository.getInstance().svgExportThreadSafe(this, SvgDescriptionModelFactory.getModel(pm, config));
        fab_export.setClickable(true);
    }

    @Override
    public void onExportStart() {
        // The button shows indeterminate progress while the task runs; onExportFinished hides it
        // again.
        fab_export.setIndeterminate(true);
    }


    /**
     * The button is made clickable and its progress hidden first, whatever the result. Success
     * shows the after-export dialog, or the snackbar when showAfterExportInfoDialog returns false.
     * Out-of-memory goes to ExportCommonHandler, whose callback starts the server export. The
     * unknown-error code and the codes 3 and 4 show a generic error snackbar, and any other code
     * does nothing. Exceptions are printed and otherwise swallowed.
     */
    @Override
    public void onExportFinished(ExporterResults result) {
        try {
            fab_export.setClickable(true);
            fab_export.hideProgress();

            //MAIN ACTIONS:
            switch (result.getErrorCode()){
                case PDFExporterTask.PDFEXPORT_ERROR_NONE:
                    if(!showAfterExportInfoDialog()){
                        showAfterExportInfoSnackbar();
                    }
                    break;
                case PDFExporterTask.PDFEXPORT_ERROR_OUTOFMEMORY:
                    ExportCommonHandler exportCommonHandler = new ExportCommonHandler(this);
                    exportCommonHandler.handleExportResult(new ExportCommonHandler.Callback() {
                        @Override
                        public void onDoServerStuff() {
                            // The config is rebuilt when the callback fires, so settings changed
                            // since the failed export are included.
                            doServerExportStuff(getExporterConfigFromUI());
                        }
                    });
                    break;
                case PDFExporterTask.PDFIMGEXPORT_ERROR_UNKNOWN:
                case 3:
                case 4:
                    Snackbar.make(fab_export,getString(R.string.export_error),Snackbar.LENGTH_LONG).show();
                    System.gc();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onImagePreviewFinished(Bitmap bitmap) {
        // Each view is null-checked. The bitmap is shown with an animation, and the progress bar
        // is then stopped and removed from the layout.
        if(iv_exporterpreview!=null){
            ImageLoadingHelper.loadImageWithAnimation(iv_exporterpreview,bitmap);
        }
        if(pb_imagepreview!=null){
            pb_imagepreview.setIndeterminate(false);
            pb_imagepreview.setVisibility(View.GONE);
        }
    }


    @Override
    public void onImagePreviewStart() {
        // Shows an indeterminate progress bar while a preview is being built;
        // onImagePreviewFinished removes it.
        if(pb_imagepreview!=null){
            pb_imagepreview.setVisibility(View.VISIBLE);
            pb_imagepreview.setIndeterminate(true);
        }
    }


    /**
     * ButterKnife.bind runs right after super.onCreate and before initUIElements, because every
     * widget access below needs the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //View Injection:
        ButterKnife.bind(this);

        PCBProjectBase pcbProjectBase = null;
        if(pm.getData()!=null){
            try {
                // A JSONException is printed and leaves pcbProjectBase null, so the board size
                // stays 0.
                pcbProjectBase = new PCBProjectBase(new JSONObject(pm.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(pcbProjectBase!=null) {
                boardwidth=pcbProjectBase.getBoard().getWidth();
                boardheight=pcbProjectBase.getBoard().getHeight();
            }
        }

        // Reset before initUIElements so that its own call to onUIChanged counts from zero.
        uiChanged=0;

        initUIElements();
    }

    /**
     * Sets limits, spinner contents and listeners, then makes the first onUIChanged call. The file
     * name is set last and has no change listener, so it never triggers a preview.
     */
    private void initUIElements() {
        // A maximum of 9 allows progress 0 to 9; since tile counts are always progress + 1, this
        // gives 1 to 10 tiles per axis.
        if(sb_tilesx!=null)sb_tilesx.setMax(9);
        if(sb_tilesy!=null)sb_tilesy.setMax(9);
        // Both spinner lists come from PDFPaperTypes. getExporterConfigFromUI passes the selected
        // strings back to PDFPaperTypes.getPaperByName, so the names shown must be ones that
        // lookup accepts.
        ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, PDFPaperTypes.getListOfPaperNames());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        if(sp_papersize!=null)sp_papersize.setAdapter(dataAdapter);

        ArrayAdapter dataAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, PDFPaperTypes.getListofOrientation());
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(sp_paperorientation!=null)sp_paperorientation.setAdapter(dataAdapter2);

        // Listeners are attached before the first call. That call only moves the counter from 0 to
        // 1 and builds no preview.
        setOnUIChangedListenerForAllItems();
        onUIChanged();

        // Used when pm or its name is null.
        String defaultPdfName = getString(R.string.exported_project);
        if(pm!=null && pm.getName()!=null){
            defaultPdfName=pm.getName();
        }
        if(et_filename!=null)et_filename.setText(defaultPdfName);

    }



    @Override
    public void onPause() {
        // The button is reset so the screen is usable on return, and EventBus is unregistered to
        // pair with the registration in onResume.
        super.onPause();
        if(fab_export!=null){
            fab_export.setIndeterminate(false);
            fab_export.setClickable(true);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts calls to onUIChanged; a preview is built only when the count is already above 1.
     */
    private int uiChanged = 0;

    /**
     * Call this in all updated elements onChanged listener to create the preview
     */
    public void onUIChanged() {
        // Trace: onCreate sets 0. The call from initUIElements sees 0, skips, and leaves 1. The
        // next call sees 1, skips, and leaves 2. Every later call builds a preview. The mosaic
        // label shows columns x rows, so progress 2 and 0 give "3x1".
        if (uiChanged > 1) {

            //Live updaters:
            if(tv_mosaic!=null)tv_mosaic.setText(Integer.toString(sb_tilesx.getProgress() + 1) + "x" + Integer.toString(sb_tilesy.getProgress() + 1));

            PDFExporterConfig config=getExporterConfigFromUI();

            // The previous task is asked to cancel before the new one starts, so quick successive
            // changes do not leave several previews running side by side.
            if(ppst!=null){
                PcbLog.d(LOGTAG,"before cancelled:"+ppst.isCancelled());
                ppst.cancel(true);
                PcbLog.d(LOGTAG,"after cancelled:"+ppst.isCancelled());
            }

            ppst=new PDFPreviewShowingTask(this, config, pm.getData());
            ppst.execute();
        }
        uiChanged++;
    }


    /**
     * Builds a fresh PDFExporterConfig from the whole form. The preview, the export and the server
     * fallback all use it, so all three see the same settings.
     */
    private PDFExporterConfig getExporterConfigFromUI() {
        // The spinner items are the strings supplied by the adapters in initUIElements. The five
        // checkboxes set the first five LayerSelection flags, and the last five are always true.
        // Tile counts are seek bar progress + 1, and the tile distance comes from getValueInMM.
        PDFExporterConfig config;
        //Paper Size:
        PDFPaper pdfpaper = PDFPaperTypes.getPaperByName((String) sp_papersize.getSelectedItem(),(String) sp_paperorientation.getSelectedItem());


        //Exportedfiles
        LayerSelection exportedfiles = new LayerSelection(cb_coppertop.isChecked(), cb_copperbottom.isChecked(), cb_silkscreentop.isChecked(), cb_silkscreeenbottom.isChecked(), cb_outline.isChecked(), true, true, true, true, true);

        //Mosaic:
        PDFMosaic mosaic = new PDFMosaic(sb_tilesx.getProgress() + 1, sb_tilesy.getProgress() + 1, et_mosaicdistance.getValueInMM());

        //ExportedType:
        ImgExporterConfig.ExportedPCBType type;
        if (sw_colorneeded.isChecked()) {
            type = ImgExporterConfig.ExportedPCBType.PCB_COLORED;
        } else {
            type = ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE;
        }

        //Build the exporter config from the user's settings:
        config = new PDFExporterConfig(et_filename.getText().toString(), sw_invert.isChecked(), sw_mirror.isChecked(), sw_outline.isChecked(), exportedfiles, mosaic, pdfpaper, type);

        return config;
    }


    /**
     * Seek bars call onUIChanged only when a drag ends, giving one preview per drag instead of one
     * per step. The distance field calls it after every text edit. Spinners call it both on a
     * selection and on nothing selected. Each listener is attached only if its view was bound.
     */
    public void setOnUIChangedListenerForAllItems() {
        if(sb_tilesx!=null)sb_tilesx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onUIChanged();
            }
        });

        if(sb_tilesy!=null)sb_tilesy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onUIChanged();
            }
        });

        if(et_mosaicdistance!=null)et_mosaicdistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onUIChanged();
            }
        });

        if(sw_invert!=null)sw_invert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(sw_mirror!=null)sw_mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(sw_colorneeded!=null)sw_colorneeded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(sw_outline!=null)sw_outline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(cb_copperbottom!=null)cb_copperbottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(cb_coppertop!=null)cb_coppertop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(cb_silkscreeenbottom!=null)cb_silkscreeenbottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(cb_silkscreentop!=null)cb_silkscreentop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(cb_outline!=null)cb_outline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUIChanged();
            }
        });

        if(sp_papersize!=null)sp_papersize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                onUIChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                onUIChanged();
            }
        });

        if(sp_paperorientation!=null)sp_paperorientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                onUIChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                onUIChanged();
            }
        });
    }

    /**
     * Opens the file through an application/pdf view intent with NO_HISTORY, so the viewer is not
     * kept in the back stack. Exactly one matching app is started directly; with several, a
     * chooser titled with open_pdf_file appears; with none, a snackbar shows that same string.
     */
    public void openPDF(String filename) {
        AnalyticsHelper.getInstance().send("AfterExportDialog", "Click", "OpenFile");

        File file = new File(filename);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/pdf");
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, 0);

        if(resInfoList!=null && resInfoList.size() > 0) {
            // Single option: open directly, otherwise show chooser
            if(resInfoList.size()==1){
                startActivity(i);
            }else{
                startActivity(Intent.createChooser(i, getString(R.string.open_pdf_file)));
            }
        } else {
            // No application available to view
            Snackbar.make(fab_export,getString(R.string.open_pdf_file),Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        // Registration lasts only while resumed, matching the unregister in onPause.
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Network-error events are ignored. Server-error events are expected to carry a BasePcbError,
     * which the cast assumes, and are passed to handleExportError. Events of any other type are
     * dropped.
     */
    @Subscribe
    public void handleEventMessage(SimpleEventMessage event) {
        if(event.getType().equals(SimpleEventMessage.Types.ERROR_NETWORK)){
            //network errors are ignored here
        }else if(event.getType().equals(SimpleEventMessage.Types.ERROR_SERVER)){
            handleExportError((BasePcbError) event.getCorrespondingObject());
        }
    }

    /**
     * The listed Gerber codes share the gerber_export_failed message, the not-allowed code shows
     * the open_pdf_file string, and any other status shows nothing.
     */
    private void handleExportError(BasePcbError error) {
        switch (error.getStatus()){
            case ErrorConstant.GERBER_NO_INPUT_ERRORCODE:
            case ErrorConstant.GERBER_ERROR_IN_CONFIG_ERRORCODE:
            case ErrorConstant.GERBER_ERROR_IN_EXPORTER_CONSTRUCTOR_ERRORCODE:
            case ErrorConstant.GERBER_ERROR_WHILE_EXPORTING_ERRORCODE:
            case ErrorConstant.GERBER_SINGLE_FILES_ERRORCODE:
            case ErrorConstant.GERBER_ZIP_IO_ERRORCODE:
            case ErrorConstant.GERBER_ZIP_OTHER_ERRORCODE:
            case ErrorConstant.GERBER_EMAIL_ERRORCODE:
                Snackbar.make(fab_export,getString(R.string.gerber_export_failed),Snackbar.LENGTH_LONG).show();
                break;
            case ErrorConstant.GERBER_NOT_ALOWED_ERRORCODE:
                Snackbar.make(fab_export,getString(R.string.open_pdf_file),Snackbar.LENGTH_LONG).show();
                break;
        }
    }
}
