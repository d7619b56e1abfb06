/*
 * Runs a full image export off the UI thread and reports the outcome to the exporter activity.
 * doInBackground parses the project JSON given to the constructor and renders it with ImgProcessor
 * using the stored config. It then saves the bitmap through ImageSaver and packs the saved path,
 * an error code, free RAM and an estimated bitmap size into an ExporterResults. onPreExecute and
 * onPostExecute call the activity's start and finish hooks on the UI thread around the background
 * work.
 */
package com.pelmeren.exporter.imgexporter.processor;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.imgexporter.IMGExporterActivity;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.exporter.imgexporter.utils.ImageSaver;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ExceptionGenerator;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgExporterTask extends AsyncTask<ImgExporterConfig, Integer, ExporterResults> {
    public static final String LOGTAG = "ImageExporterTask";


    /**
     * Error codes stored in ExporterResults; -1 means success, and each positive value names one
     * failure kind.
     */
    public final static int IMGEXPORT_ERROR_NONE = -1;
    public final static int IMGEXPORT_ERROR_OUTOFMEMORY = 1; //OOME
    public final static int IMGEXPORT_ERROR_UNKNOWN = 2; //unknown exception
    public final static int IMGEXPORT_ERROR_JSONPARSER = 3; //jsonexception
    public final static int IMGEXPORT_ERROR_IMAGEPATH_IS_NULL = 4; //imgpath is null





    /**
     * doInBackground reads these constructor values, not the arguments passed to execute().
     */
    ImgExporterConfig mConfig = null;
    String mProject = null;

    IMGExporterActivity mIMGExporterActivity = null;

    public ImgExporterTask(IMGExporterActivity IMGExporterActivity, ImgExporterConfig imgExporterConfig, String project) {
        super();
        PcbLog.d(LOGTAG,"- create a new ImageExporterTask");
        mConfig = imgExporterConfig;
        mProject = project;
        this.mIMGExporterActivity = IMGExporterActivity;
    }

    @Override
    protected ExporterResults doInBackground(ImgExporterConfig... params) {
        PcbLog.d(LOGTAG,"ImageExporterTask doinBackGround started");
        // The start time feeds the duration log written on the success path.
        long start = System.currentTimeMillis();
        ExporterResults errorResult = null;
        PCBProject project;
        try{
            // A malformed project string ends the task early with code 3, no file path and a file
            // size of -1.
            try{
                project = new PCBProject(new JSONObject(mProject));
            }catch (JSONException e){
                PcbLog.d(LOGTAG,"JSONException, return ");
                e.printStackTrace();
                errorResult = new ExporterResults.ExporterResultsBuilder()
                        .setResultFilePath(null)
                        .setErrorCode(IMGEXPORT_ERROR_JSONPARSER)
                        .setFreeRAMSize(ExporterUtils.getFreeRAMInMB(mIMGExporterActivity))
                        .setResultFileSize(-1)
                        .build();
                return errorResult;
            }

            ImgProcessor imgProcessor = new ImgProcessor(mIMGExporterActivity,project,mConfig);


            Bitmap bitmap =  imgProcessor.export();//dont handle null here!


            PcbLog.d(LOGTAG,"bitmap exported, save to gallery");
            // The null-path and success results both estimate the size from board width and height
            // converted at the configured DPI, so the figure is computed, not measured from the
            // saved file.
            String imagepath = ImageSaver.insertImage(bitmap,mConfig.getFilename(),mConfig.getImgFormat());

            // A null path from ImageSaver counts as a failed save and is reported with code 4.
            if(imagepath == null){
                PcbLog.d(LOGTAG,"imagePath is null, return");
                errorResult = new ExporterResults.ExporterResultsBuilder()
                        .setResultFilePath(imagepath)
                        .setErrorCode(IMGEXPORT_ERROR_IMAGEPATH_IS_NULL)
                        .setFreeRAMSize(ExporterUtils.getFreeRAMInMB(mIMGExporterActivity))
                        .setResultFileSize(ExporterUtils.getBitmapSizeInMB(ExporterUtils.convertToExporter(project.getBoard().getWidth(), mConfig.getResoulutioninDPI()), ExporterUtils.convertToExporter(project.getBoard().getHeight(), mConfig.getResoulutioninDPI()), 2))
                        .build();
                return errorResult;
            }else{
                PcbLog.d(LOGTAG,"image saved, imagepath: " + imagepath );
                ExporterResults successResult = new ExporterResults.ExporterResultsBuilder()
                        .setResultFilePath(imagepath)
                        .setErrorCode(IMGEXPORT_ERROR_NONE)
                        .setFreeRAMSize(ExporterUtils.getFreeRAMInMB(mIMGExporterActivity))
                        .setResultFileSize(ExporterUtils.getBitmapSizeInMB(ExporterUtils.convertToExporter(project.getBoard().getWidth(), mConfig.getResoulutioninDPI()), ExporterUtils.convertToExporter(project.getBoard().getHeight(), mConfig.getResoulutioninDPI()), 2))
                        .build();
                PcbLog.d(LOGTAG,"Image export finished in " + (System.currentTimeMillis() - start) + " ms");
                return  successResult;
            }
        }catch (OutOfMemoryError e){
            PcbLog.d(LOGTAG,"OOME");
            errorResult = new ExporterResults.ExporterResultsBuilder()
                    .setResultFilePath(null)
                    .setErrorCode(IMGEXPORT_ERROR_OUTOFMEMORY)
                    .setResultFileSize(-1)
                    .build();
            return errorResult;
        }catch (Exception e) {
            PcbLog.d(LOGTAG,"ismeretlen hiba");
            Crashlytics.logException(e);
            e.printStackTrace();
            errorResult = new ExporterResults.ExporterResultsBuilder()
                    .setResultFilePath(null)
                    .setErrorCode(IMGEXPORT_ERROR_UNKNOWN)
                    .setResultFileSize(-1)
                    .build();
            return errorResult;
        }

    }


    /**
     * Runs on the UI thread and hands the result, success or failure, to the activity.
     */
    @Override
    protected void onPostExecute(ExporterResults result) {
        PcbLog.d(LOGTAG,"ImageExporterTask finished on UI");
        mIMGExporterActivity.onExportFinished(result);
    }


    /**
     * Runs on the UI thread before doInBackground, so the activity can react before rendering
     * begins.
     */
    @Override
    protected void onPreExecute() {
        PcbLog.d(LOGTAG,"ImageExporterTask started on UI");
        mIMGExporterActivity.onExportStart();
    }


}
