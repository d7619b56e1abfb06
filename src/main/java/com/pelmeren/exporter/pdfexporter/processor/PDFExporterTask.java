/*
 * Runs one PDF export off the UI thread and reports to the activity on either side of it.
 * onPreExecute tells the activity the export has started. doInBackground parses the project JSON
 * string given to the constructor into a PCBProject and passes it, with the config, to
 * PDFProcessor. onPostExecute hands the resulting ExporterResults back to the activity. The
 * varargs params of execute are not read; config and project come only from the constructor.
 */
package com.pelmeren.exporter.pdfexporter.processor;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.pdfexporter.PDFExporterActivity;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFExporterTask extends AsyncTask<PDFExporterConfig, Integer, ExporterResults> {


    //errors
    public static final int PDFEXPORT_ERROR_NONE = -1;
    public static final int PDFEXPORT_ERROR_OUTOFMEMORY = 1;
    public static final int PDFIMGEXPORT_ERROR_UNKNOWN = 2;


    PDFExporterConfig mConfig = null;
    String mProject = null;

    PDFExporterActivity mPDFExporterActivity = null;

    public PDFExporterTask(PDFExporterActivity activity, PDFExporterConfig config, String project){
        mConfig = config;
        mProject = project;
        mPDFExporterActivity = activity;
    }


    @Override
    protected ExporterResults doInBackground(PDFExporterConfig... params) {

        PCBProject pcbProjectBase = null;
        // If the JSON cannot be parsed, the exception is logged and pcbProjectBase stays null, but
        // it is still handed to PDFProcessor.
        try {
            JSONObject jsonProjectBase = new JSONObject(mProject);
            pcbProjectBase = new PCBProject(jsonProjectBase);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        PDFProcessor processor = new PDFProcessor(mPDFExporterActivity, pcbProjectBase, mConfig);
        return processor.export();
    }

    @Override
    protected void onPostExecute(ExporterResults exporterResults) {
        mPDFExporterActivity.onExportFinished(exporterResults);
    }

    @Override
    protected void onPreExecute() {
        mPDFExporterActivity.onExportStart();
    }
}
