package com.pelmeren.exporter.imgexporter.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.util.List;

/**
 * Contains all methods needed for image export. Draws the selected photolayers of a PCB project into a bitmap.
 */
public class ImgProcessor {

    public static final String LOGTAG = "ImgExport";
    //PCB
    private PCBProject mPCBProject;
    //configruation parameter
    private ImgExporterConfig mImgExporterConfig;
    /**
     * Used for the color resources and for the font asset in drawText.
     */
    private Context mContext;

    //exportColors
    private int Color_layer_Yellow;
    private int Color_layer_Blue;
    private int Color_layer_Red;
    private int Color_layer_VIA;
    private int Color_layer_Drill;
    private int Color_layer_Raster;
    private int Color_layer_Green;
    private int Color_layer_White;
    private int Color_layer_BackGround;


    /**
     * Constructor with all needed parameter
     *
     * @param context  - android application context --> need for load resources (colors, fonts)
     * @param mPCB     - PCB project data
     * @param imgSpecs - export configuration
     */
    public ImgProcessor(Context context, PCBProject mPCB, ImgExporterConfig imgSpecs) {
        PcbLog.d(LOGTAG, "- create a new ImageProcessor...");

        this.mPCBProject = mPCB;
        this.mImgExporterConfig = imgSpecs;
        this.mContext = context;

        // The fields are set first because initColors reads mContext.
        this.initColors();

        PcbLog.d(LOGTAG, "- ImageProcessor created");
    }

    /**
     * Preload color values stored as integer values. (Its better to load the color values only one time
     * insteated of get it everytime you use a color.)
     */
    private void initColors() {

        PcbLog.d(LOGTAG, "initCrossHair colors");

        // With a null context every color stays 0. An exception keeps the colors read before it
        // and leaves the rest at 0. No error reaches the caller either way.
        if (mContext == null) {
            PcbLog.d(LOGTAG, "mContext is null, return");
            return;
        }

        try {
            // get preset colors
            Color_layer_Green = ContextCompat.getColor(mContext, R.color.LayerColor_Green);
            Color_layer_Blue = ContextCompat.getColor(mContext, R.color.LayerColor_Blue);
            Color_layer_Yellow = ContextCompat.getColor(mContext, R.color.LayerColor_Yellow);
            Color_layer_Red = ContextCompat.getColor(mContext, R.color.LayerColor_Red);
            Color_layer_White = ContextCompat.getColor(mContext, R.color.LayerColor_White);
            Color_layer_VIA = ContextCompat.getColor(mContext, R.color.LayerColor_VIA);
            Color_layer_Raster = ContextCompat.getColor(mContext, R.color.LayerColor_Raster);
            Color_layer_BackGround = ContextCompat.getColor(mContext, R.color.LayerColor_BackGround);
            Color_layer_Drill = ContextCompat.getColor(mContext, R.color.LayerColor_Drill);

        } catch (Exception e) {
            Crashlytics.logException(e);
            PcbLog.d(LOGTAG, "Error on color initCrossHair" + e);
        }

    }


    /**
     * Create a bitmap out of the configured PCB project data & export configuration
     *
     * @return your bitmap (imgage) of the PCB project
     */
    public Bitmap export() {
        PcbLog.d(LOGTAG, "ImgProcessor export started");

        Canvas canvas;
        Paint paint;

        PcbLog.d(LOGTAG, "ImgProcessor config:" + mImgExporterConfig.toString());

        // CALCULATE BOARD SIZE
        PcbLog.d(LOGTAG, "calculate image size based on board");
        int boardWidth_inPixel = ExporterUtils.convertToExporter(
                mPCBProject.getBoard().getWidth(), mImgExporterConfig.getResoulutioninDPI());
        int boardHeight_inPixel = ExporterUtils.convertToExporter(
                mPCBProject.getBoard().getHeight(), mImgExporterConfig.getResoulutioninDPI());
        PcbLog.d(LOGTAG, "calculated board size: " +
                boardWidth_inPixel + "px X " + boardHeight_inPixel + "px");

        //check if the exportedBoardSize should be overriden by forcedBoardSize
        if (mImgExporterConfig.getForcedBoardSize() != null) {
            PcbLog.d(LOGTAG, "forecedBoardSize is not null, override board size, " +
                    "because its a prewiew image task");
            // The forced size replaces the DPI based size, but every element is still placed with
            // the DPI scale, so a forced size crops or leaves empty space instead of scaling the
            // drawing. The cast drops fractions, so 299.9 becomes 299.
            boardWidth_inPixel = (int) mImgExporterConfig.getForcedBoardSize().getX();
            boardHeight_inPixel = (int) mImgExporterConfig.getForcedBoardSize().getY();
        }
        PcbLog.d(LOGTAG, "final board size for exporter: " +
                boardWidth_inPixel + "px X " + boardHeight_inPixel + "px");

        // CREATE A BITMAP OBJECT WITH THE CALCULATED BOARD SIZE
        PcbLog.d(LOGTAG, "create a new bitmap");

        //check the bitmap width and height, fall back to a default size if "0" to prevent crash
        if ((boardWidth_inPixel == 0) || (boardHeight_inPixel == 0)) {
            PcbLog.d(LOGTAG, "illegal board size. width:" + boardWidth_inPixel + " height:" + boardHeight_inPixel);

            Exception ex = new Exception("illegal board size");
            Crashlytics.logException(ex);

            //set values to prevent error & crash
            PcbLog.d(LOGTAG, "setting values to w:300 h:300");
            // If either side is zero, both sides are reset to 300 px, so a valid other side is
            // replaced as well.
            boardWidth_inPixel = 300;
            boardHeight_inPixel = 300;

        }

        // RGB_565 stores 2 bytes per pixel and no alpha, so the 300 x 300 fallback image takes
        // 180000 bytes and transparency is not kept.
        Bitmap bmp = Bitmap.createBitmap(boardWidth_inPixel, boardHeight_inPixel, Bitmap.Config.RGB_565);


        // DRAW THE BACKGOUND
        canvas = new Canvas(bmp);

        paint = new Paint();
        paint.setAntiAlias(true);

        if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
            PcbLog.d(LOGTAG, "colortype is blackandwhite, fill the background");
            canvas.drawColor(Color.WHITE);
            //change painter color
            paint.setColor(Color.BLACK);
        }

        if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_COLORED) {
            PcbLog.d(LOGTAG, "colortype is colored, fill the background");
            // The background is painted first so the raster and all layers land on top of it. No
            // raster is drawn for black and white export.
            canvas.drawColor(Color_layer_BackGround);

            // fill background with raster
            if (mImgExporterConfig.getRasterConfig() != null) {
                PcbLog.d(LOGTAG, "rasterConfig is not null, draw the raster:"
                        + mImgExporterConfig.getRasterConfig().toString());
                // drawRaster leaves the paint in STROKE style with the raster color and stroke
                // width. Each layer below sets its own color, every draw method sets the style it
                // needs, and drawLine and drawCircle set their own stroke width.
                drawRaster(canvas, paint, mImgExporterConfig.getRasterConfig());
            }
        }


        // CANVAS IS READY TO DRAW THE ELEMENTS

        // get all available elements on this canvas
        List<PCBelement> pcbElements = mPCBProject.getElements();
        PcbLog.d(LOGTAG, "number of elements: " + pcbElements.size());

        // DRAW ALL ELEMENTS ON THE SELECTED LAYERS
        LayerSelection layerSelection = mImgExporterConfig.getLayerSelection(); //shortcut
        // Layers are drawn in a fixed order: copper bottom, copper top, silkscreen bottom,
        // silkscreen top, outline. A later layer paints over an earlier one where they overlap.
        PcbLog.d(LOGTAG, "--> draw elements on selected layers");

        // bottom copperside
        if (layerSelection.isActive_Layer_Copper_Bottom()) {
            PcbLog.d(LOGTAG, "draw copper bottom");
            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color_layer_Green);
            }
            this.drawAllElementByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Copper_Bottom);
        }

        // top copperside
        if (layerSelection.isActive_Layer_Copper_Top()) {
            PcbLog.d(LOGTAG, "draw copper top");
            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color_layer_Blue);
            }
            this.drawAllElementByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Copper_Top);
        }

        // bottom silkscreen
        if (layerSelection.isActive_Layer_SilkScreen_Bottom()) {
            PcbLog.d(LOGTAG, "draw silkscreen bottom");
            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color_layer_Yellow);
            }
            this.drawAllElementByLayer(canvas, paint, pcbElements, LayerSelection.Layer.SilkScreen_Bottom);
        }

        // top silkscreen
        if (layerSelection.isActive_Layer_SilkScreen_Top()) {
            PcbLog.d(LOGTAG, "draw copper top");
            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color_layer_Red);
            }
            this.drawAllElementByLayer(canvas, paint, pcbElements, LayerSelection.Layer.SilkScreen_Top);
        }

        // OUTLINE
        if (layerSelection.isActive_Layer_OutLine()) {
            PcbLog.d(LOGTAG, "draw outline");
            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color_layer_White);
            }
            this.drawAllElementByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Outline);
        }

        // DRAW VIAS ON SELECTED LAYERS
        PcbLog.d(LOGTAG, "--> draw vias on selected layers");

        // draw via full through 1
        if (layerSelection.isActive_Layer_Copper_Bottom()) {
            // Vias are drawn after every layer, so they sit on top of copper and silkscreen. In
            // black and white mode the color is left as it is because drawAllVIAsByLayer returns
            // without drawing.
            PcbLog.d(LOGTAG, "draw vias copper bottom");

            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_COLORED) {
                paint.setColor(Color_layer_VIA);
            }

            this.drawAllVIAsByLayer(canvas, paint, pcbElements,
                    LayerSelection.Layer.Copper_Bottom);
        }

        // draw via full through 2
        if (layerSelection.isActive_Layer_Copper_Top()) {
            PcbLog.d(LOGTAG, "draw vias copper top");

            //change painter color
            if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_COLORED) {
                paint.setColor(Color_layer_VIA);
            }

            this.drawAllVIAsByLayer(canvas, paint, pcbElements,
                    LayerSelection.Layer.Copper_Top);
        }

// DRAW DRILLINGS ON SELECTED LAYERS
        // draws drillholes of all elements on the selected layer
        PcbLog.d(LOGTAG, "--> draw drillholes on selected layers");

        //change painter color
        if (mImgExporterConfig.getPCBColorType() == ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE) {
            // Drill holes come last so they cut through everything drawn before. In black and
            // white mode they are white like the background, so holes show as openings.
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color_layer_Drill);
        }

        // Holes are drawn for each active layer, silkscreen and outline included, for any forrpont
        // whose layer number matches.
        if (layerSelection.isActive_Layer_Copper_Bottom()) {
            drawAllElementFuratByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Copper_Bottom);
        }

        if (layerSelection.isActive_Layer_Copper_Top()) {
            drawAllElementFuratByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Copper_Top);
        }

        if (layerSelection.isActive_Layer_SilkScreen_Bottom()) {
            drawAllElementFuratByLayer(canvas, paint, pcbElements, LayerSelection.Layer.SilkScreen_Bottom);
        }

        if (layerSelection.isActive_Layer_SilkScreen_Top()) {
            drawAllElementFuratByLayer(canvas, paint, pcbElements, LayerSelection.Layer.SilkScreen_Top);
        }

        if (layerSelection.isActive_Layer_OutLine()) {
            drawAllElementFuratByLayer(canvas, paint, pcbElements, LayerSelection.Layer.Outline);
        }

        // mirror bitmap bmp if mirroring is configured
        if (mImgExporterConfig.isMirrored()) {
            PcbLog.d(LOGTAG, "mirroring needed, mirror the final bitmap");
            // Mirroring and inversion act on the finished image. Each returns a new bitmap that
            // replaces bmp.
            bmp = createMirroredBitmap(bmp);
        }

        // invert bitmap bmp if inversion is configured
        if (mImgExporterConfig.isInverted()) {
            PcbLog.d(LOGTAG, "inversion needed, invert the final bitmap");
            // Inversion changes only colors, so running it after mirroring gives the same result
            // as the other order.
            bmp = createInvertedBitmap(bmp);
        }

        // return the image, DONE!
        PcbLog.d(LOGTAG, "export finished, return a new bitmap, size: "
                + bmp.getByteCount() + " byte");
        return bmp;
    }

    /**
     * @param bmp
     * @return mirrors the given bitmap bmp horizontally and returns the mirrored bitmap as a new bitmap
     */
    private Bitmap createMirroredBitmap(Bitmap bmp) {

        Matrix matrix = new Matrix();
        // preScale(-1, 1) flips along X. createBitmap shifts the flipped result back into a bitmap
        // of the same width and height, and filter false copies pixels without smoothing.
        matrix.preScale(-1, 1);
        Bitmap flippedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

        return flippedBitmap;
    }

    private Bitmap createInvertedBitmap(Bitmap src) {

        // Each color channel becomes 255 minus its value and alpha is kept. Example: white (255,
        // 255, 255) becomes black, and (0, 128, 0) becomes (255, 127, 255).
        float[] invertMatrix = new float[]
                {
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0,
                };

        ColorMatrix matrixInvert = new ColorMatrix(invertMatrix);

        ColorMatrixColorFilter filterInvert = new ColorMatrixColorFilter(matrixInvert);

        // The inverted copy is a new RGB_565 bitmap of the same size; src is drawn into it and not
        // changed.
        Bitmap bmpInverted = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);

        Canvas mCanvas = new Canvas(bmpInverted);

        Paint mPaint = new Paint();

        mPaint.setColorFilter(filterInvert);

        mCanvas.drawBitmap(src, 0, 0, mPaint);

        return bmpInverted;
    }


    // DRAW RASTER DOTS (or Lines)
    private void drawRaster(Canvas canvas, Paint paint, ImgExporterRasterConfig rasterConfig) {

        // The constant is on the left, so a null board type falls to the dot raster instead of
        // throwing.
        if ("GRIDRASTER".equals(mPCBProject.getBoard().getType())) {

            // set paint to STROKE

            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeJoin(Paint.Join.ROUND);
            // line width is a fraction of the raster size
            float rasterDotLineWidth = ExporterUtils.convertToExporter(
                    rasterConfig.getRasterSize(),
                    mImgExporterConfig.getResoulutioninDPI()
            ) * 0.03125f;

            // Line width is 1/32 of the raster spacing in pixels. Example: a spacing of 64 px
            // gives a 2 px stroke.
            paint.setStrokeWidth(rasterDotLineWidth);

            //set paint to wanted color
            paint.setColor(Color_layer_Raster);

            //draw the raster lines

            int countOfColums = (int) (mPCBProject.getBoard().getWidth() / rasterConfig.getRasterSize());
            // Counts are truncated, and lines start one spacing in, so no line lies on the 0 edge.
            // Example: width 10 with spacing 3 gives lines at 3, 6 and 9.
            int countOfRows = (int) (mPCBProject.getBoard().getHeight() / rasterConfig.getRasterSize());

            //draw lines of columns
            for (int i = 0; i < countOfColums; i++) {
                canvas.drawLine(
                        ExporterUtils.convertToExporter((i + 1) * rasterConfig.getRasterSize(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        0,
                        ExporterUtils.convertToExporter((i + 1) * rasterConfig.getRasterSize(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        ExporterUtils.convertToExporter(mPCBProject.getBoard().getHeight(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        paint);
            }

            //draw lines of rows
            for (int i = 0; i < countOfRows; i++) {
                canvas.drawLine(
                        0,
                        ExporterUtils.convertToExporter((i + 1) * rasterConfig.getRasterSize(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        ExporterUtils.convertToExporter(mPCBProject.getBoard().getWidth(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        ExporterUtils.convertToExporter((i + 1) * rasterConfig.getRasterSize(),
                                mImgExporterConfig.getResoulutioninDPI()),
                        paint);
            }

        } else {

            // set paint to FILL
            paint.setStyle(Paint.Style.FILL);

            // Dot size is 1/32 of the spacing in board units; drawRasterDot converts it to pixels
            // together with the position.
            float rasterDotSize = (rasterConfig.getRasterSize() * 0.03125f);

            // set paint to wanted color
            paint.setColor(Color_layer_Raster);

            // draw a dot at every raster crossing
            int countOfColums = (int) (mPCBProject.getBoard().getWidth() / rasterConfig.getRasterSize());
            int countOfRows = (int) (mPCBProject.getBoard().getHeight() / rasterConfig.getRasterSize());

            for (int i = 0; i < countOfColums; i++) {
                for (int j = 0; j < countOfRows; j++) {
                    // Dots sit on each grid crossing from one spacing onward, so none lie on the
                    // top or left edge.
                    drawRasterDot((i + 1) * rasterConfig.getRasterSize(),
                            (j + 1) * rasterConfig.getRasterSize(),
                            rasterDotSize, canvas, paint);
                }
            }
        }
    }

    private void drawRasterDot(float posX, float posY, float size, Canvas canvas, Paint paint) {

        paint.setStyle(Paint.Style.FILL);

        // The dot is a square of side size centered on the crossing. toDraw_w and toDraw_h hold
        // the right and bottom edges, not a width and height.
        float toDraw_x = posX - (size / 2);
        float toDraw_y = posY - (size / 2);
        float toDraw_w = posX + (size / 2);
        float toDraw_h = posY + (size / 2);

        canvas.drawRect(
                //left
                ExporterUtils.convertToExporter(toDraw_x, mImgExporterConfig.getResoulutioninDPI()),
                // top
                ExporterUtils.convertToExporter(toDraw_y, mImgExporterConfig.getResoulutioninDPI()),
                // right
                ExporterUtils.convertToExporter(toDraw_w, mImgExporterConfig.getResoulutioninDPI()),
                // bottom
                ExporterUtils.convertToExporter(toDraw_h, mImgExporterConfig.getResoulutioninDPI()),
                paint);

    }

    /**
     * Draws the drill holes of forrpont elements on the given layer. Groups are walked
     * recursively, so nested groups are included; all other element types are ignored.
     */
    private void drawAllElementFuratByLayer(Canvas canvas, Paint paint, List<PCBelement> pcbElements,
                                            LayerSelection.Layer layer) {

        for (PCBelement element : pcbElements) {

            // element forrpont
            if (element instanceof MetricForrpont) {
                MetricForrpont pad = (MetricForrpont) element;

                if (pad.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawFurat(canvas, paint, pad);
                }

                // element elemcsoport
            } else if (element instanceof ElementGroup) {
                ElementGroup elemcsoport = (ElementGroup) element;

                drawAllElementFuratByLayer(canvas, paint, elemcsoport.getElemekList(), layer);
            }
        }
    }

    /**
     * Draws through pads as vias with the outer pad diameter in the current paint color. A pad is
     * drawn only when it is a through pad, lies on copper bottom or top, and its layer equals the
     * requested layer. Nothing is drawn for black and white export.
     */
    private void drawAllVIAsByLayer(Canvas canvas, Paint paint, List<PCBelement> pcbElements,
                                    LayerSelection.Layer layer) {

        // draw no vias for black and white export
        if (mImgExporterConfig.getPCBColorType().equals(ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE)) {
            return;
        }

        for (PCBelement element : pcbElements) {

            // element forrpont
            if (element instanceof MetricForrpont) {
                MetricForrpont pad = (MetricForrpont) element;
                if (pad.isTroughPad()) {

                    boolean drawViaPad = (((pad.getLayer() == LayerSelection.getLayerNumber(LayerSelection.Layer.Copper_Bottom))
                            || (pad.getLayer() == LayerSelection.getLayerNumber(LayerSelection.Layer.Copper_Top)))
                            && (pad.getLayer() == LayerSelection.getLayerNumber(layer)));
                    if (drawViaPad) {
                        drawForrpont(canvas, paint, pad);
                    }

                }
                // element elemcsoport
            } else if (element instanceof ElementGroup) {
                ElementGroup elemcsoport = (ElementGroup) element;

                drawAllVIAsByLayer(canvas, paint, elemcsoport.getElemekList(), layer);
            }
        }
    }

    /**
     * Draws every element on the given layer, descending into groups. The instanceof checks run in
     * order and the first match wins, so a type that extends an earlier checked type is drawn by
     * that earlier branch.
     */
    private void drawAllElementByLayer(Canvas canvas, Paint paint, List<PCBelement> pcbElements,
                                       LayerSelection.Layer layer) {

        for (PCBelement element : pcbElements) {

            // element forrpont
            if (element instanceof MetricForrpont) {
                MetricForrpont pad = (MetricForrpont) element;

                if (pad.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawForrpont(canvas, paint, pad);
                }

                // element SMDPad
            } else if (element instanceof SMDPad) {
                SMDPad pad = (SMDPad) element;

                if (pad.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawSMDPad(canvas, paint, pad);
                }

                // element VezetoSav
            } else if (element instanceof VezetoSav) {
                VezetoSav sav = (VezetoSav) element;

                if (sav.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawLine(canvas, paint, sav);
                }

                // element MetricCircle
            } else if (element instanceof MetricCircle) {
                MetricCircle circle = (MetricCircle) element;

                if (circle.getReteg() == LayerSelection.getLayerNumber(layer)) {
                    drawCircle(canvas, paint, circle);
                }

                // element MetricTerulet
            } else if (element instanceof MetricTerulet) {
                MetricTerulet terulet = (MetricTerulet) element;

                if (terulet.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawArea(canvas, paint, terulet);
                }

                // element MetricText
            } else if (element instanceof MetricText) {
                MetricText text = (MetricText) element;

                if (text.getLayer() == LayerSelection.getLayerNumber(layer)) {
                    drawText(canvas, paint, text);
                }

                // element elemcsoport
            } else if (element instanceof ElementGroup) {
                ElementGroup elemcsoport = (ElementGroup) element;

                drawAllElementByLayer(canvas, paint, elemcsoport.getElemekList(), layer);
            }
        }
    }

    /**
     * Draw the PCB forrpont (through hole pad) on the given canvas as a filled circle with the outer
     * diameter of the pad.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param forrpont  forrpont to draw in the canvas
     */
    void drawForrpont(Canvas canvas, Paint paint, MetricForrpont forrpont) {

        //set style, color and draw width
        paint.setStyle(Paint.Style.FILL);
        // draw a circle
        canvas.drawCircle(
                // Circle center x-pos
                ExporterUtils.convertToExporter(forrpont.getMetricposX(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // Circle center y-pos
                ExporterUtils.convertToExporter(forrpont.getMetricposY(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // use total diameter! of the pad
                ExporterUtils.convertToExporter(forrpont.getMetricKulsoD() / 2,
                        mImgExporterConfig.getResoulutioninDPI()),
                paint);
    }

    /**
     * Draw the PCB furat (drill hole) of a forrpont on the given canvas as a filled circle with the
     * drill diameter.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param forrpont  forrpont to draw in the canvas
     */
    void drawFurat(Canvas canvas, Paint paint, MetricForrpont forrpont) {

        //set style, color and draw width
        paint.setStyle(Paint.Style.FILL);
        // draw a circle
        canvas.drawCircle(
                // Circle center x-pos
                ExporterUtils.convertToExporter(forrpont.getMetricposX(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // Circle center y-pos
                ExporterUtils.convertToExporter(forrpont.getMetricposY(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // use FURAT diameter! of the pad
                ExporterUtils.convertToExporter(forrpont.getMetricFuratD() / 2,
                        mImgExporterConfig.getResoulutioninDPI()),
                paint);
    }

    /**
     * Draw the PCB line on the given canvas with the line width of the line.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param sav       line to draw in the canvas
     */
    void drawLine(Canvas canvas, Paint paint, VezetoSav sav) {

        //returns if koordinatalista is null
        if (sav.getKoordinatalista() == null) {
            return;
        }

        //returns if koordinatalista is empty
        if (sav.getKoordinatalista().isEmpty()) {
            return;
        }

        // because the given model contains just a number of points, i need to span the line between all
        // of those points
        // set linewidth to the paint
        paint.setStrokeWidth(ExporterUtils.convertToExporter(sav.getLineWidth(),
                mImgExporterConfig.getResoulutioninDPI()));

        List<MetricKoordinata> koordinatalista = sav.getKoordinatalista();

        // N points give N - 1 segments, so a list with a single point draws nothing. Inner points
        // get a dot from both neighbouring segments.
        for (int point = 0; point < koordinatalista.size() - 1; point++) {
            MetricKoordinata point_i = koordinatalista.get(point);
            MetricKoordinata point_ii = koordinatalista.get(point + 1);

            // The style switches on every pass because the segment needs STROKE and the end dots
            // need FILL.
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawLine(
                    // x of first point
                    ExporterUtils.convertToExporter(point_i.getX(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // y of first point
                    ExporterUtils.convertToExporter(point_i.getY(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // x of the second point
                    ExporterUtils.convertToExporter(point_ii.getX(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // y of the second point
                    ExporterUtils.convertToExporter(point_ii.getY(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // paint
                    paint);
            //always paint two dots for starting/end --> ROUND edges
            // first dot
            paint.setStyle(Paint.Style.FILL);
            // Dots of half the line width give round ends and joins, which the default butt cap of
            // a plain stroke does not.
            canvas.drawCircle(
                    // Circle center x-pos
                    ExporterUtils.convertToExporter(point_i.getX(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // Circle center y-pos
                    ExporterUtils.convertToExporter(point_i.getY(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // lineWidth
                    ExporterUtils.convertToExporter(
                            sav.getLineWidth() / 2, mImgExporterConfig.getResoulutioninDPI()),
                    paint);
            // second dot
            canvas.drawCircle(
                    // Circle center x-pos
                    ExporterUtils.convertToExporter(point_ii.getX(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // Circle center y-pos
                    ExporterUtils.convertToExporter(point_ii.getY(),
                            mImgExporterConfig.getResoulutioninDPI()),
                    // lineWidth
                    ExporterUtils.convertToExporter(
                            sav.getLineWidth() / 2, mImgExporterConfig.getResoulutioninDPI()),
                    paint);

        }

    }

    /**
     * Draw the PCB circle (or arc) on the given canvas with the thickness of the circle.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param circle    circle to draw in the canvas
     */
    void drawCircle(Canvas canvas, Paint paint, MetricCircle circle) {
        // convert the MetricMidPoints of the Circle into MetricRectangle

        if (circle.isFilled()) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        // The arc box spans the center plus or minus getMetricSugar() on each axis in board units,
        // and each edge is converted on its own.
        float left = circle.getMetricPosX() - circle.getMetricSugar();
        float top = circle.getMetricPosY() - circle.getMetricSugar();
        float right = circle.getMetricPosX() + circle.getMetricSugar();
        float bottom = circle.getMetricPosY() + circle.getMetricSugar();

        RectF mArcRectangle = new RectF(
                //LEFT
                ExporterUtils.convertToExporter(left, mImgExporterConfig.getResoulutioninDPI()),
                //TOP
                ExporterUtils.convertToExporter(top, mImgExporterConfig.getResoulutioninDPI()),
                //RIGHT
                ExporterUtils.convertToExporter(right, mImgExporterConfig.getResoulutioninDPI()),
                //BOTTOM
                ExporterUtils.convertToExporter(bottom, mImgExporterConfig.getResoulutioninDPI()));

        //prepare for draw arc
        // initCrossHair paint
        paint.setStrokeWidth(ExporterUtils.convertToExporter(
                circle.getVastagsag(), mImgExporterConfig.getResoulutioninDPI()));

        float arcDegrees;

        // Equal start and end angles are drawn as a full 360 degree ring, not as an empty arc.
        float befDeg = circle.getBefszog();
        float kdeg = circle.getKezdoszog();

        //Arc is not 0 : Calculate and draw Arc
        if (kdeg != befDeg) {
            if (circle.getKezdoszog() < circle.getBefszog()) { //-> NORMAL CASE
                arcDegrees = (circle.getBefszog() - circle.getKezdoszog());
            } else { //-> start angle is after the end angle: wrap around 360 degrees
                // Adding 360000 (1000 full turns) before % 360 keeps the result positive when the
                // start angle is after the end angle. Example: start 350, end 10 gives (10 +
                // 360000 - 350) % 360 = 20 degrees.
                arcDegrees = (circle.getBefszog() + 360000f - circle.getKezdoszog()) % 360;
            }
        } else {
            // Arc is 0: Draw a full Ring
            arcDegrees = 360f;
        }

        //angles are negated, because the canvas counts them clockwise
        float startAngle = (circle.getKezdoszog() * -1);
        // Example: start 30 with an arc of 90 becomes drawArc(start -30, sweep -90), so the arc
        // runs counterclockwise on the image, the way the board angles count.
        float sweepAngle = (arcDegrees * -1);

        // With useCenter false the arc is not joined to the center. In FILL style the area between
        // arc and chord is filled, and a 360 degree sweep fills the whole disk.
        boolean useCenter = false;

        // finally draw the arc
        canvas.drawArc(mArcRectangle, startAngle, sweepAngle, useCenter, paint);


        // always paint two dots for boarding/roundet endings:
        // fist one
        paint.setStyle(Paint.Style.FILL);
        // The end dots are drawn in every case, also for a full ring and for a filled circle.
        // Their diameter is the stroke thickness.
        canvas.drawCircle(
                // Circle center x-pos
                ExporterUtils.convertToExporter(circle.getStartPoint().getX(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // Circle center y-pos
                ExporterUtils.convertToExporter(circle.getStartPoint().getY(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // lineWidth
                ExporterUtils.convertToExporter(circle.getVastagsag() / 2,
                        mImgExporterConfig.getResoulutioninDPI()),
                paint);
        // second one
        canvas.drawCircle(
                // Circle center x-pos
                ExporterUtils.convertToExporter(circle.getEndPoint().getX(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // Circle center y-pos
                ExporterUtils.convertToExporter(circle.getEndPoint().getY(),
                        mImgExporterConfig.getResoulutioninDPI()),
                // lineWidth
                ExporterUtils.convertToExporter(circle.getVastagsag() / 2,
                        mImgExporterConfig.getResoulutioninDPI()),
                paint);

    }

    /**
     * Draw the PCB SMD pad (not through pad) on the given canvas as a filled rectangle rotated around
     * its center.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param pad       smd-pad to draw in the canvas
     */
    void drawSMDPad(Canvas canvas, Paint paint, SMDPad pad) {

        //set style, color and draw width
        paint.setStyle(Paint.Style.FILL);

        //rotate the canvas before painting the square
        //sAngle the angle (in degrees) to rotate clockwise
        //px X coordinate of the pivot point around which the rotate is performed
        //py Y coordinate of the pivot point around which the rotate is performed
        //  rotate( [float degrees], [float px], [float py])
        canvas.save();
        // Rotation pivots on the pad center in pixels, so the rectangle below is built unrotated
        // around that center. The restore() below must match this save(), or later elements would
        // be rotated too.
        canvas.rotate(pad.getForgasszog(),
                ExporterUtils.convertToExporter(pad.getMetricposX(),
                        mImgExporterConfig.getResoulutioninDPI()),
                ExporterUtils.convertToExporter(pad.getMetricposY(),
                        mImgExporterConfig.getResoulutioninDPI()));

        // Example: center (10, 5) with width 4 and height 2 gives the rectangle from (8, 4) to
        // (12, 6) before rotation.
        float left = pad.getMetricposX() - (pad.getMetricszelesseg() / 2);
        float top = pad.getMetricposY() - (pad.getMetricmagassag() / 2);
        float right = pad.getMetricposX() + (pad.getMetricszelesseg() / 2);
        float bottom = pad.getMetricposY() + (pad.getMetricmagassag() / 2);

        // draw a square
        canvas.drawRect(
                // left
                ExporterUtils.convertToExporter(left, mImgExporterConfig.getResoulutioninDPI()),
                // top
                ExporterUtils.convertToExporter(top, mImgExporterConfig.getResoulutioninDPI()),
                // right
                ExporterUtils.convertToExporter(right, mImgExporterConfig.getResoulutioninDPI()),
                // bottom
                ExporterUtils.convertToExporter(bottom, mImgExporterConfig.getResoulutioninDPI()),
                paint);

        //undo the rotate
        canvas.restore();
    }


    /**
     * Draws a text element rotated by its angle. The anchor is the point one text height from the
     * text position along Y, passed with the final angle through PCB.getforgatottX and
     * PCB.getforgatottY, then converted to pixels. It is both the pivot and the start of the text.
     * Text size and typeface stay set on the shared paint after this call.
     */
    private void drawText(Canvas canvas, Paint paint, MetricText text) {

        //adjust paint font size
        float textSize = ExporterUtils.convertToExporter(text.getMetricmagassag(),
                mImgExporterConfig.getResoulutioninDPI());
        // Text height is converted with the same DPI as positions, so glyph height in pixels
        // follows the export resolution. The typeface is loaded from assets on every call and
        // needs a non-null mContext.
        paint.setTextSize(textSize);
        //set new typeface
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fnt/DroidSansFallback.ttf");
        paint.setTypeface(tf);

        paint.setStyle(Paint.Style.FILL);

        float forgasszog;
        float x, y;
        boolean tukrozeskell = false; //valueHelper

        //CHECK INVERTED ROTATION
        //flip the painting vertical AND horizontal
        if ((text.isHorizontalMirroNeeded()) && (text.isVerticalMirroNeeded())) {
            // Mirroring both horizontally and vertically equals a 180 degree turn, so no scale
            // flip is needed.
            forgasszog = text.getForgasszog() + 180f;

            //only flip the paint horizontal
        } else if ((!text.isVerticalMirroNeeded()) && (text.isHorizontalMirroNeeded())) {
            forgasszog = text.getForgasszog();
            tukrozeskell = true;

            //only flip the paint vertical
        } else if ((text.isVerticalMirroNeeded()) && (!text.isHorizontalMirroNeeded())) {
            // A vertical flip equals a horizontal flip plus a 180 degree turn, so this case uses
            // the horizontal mirror below with the angle turned by 180.
            forgasszog = text.getForgasszog() + 180f;
            tukrozeskell = true;

            //use just the original givan rotation
        } else if ((!text.isVerticalMirroNeeded()) && (!text.isHorizontalMirroNeeded())) {
            forgasszog = text.getForgasszog();
            tukrozeskell = false;

            //NEVER
        } else {
            // The four branches above cover every combination of the two flags, so this branch is
            // never reached.
            forgasszog = 0f;
            tukrozeskell = false;
        }

        //rotated X-pos
        x = PCB.getforgatottX(text.getMetricposX(), text.getMetricposY(),
                text.getMetricposX(), (text.getMetricposY() + text.getMetricmagassag()),
                forgasszog);

        //rotated Y-pos
        y = PCB.getforgatottY(text.getMetricposX(), text.getMetricposY(),
                text.getMetricposX(), (text.getMetricposY() + (text.getMetricmagassag())),
                forgasszog);

        //transform location to pixel
        x = ExporterUtils.convertToExporter(x, mImgExporterConfig.getResoulutioninDPI());
        y = ExporterUtils.convertToExporter(y, mImgExporterConfig.getResoulutioninDPI());


        if (tukrozeskell) {
            canvas.save();
            // Flips the canvas horizontally about the anchor point, so the text keeps its anchor
            // at x, y while the glyphs are reversed.
            canvas.scale(-1, 1, x, y);
            //mirrored rotation*-1!
            forgasszog = forgasszog * -1;
            // After the flip, rotation runs the other way round, which is why the angle is negated
            // before rotating.
            canvas.rotate(forgasszog, x, y);
            canvas.drawText(text.getSzoveg(), x, y, paint);
            // restore() must pair with the save() above, or every later element would be drawn
            // scaled and rotated.
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(forgasszog, x, y);
            canvas.drawText(text.getSzoveg(), x, y, paint);
            canvas.restore();
        }
    }

    /**
     * Draw the PCB area on the given canvas: the outline with the line width of the area, then the
     * filled polygon.
     *
     * @param canvas    canvas with elements
     * @param paint     paint for color and other properties
     * @param area      area to draw in the canvas
     */
    void drawArea(Canvas canvas, Paint paint, MetricTerulet area) {

        //returns if pointlis is null
        if (area.getPointlist() == null) {
            return;
        }

        //returns if pointlist is empty
        if (area.getPointlist().isEmpty()) {
            return;
        }

        // because the given model contains just a number of points, i need to span the line between all
        // of those points

        //use the line drawing for the outline
        VezetoSav sav = new VezetoSav(area.getKoordinatalista(), area.getLineWidth(), area.getLayer());
        // The outline is built from getKoordinatalista() while the fill below uses getPointlist().
        // Only the point list is checked above; drawLine checks its own list. The fill is drawn
        // after the outline in the same color.
        drawLine(canvas, paint, sav);

        //now fill all with a color
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.reset(); // only needed when reusing this path for a new build

        List<Float> pointlist = area.getPointlist();
        path.moveTo(
                ExporterUtils.convertToExporter(pointlist.get(0), mImgExporterConfig.getResoulutioninDPI()),
                ExporterUtils.convertToExporter(pointlist.get(1), mImgExporterConfig.getResoulutioninDPI()));

        // pointlist holds flat x,y pairs, so index 0 and 1 are the first point. A list with an odd
        // count of values throws at get(point + 1). The first lineTo repeats the moveTo point and
        // adds a zero length segment. Example: [0,0, 10,0, 10,5] gives moveTo(0,0), lineTo (0,0),
        // (10,0), (10,5), then the final line back to (0,0).
        for (int point = 0; point < pointlist.size(); point = point + 2) {
            path.lineTo(
                    ExporterUtils.convertToExporter(pointlist.get(point), mImgExporterConfig.getResoulutioninDPI()),
                    ExporterUtils.convertToExporter(pointlist.get(point + 1), mImgExporterConfig.getResoulutioninDPI())
            );
        }

        // ADD FINAL LINE - back to the area startpoint = X1/Y1
        path.lineTo(
                ExporterUtils.convertToExporter(pointlist.get(0), mImgExporterConfig.getResoulutioninDPI()),
                ExporterUtils.convertToExporter(pointlist.get(1), mImgExporterConfig.getResoulutioninDPI())
        );

        //finally draw the path
        canvas.drawPath(path, paint);
    }

}
