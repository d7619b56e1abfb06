/*
 * Writes the board as a PDF file in the exports directory. The board is rendered once to a PNG
 * bitmap at RESOLUTIONINDPI and compressed into memory. It is embedded as a single pdfjet Image
 * scaled down to the page resolution and drawn at each mosaic position on one page, optionally
 * framed by four lines per tile. Every outcome is returned as an ExporterResults carrying
 * PDFExporterTask's error codes instead of being thrown.
 */
package com.pelmeren.exporter.pdfexporter.processor;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.processor.ImgProcessor;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.exporter.imgexporter.utils.ImageSaver;
import com.pelmeren.exporter.pdfexporter.utils.PDFCoordinate;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFPaper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.util.ExceptionGenerator;
import com.pdfjet.Image;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PDFProcessor{

    public final static String LOGTAG = "PDFPROCESSOR";

    private Activity mActivity;
    private PCBProject mPCBProject;
    private PDFExporterConfig mConfig;

    public PDFProcessor(Activity activity, PCBProject pcbProject, PDFExporterConfig config){
        mPCBProject = pcbProject;
        mConfig = config;
        mActivity = activity;
        PcbLog.i(LOGTAG, "new pdfprocessor");
    }

    /**
     * On success, returns PDFEXPORT_ERROR_NONE and the file path. An OutOfMemoryError gives
     * PDFEXPORT_ERROR_OUTOFMEMORY, a null path and size -1. Any other exception gives
     * PDFIMGEXPORT_ERROR_UNKNOWN, the string path "null" and the free RAM.
     */
    public ExporterResults export(){

        // Declared outside the try so the finally block can close it whichever step fails.
        OutputStream outStream = null;
        try {

            // The same RESOLUTIONINDPI (1200) is the divisor used to scale the image down further below.
            ImgExporterConfig imgExporterConfig = new ImgExporterConfig(mConfig.getFilename(), ImgExporterConfig.IMGFORMAT.PNG, mConfig.isInverted(), mConfig.isMirrored(), PDFExporterConfig.RESOLUTIONINDPI, mConfig.getLayerSelection(), mConfig.getPCBColorType());
            ImgExporterRasterConfig imgRasterConfig = null;

            // Raster uses the board's grid size with origin 0,0; any exception here, including
            // from a null project, leaves imgRasterConfig null and the export continues without a
            // grid.
            try{
                imgRasterConfig  = new ImgExporterRasterConfig(mPCBProject.getBoard().getRastersize(), new MetricKoordinata(0f,0f));
            }catch(Exception exc){
                //there is no grid
            }

            imgExporterConfig.setRasterConfig(imgRasterConfig);
            ExceptionGenerator.raiseOOMException();
            PcbLog.i(LOGTAG, "imageExporterConfig created");
            //here we have one image instance (bitmap), and we will use it.

            ImgProcessor imgProcessor = new ImgProcessor(mActivity, mPCBProject, imgExporterConfig);
            Bitmap pcbImageBitmap = imgProcessor.export();
            PcbLog.i(LOGTAG, "ImgProcessor returned an exported bitmap");
            ByteArrayOutputStream tempOutStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. The image now sits in
            // memory both as bitmap and byte array, which is where OutOfMemoryError can arise.
            pcbImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, tempOutStream);
            byte[] byteArray  = tempOutStream.toByteArray();
            PcbLog.i(LOGTAG, "Bitmap handled as byteArrax");

            InputStream inputStream = new ByteArrayInputStream(byteArray);

            // Becomes false only when the folder was missing and mkdirs could not create it.
            boolean folderisValid = true;
            File folder = new File(PcbDownloader.getExportsDirectory());
            if(!folder.exists()){
                PcbLog.i(LOGTAG, "DownloadsFolder not exist, crate it");
                folderisValid = folder.mkdirs();
            }

            File pdffile = null;
            if(folderisValid) {
                PcbLog.i(LOGTAG, "DownloadsFolder exist");
                //we can save it for sure there is folder to save
                pdffile = new File(PcbDownloader.getExportsDirectory(), PcbDownloader.transformToNormalizedFilename(ImageSaver.excapeNonFilenameChars(mConfig.getFilename()) + ".pdf"));
                PcbLog.i(LOGTAG, "create a file");
            }else{
                PcbLog.i(LOGTAG, "HIBA: nem létezik a folderunk ");
            }




            // When the folder was invalid, pdffile is still null here, so new
            // FileOutputStream(null) throws NullPointerException, which ends in the unknown-error
            // result.
            PcbLog.i(LOGTAG, "PDF file created");
            try {
                outStream = new FileOutputStream(pdffile);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                PcbLog.i(LOGTAG, "new fileoutputstream FileNotFoundException " + e.getMessage());
                // Each inner catch logs and rethrows, so every failure before drawing reaches the
                // outer catch and is reported as PDFIMGEXPORT_ERROR_UNKNOWN.
                throw e;
            }
            PDF pdf = null;
            try {
                pdf = new PDF(outStream);
            }
            catch(Exception exc){

                PcbLog.i(LOGTAG, "new PDF from fileoutputstream Exception: "+ exc.getMessage());
                exc.printStackTrace();
                throw exc;
            }
            pdf.setAuthor("DroidPCB");
            Page page = null;
            try {
                // One page is created with the paper size; all tiles go on this single page.
                page = new Page(pdf, mConfig.getPaper().getSizeAsPDF());
            }catch(Exception e){
                PcbLog.i(LOGTAG, "Exception at PDF Page: " + e.getMessage());
                e.printStackTrace();
                throw e;
            }


            Image pdfimage = null;
            try {
                // image type 1: PNG
                pdfimage = new Image(pdf, inputStream, 1);
            } catch (Exception e) {
                PcbLog.i(LOGTAG,"Exception pdf image "+ e.getMessage() );
                e.printStackTrace();
                throw e;
            }

            // the bitmap is rendered at 1200 dpi, scale it down to the pdf resolution
            float scaleRatioOfExporterBitmap = mConfig.getPaper().getPdfResolution() / (float) PDFExporterConfig.RESOLUTIONINDPI;

            // For example, with a page resolution of 72: 72 / 1200 = 0.06, so 1200 bitmap pixels
            // (one inch) become 72 page units (one inch).
            pdfimage.scaleBy(scaleRatioOfExporterBitmap);



            float singleWidth = mPCBProject.getBoard().getWidth();
            float singleHeight = mPCBProject.getBoard().getHeight();


            ArrayList<PDFCoordinate> mosaicCoordinatesInMMonPaper = mConfig.getPDFMosaic().getMosaicCoordinatesInMMonPaper(singleWidth, singleHeight, mConfig.getPaper());

            //draw a rectangle outline if needed
            if(mConfig.isOutlined()) {
                // The frame is offset outward by its stroke width so the lines sit outside the
                // tile instead of over the board.
                float outlineThicknessInMM = PDFExporterConfig.OUTLINESTROKEWIDTHINMM;
                PcbLog.i(LOGTAG, "draw outline");
                for (PDFCoordinate co : mosaicCoordinatesInMMonPaper) {

                    // The outline uses PDF_RESOLUTION (72) directly while the image positions below use
                    // getPdfResolution(); the two must agree for the frame to surround each tile.
                    float outlinetop = ExporterUtils.convertToExporter(co.getY() - outlineThicknessInMM, PDFPaper.PDF_RESOLUTION);
                    float outlineleft = ExporterUtils.convertToExporter(co.getX() - outlineThicknessInMM, PDFPaper.PDF_RESOLUTION);
                    float outlineright = ExporterUtils.convertToExporter(co.getX() + singleWidth + outlineThicknessInMM, PDFPaper.PDF_RESOLUTION);
                    float outlinebottom = ExporterUtils.convertToExporter(co.getY() + singleHeight + outlineThicknessInMM, PDFPaper.PDF_RESOLUTION);

                    // Line width is converted with the same millimetre-to-page factor as the
                    // positions.
                    float outlineThickness = ExporterUtils.convertToExporter(outlineThicknessInMM, PDFPaper.PDF_RESOLUTION);

                    Line topLine = new Line(outlineleft, outlinetop, outlineright, outlinetop);
                    Line bottomLine = new Line(outlineleft, outlinebottom, outlineright, outlinebottom);
                    Line leftLine = new Line(outlineleft, outlinetop, outlineleft, outlinebottom);
                    Line rightLine = new Line(outlineright, outlinetop, outlineright, outlinebottom);

                    topLine.setWidth(outlineThickness);
                    bottomLine.setWidth(outlineThickness);
                    leftLine.setWidth(outlineThickness);
                    rightLine.setWidth(outlineThickness);

                    topLine.drawOn(page);
                    bottomLine.drawOn(page);
                    leftLine.drawOn(page);
                    rightLine.drawOn(page);

                }
            }

            // One Image object is repositioned and drawn again for each tile instead of creating
            // an image per tile.
            for(PDFCoordinate co : mosaicCoordinatesInMMonPaper){

                float top = ExporterUtils.convertToExporter(co.getY(), mConfig.getPaper().getPdfResolution());
                float left = ExporterUtils.convertToExporter(co.getX(), mConfig.getPaper().getPdfResolution());

                pdfimage.setPosition(left,top);


                try {
                    pdfimage.drawOn(page);
                } catch (Exception e) {
                    PcbLog.i(LOGTAG,"Exception at PDF image Drawing "+ e.getMessage());
                    e.printStackTrace();
                }

            }


            try {
                // flush writes the finished document to the file; a failure here is rethrown as an
                // unknown error.
                pdf.flush();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing here and again in finally is harmless, because closing an already closed
            // stream has no effect.
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PcbLog.i(LOGTAG, "Return the valid exporterresult, filepath:" + pdffile.getAbsolutePath());
            // The reported file size is always 0, not the real size of the written file.
            return new ExporterResults.ExporterResultsBuilder()
                    .setErrorCode(PDFExporterTask.PDFEXPORT_ERROR_NONE)
                    .setFreeRAMSize(ExporterUtils.getFreeRAMInMB(mActivity))
                    .setResultFilePath(pdffile.getAbsolutePath())
                    .setResultFileSize(0f)
                    .build();

        }catch (OutOfMemoryError memerror){
            // Only OutOfMemoryError is caught among Errors; any other Error propagates to the
            // task.
            return new ExporterResults.ExporterResultsBuilder()
                    .setResultFilePath(null)
                    .setErrorCode(PDFExporterTask.PDFEXPORT_ERROR_OUTOFMEMORY)
                    .setResultFileSize(-1)
                    .build();
        }catch (Exception e){
            PcbLog.i(LOGTAG, "Exception"+ e.getMessage());

            return new ExporterResults.ExporterResultsBuilder()
                    .setResultFilePath("null")
                    .setErrorCode(PDFExporterTask.PDFIMGEXPORT_ERROR_UNKNOWN)
                    .setFreeRAMSize(ExporterUtils.getFreeRAMInMB(mActivity))
                    .build();
        }finally {
            // Runs on every path, including the returns, so the file handle is released after a
            // failure in any step.
            if(outStream != null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
