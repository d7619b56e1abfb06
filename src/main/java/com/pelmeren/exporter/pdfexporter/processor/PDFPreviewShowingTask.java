/*
 * Builds the PDF preview bitmap in the background and delivers it to the activity. onPreExecute
 * and onPostExecute bracket the work on the UI thread. doInBackground constructs a
 * PDFPreviewProcessor from the constructor's config and project string and returns its bitmap. Any
 * exception turns into a null bitmap passed to onImagePreviewFinished. Cancellation only logs.
 */
package com.pelmeren.exporter.pdfexporter.processor;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelmeren.exporter.pdfexporter.PDFExporterActivity;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.menu.base.PcbLog;

public class PDFPreviewShowingTask extends AsyncTask<PDFExporterConfig, Integer, Bitmap> {

    public final static String LOGTAG = "PDFPreviewShowingTask";

    PDFExporterActivity mPDFExporterActivity = null;

    PDFExporterConfig mConfig = null;
    String mProject = null;

    public PDFPreviewShowingTask(PDFExporterActivity activity, PDFExporterConfig config, String project){
        mPDFExporterActivity = activity;
        mConfig = config;
        mProject = project;
    }

    @Override
    protected Bitmap doInBackground(PDFExporterConfig... params) {

        // Catching Exception covers a null or unparsable project; Errors such as OutOfMemoryError
        // are not caught here.
        try{
            PDFPreviewProcessor processor = new PDFPreviewProcessor(mPDFExporterActivity, mConfig, mProject);
            return processor.getPDFBitmap();
        }catch(Exception exception) {
            return null;
        }

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        mPDFExporterActivity.onImagePreviewFinished(bitmap);
    }

    @Override
    protected void onPreExecute() {
        mPDFExporterActivity.onImagePreviewStart();

    }

    /**
     * Nothing calls publishProgress, so this stays empty.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        PcbLog.d(LOGTAG, "onCancelled -bitmap");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        PcbLog.d(LOGTAG, "onCancelled");
    }
}
