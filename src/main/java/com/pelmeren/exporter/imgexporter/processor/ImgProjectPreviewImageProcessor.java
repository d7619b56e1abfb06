/*
 * Renders a fixed 480x320 preview bitmap of a PCB project. export fills the canvas with the board
 * background colour and picks a resolution at which the board's shorter side fills the matching
 * canvas side. It stretches the board's pixel size to the canvas aspect ratio and writes both
 * values into the shared ImgExporterConfig before building an ImgProcessor with that config. The
 * board image it returns is drawn centred on the canvas; if rendering throws, a bundled default
 * drawable is drawn instead.
 */
package com.pelmeren.exporter.imgexporter.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;
import com.evlevo.droidpcb.units.UnitHelper;
import com.evlevo.droidpcb.utils.BitmapHelper;

public class ImgProjectPreviewImageProcessor {
    public static final String LOGTAG = "I.P.P.I.P";

    private Context mContext;
    private PCBProject mPCBProject;
    private ImgExporterConfig mImgExporterConfig;
    /**
     * PCB Projekt háttér szín
     */
    private int Color_board_background;
    /**
     * Szerkesztő háttér szín
     */
    private int Color_editor_background;

    /**
     * Output size; its 3:2 ratio is what the 1.501 and 0.6667 factors in
     * getModifiedBoardSizeInPixelByDPI approximate.
     */
    private final static int imageWidth = 480;
    private final static int imageHeight = 320;

    public ImgProjectPreviewImageProcessor(Context mContext, PCBProject pcbProject, ImgExporterConfig imgExporterConfig) {
        this.mPCBProject = pcbProject;
        this.mImgExporterConfig = imgExporterConfig;
        this.mContext = mContext;
        initColors(mContext);
        PcbLog.d(LOGTAG, "I.P.P.I.P created");
    }

    private void initColors(Context context) {
        Color_editor_background = ContextCompat.getColor(context, R.color.LayerColor_Background);
        Color_board_background = ContextCompat.getColor(context, R.color.LayerColor_BackGround);
    }

    public Bitmap export() {
        // RGB_565 stores no alpha, so the result is opaque, and the board colour filled below is
        // what shows around the centred board image.
        Bitmap imageBuffer = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
        PcbLog.d(LOGTAG, "basic bitmap size: " + Integer.toString(imageWidth) + "x" + Integer.toString(imageHeight));


        Canvas canvas = new Canvas(imageBuffer);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawColor(Color_board_background);

        // The resolution is computed first because the forced pixel size below is derived from
        // this dpi.
        int optimiseResolution = getOptimizeResolutionBasedOnPCBSize();
        PcbLog.d(LOGTAG, "optimised resolution: " + Integer.toString(optimiseResolution) + " dpi");
        MetricKoordinata forcedBoardSizeInPixel = getModifiedBoardSizeInPixelByDPI(optimiseResolution);
        PcbLog.d(LOGTAG, "original board size: " + Float.toString(mPCBProject.getBoard().getWidth()) + "mm x " + Float.toString(mPCBProject.getBoard().getHeight()) + "mm");
        PcbLog.d(LOGTAG, "forced board sizein pixel: " + Float.toString(forcedBoardSizeInPixel.getX()) + "px x " + Float.toString(forcedBoardSizeInPixel.getY()) + "px");
        // These writes change the config object the caller passed in, and they must come before
        // the ImgProcessor is constructed, since that processor is handed this same config.
        mImgExporterConfig.setResoulutioninDPI(optimiseResolution);
        mImgExporterConfig.setForcedBoardSize(forcedBoardSizeInPixel);

        Bitmap boardPreviewBmp = null;
        try {
            ImgProcessor imgProcessor = new ImgProcessor(mContext, mPCBProject, mImgExporterConfig);
            boardPreviewBmp = imgProcessor.export();
        } catch (Exception ex){
            Crashlytics.logException(ex);
            boardPreviewBmp = BitmapHelper.readBitmapFromResources(mContext, R.drawable.project_default);
        }

        PcbLog.d(LOGTAG, "Board preview bmp size: " + Integer.toString(boardPreviewBmp.getWidth()) + "x" + Integer.toString(boardPreviewBmp.getHeight()));
        drawOnCenterOfImage(canvas, p, boardPreviewBmp);
        PcbLog.d(LOGTAG, "bitmap created");
        return imageBuffer;
    }

    private void drawFitStartOfImage(Canvas canvas, Paint paint, Bitmap bmToDraw) {
        canvas.drawBitmap(bmToDraw, 0, 0, paint);
    }

    private void drawOnCenterOfImage(Canvas canvas, Paint paint, Bitmap bmToDraw) {
        // Offsets use integer division and go negative when the image is larger than the canvas,
        // which crops it evenly: a 500px-wide image on the 480px canvas is drawn at x =
        // (480-500)/2 = -10.
        int centerX = (canvas.getWidth()-bmToDraw.getWidth())/2;
        int centerY = (canvas.getHeight()-bmToDraw.getHeight())/2;
        canvas.drawBitmap(bmToDraw, centerX, centerY, paint);

    }

    /**
     * Converts the board size to pixels at the given resolution and stretches it
     * to the hardcoded canvas ratio of the preview image.
     *
     //                board
     //        --------------------
     //        |                  |
     //        |                  |
     //        --------------------
     */
    private MetricKoordinata getModifiedBoardSizeInPixelByDPI(int dpi) {
        // Example: a board of 4 by 2 inches at 160 dpi gives 640 x 320 px, and because width is
        // larger the result is 1.501*320 ≈ 480.3 x 320, the canvas size. A square or taller board
        // takes the else branch, keeping its width and setting height to two thirds of it.
        float widthinPixel = UnitHelper.convertMMToInch(mPCBProject.getBoard().getWidth()) * dpi;
        float heightinPixel = UnitHelper.convertMMToInch(mPCBProject.getBoard().getHeight()) * dpi;
        if (widthinPixel > heightinPixel) {
            // canvas ratio 1.501
            return new MetricKoordinata(new Float(1.501f*heightinPixel),new Float(heightinPixel));
        } else {
            // canvas ratio 480/320
            return new MetricKoordinata(new Float(widthinPixel),new Float(widthinPixel*0.6667f));
        }
    }

    /**
     * Calculates the resolution at which the shorter side of the board fills the matching side of the preview bitmap.
     *
     //                board
     //        --------------------
     //        |                  |
     //        |                  |
     //        --------------------
     */
    private int getOptimizeResolutionBasedOnPCBSize() {
        // When height equals width the width branch is used. Example: a wide board whose height
        // converts to 2 inches gives 320/2 = 160 dpi, with any fraction truncated by the int cast.
        // A zero-length side divides to float infinity, which the cast turns into
        // Integer.MAX_VALUE.
        int maxDpi = 0;
        if (mPCBProject.getBoard().getHeight() < mPCBProject.getBoard().getWidth()) {
            maxDpi = (int)((float)imageHeight / UnitHelper.convertMMToInch(mPCBProject.getBoard().getHeight()) );
        } else {
            maxDpi = (int)((float)imageWidth / UnitHelper.convertMMToInch(mPCBProject.getBoard().getWidth()) );
        }
        return maxDpi;
    }
}
