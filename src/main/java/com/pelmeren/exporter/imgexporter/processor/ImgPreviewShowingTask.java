/*
 * Renders an on-screen preview of a project in the background and passes the bitmap to the
 * exporter activity. doInBackground parses the project JSON and picks the highest DPI from 1200
 * down to 200 that the memory check accepts. It narrows that value with getDPIforAspect on the
 * board's width and height. It then writes that DPI and a zero-offset raster config into the
 * shared config and renders with ImgProcessor. Any failure yields null, and a null bitmap triggers
 * no finish callback.
 */
package com.pelmeren.exporter.imgexporter.processor;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.imgexporter.IMGExporterActivity;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgPreviewShowingTask extends AsyncTask<ImgExporterConfig,Integer,Bitmap> {
    IMGExporterActivity mIMGExporterActivity = null;
    ImgExporterConfig mConfig = null;
    String mProject = null;
    /**
     * Set on the UI thread in onPreExecute and read in doInBackground to log the time since the
     * task started.
     */
    long starttime1;




    private static final String LOGTAG = "IMGExport";

    public ImgPreviewShowingTask(IMGExporterActivity IMGExporterActivity, ImgExporterConfig imgExporterConfig, String project){
        super();
        PcbLog.d(LOGTAG,"--> new PreviewShowingTask");
        mIMGExporterActivity = IMGExporterActivity;
        mConfig = imgExporterConfig;
        mProject = project;
    }

    @Override
    protected Bitmap doInBackground(ImgExporterConfig... params) {

        PcbLog.d(LOGTAG,"doInBackground started");
        long start = System.currentTimeMillis();

        try {
            PCBProject project = null;
            // On a parse failure project stays null; if it is dereferenced later, the resulting
            // exception reaches the outer catch and the task returns null.
            try {
                PcbLog.d(LOGTAG, "Project parsing started");
                project = new PCBProject(new JSONObject(mProject));

                PcbLog.d(LOGTAG, "Project parsed");
            } catch (JSONException e) {
                e.printStackTrace();
                PcbLog.d(LOGTAG, "Project parse JsonException: " + e);
            }




            //calculate a preview resolution that fits into memory
            int adaptedDPI ;
            PcbLog.d(LOGTAG, "Calculate adapted resolution");
            adaptedDPI = getAdaptedDPI(project);

            PcbLog.d(LOGTAG, "Calculated resolution: " + Integer.toString(adaptedDPI) + "dpi");

            // -1 from getAdaptedDPI means even 200 DPI failed the memory check; a zero result also
            // stops here.
            if(adaptedDPI <= 0 ){
                PcbLog.d(LOGTAG, "Calculated resolution < 0 , bitmap unavailable" );
                return null;
            }

            // These writes go to the config object passed into the constructor, which the caller
            // still holds.
            mConfig.setResoulutioninDPI(adaptedDPI);
            PcbLog.d(LOGTAG, "New ImageProcessor");


            //modify mConfig: add raster config
            ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(project.getBoard().getRastersize(), new MetricKoordinata(Float.valueOf(0), Float.valueOf(0)));
            mConfig.setRasterConfig(rasterConfig);



            ImgProcessor imgProcessor = new ImgProcessor(mIMGExporterActivity, project, mConfig);

            Bitmap bitmap =  null;

            PcbLog.d(LOGTAG, "ImgProcessor export start...");
            bitmap = imgProcessor.export();
            long starttime2 = System.currentTimeMillis();
            long diff = starttime2 - start;
            long diff2 = starttime2 - starttime1;

            PcbLog.d(LOGTAG, "ImgProcessor exported project to bitmap  doinBackground:" + Long.toString(diff) + "ms, total: " + Long.toString(diff2) + "ms");


            return bitmap;
        }catch (Exception e){
            PcbLog.d(LOGTAG, "Exception" + e);
            Crashlytics.logException(e);

        }

        return null;
    }




    /**
     * Steps 1200 down by 200 for at most five checks, stopping at 200, and returns -1 if 200 still
     * does not fit. Otherwise it returns the smaller of the width and height values from
     * getDPIforAspect with the fitting base value.
     */
    int getAdaptedDPI(PCBProject project){
        int previewDPI = 1200;

        //lower the resolution step by step until the bitmap fits into memory
        for (int i = 0; i < 5; i++) {
            // Once a value passes, the following iterations do not lower it: if 1200 and 1000 fail
            // but 800 fits, the remaining iterations keep 800.
            if (!ExporterUtils.checkBitmapFitsInMemory(previewDPI, previewDPI, 2)) {
                previewDPI -= 200;
            }
        }

        if (!ExporterUtils.checkBitmapFitsInMemory(previewDPI, previewDPI, 2)) {
            return -1;
        }

        // Board sizes are cast to int before getDPIforAspect sees them, so 99.9 becomes 99.
        int widthDPI = ExporterUtils.getDPIforAspect(previewDPI, (int) project.getBoard().getWidth().floatValue());

        int heightDPI = ExporterUtils.getDPIforAspect(previewDPI, (int) project.getBoard().getHeight().floatValue());



        if (widthDPI > heightDPI)
            previewDPI = heightDPI;
        else
            previewDPI = widthDPI;

        return previewDPI;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        PcbLog.d(LOGTAG,"--- Imagepreview finished");
        // Only a non-null bitmap is forwarded; after a failure the activity gets
        // onImagePreviewStart without a matching finish call.
        if(bitmap != null && mIMGExporterActivity != null){
            mIMGExporterActivity.onImagePreviewFinished(bitmap);
        }


    }


    @Override
    protected void onPreExecute() {
        PcbLog.d(LOGTAG,"--- Imagepreview started");
        mIMGExporterActivity.onImagePreviewStart();
        starttime1 = System.currentTimeMillis();
    }

    /**
     * Both cancellation callbacks call super and only log; the activity is not notified.
     */
    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        PcbLog.d(LOGTAG,"onCancelled -bitmap");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        PcbLog.d(LOGTAG,"onCancelled");
    }
}
