/*
 * Renders an in-app preview of the PDF page as a bitmap instead of writing a file. The constructor
 * parses the project JSON. getPDFBitmap allocates a white page-sized bitmap and rasterises the
 * board once through ImgProcessor at PDF_RESOLUTION. It then stamps that one image at every mosaic
 * position, optionally on top of black rectangles that form outlines. If parsing failed or the
 * project string was null, mPcbProjectBase stays null and getPDFBitmap throws;
 * PDFPreviewShowingTask catches that and shows no preview.
 */
package com.pelmeren.exporter.pdfexporter.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.processor.ImgProcessor;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.exporter.pdfexporter.utils.PDFCoordinate;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFPaper;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFPreviewProcessor {

    PCBProject mPcbProjectBase = null;
    Context mContext = null;

    PDFExporterConfig mConfig;

    public PDFPreviewProcessor(Context context, PDFExporterConfig config, String pcbProject){
        mConfig = config;
        mContext = context;

        // A null project string skips parsing entirely, as does a JSONException after logging,
        // leaving mPcbProjectBase null.
        if(pcbProject != null) {
            JSONObject jsonProjectBase = null;
            try {
                jsonProjectBase = new JSONObject(pcbProject);
                mPcbProjectBase = new PCBProject(jsonProjectBase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public Bitmap getPDFBitmap(){

        // Page size in PDF coordinates is truncated to int pixels; RGB_565 has no alpha and uses
        // two bytes per pixel, half of ARGB_8888.
        Bitmap pdfBitmap = Bitmap.createBitmap((int)mConfig.getPaper().getSizeAsPDFCoordinate().getX(), (int)mConfig.getPaper().getSizeAsPDFCoordinate().getY(), Bitmap.Config.RGB_565);

        float singleWidth = mPcbProjectBase.getBoard().getWidth();
        float singleHeight = mPcbProjectBase.getBoard().getHeight();

        Canvas canvas = new Canvas(pdfBitmap);
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);

        // Each coordinate is the top-left corner of one board copy on the paper, in millimetres.
        ArrayList<PDFCoordinate> mosaicCoordinatesInMMonPaper = mConfig.getPDFMosaic().getMosaicCoordinatesInMMonPaper(singleWidth, singleHeight, mConfig.getPaper());


        // The board is rendered at the same PDF_RESOLUTION used for the page, so one bitmap pixel
        // equals one page unit and it can be drawn without scaling.
        ImgExporterConfig imgExporterConfig = new ImgExporterConfig(mConfig.getFilename(), ImgExporterConfig.IMGFORMAT.JPEG, mConfig.isInverted(), mConfig.isMirrored(), PDFPaper.PDF_RESOLUTION, mConfig.getLayerSelection(), mConfig.getPCBColorType());
        ImgProcessor imgProcessor = new ImgProcessor(mContext, mPcbProjectBase, imgExporterConfig);
        Bitmap pcbBitmap = imgProcessor.export();

        // Paint's default style is FILL, so each rectangle is solid black, extended by
        // OUTLINESTROKEWIDTHINMM beyond the tile on every side.
        if(mConfig.isOutlined()) {
            //draw a rectangle outline
            for (PDFCoordinate co : mosaicCoordinatesInMMonPaper) {

                float outlinetop = ExporterUtils.convertToExporter(co.getY() - PDFExporterConfig.OUTLINESTROKEWIDTHINMM, PDFPaper.PDF_RESOLUTION);
                float outlineleft = ExporterUtils.convertToExporter(co.getX() - PDFExporterConfig.OUTLINESTROKEWIDTHINMM, PDFPaper.PDF_RESOLUTION);
                float outlineright = ExporterUtils.convertToExporter(co.getX() + singleWidth + PDFExporterConfig.OUTLINESTROKEWIDTHINMM, PDFPaper.PDF_RESOLUTION);
                float outlinebottom = ExporterUtils.convertToExporter(co.getY() + singleHeight + PDFExporterConfig.OUTLINESTROKEWIDTHINMM, PDFPaper.PDF_RESOLUTION);


                paint.setColor(Color.BLACK);
                canvas.drawRect(outlineleft, outlinetop, outlineright,outlinebottom, paint);
            }
        }

        // Tiles are drawn after the rectangles so they cover each rectangle's interior, leaving
        // only a black border of the stroke width visible.
        for (PDFCoordinate co : mosaicCoordinatesInMMonPaper) {

            // Millimetres are converted with the same PDF_RESOLUTION as the render, keeping
            // positions and tile size in one unit system.
            float top = ExporterUtils.convertToExporter(co.getY(), PDFPaper.PDF_RESOLUTION);
            float left = ExporterUtils.convertToExporter(co.getX(), PDFPaper.PDF_RESOLUTION);

            canvas.drawBitmap(pcbBitmap, left,top, paint );
        }




        return pdfBitmap;


    }
}
