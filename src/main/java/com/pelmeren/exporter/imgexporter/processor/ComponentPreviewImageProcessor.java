/*
 * Renders a single library component as a fixed 240 by 240 pixel preview bitmap. The constructor
 * parses the component's JSON into one element, sizes a board to that element's macro frame and
 * wraps both in a project. It then rewrites the passed config so the component's longer side maps
 * to about 200 pixels. export runs ImgProcessor on that project and centres the result on a
 * background-colored canvas. The caller's config object is changed in place by the constructor.
 */
package com.pelmeren.exporter.imgexporter.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.macro.MacroCreator;
import com.evlevo.droidpcb.macro.MacroFrame;
import com.evlevo.droidpcb.pcbelemek.PCBElementFactory;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;
import com.evlevo.droidpcb.units.UnitHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentPreviewImageProcessor{
    public static final String LOGTAG = "C.P.I.G";
    private Context mContext = null;
    private ImgExporterConfig mImgExporterConfig = null;
    private PCBProject mProject = null;

    /**
     * The component image targets 200 pixels inside a 240 pixel wrapper, leaving (240 - 200) / 2 =
     * 20 pixels of border on each side when the longer side hits the target.
     */
    final int componentImageWidth = 200;
    final int componentImageHeight = 200;
    final int wrapperImageWidth = 240;
    final int wrapperImageHeight = 240;


    public ComponentPreviewImageProcessor(Context context,ComponentModel componentModel, ImgExporterConfig imgExporterConfig){
        PcbLog.d(LOGTAG,"initCrossHair C.P.I.G");
        //fake components
        PcbLog.d(LOGTAG,"componentModel: " + componentModel.toString());
        JSONObject componentData = null;
        // On a parse failure the exception is only logged; componentData stays null and is still
        // handed to the element factory.
        try{
            PcbLog.d(LOGTAG,"create Json from component data string");
            componentData = new JSONObject(componentModel.getData());
        }catch (JSONException e){
            PcbLog.d(LOGTAG,"JSONException - " + e);
            e.printStackTrace();
        }

        PcbLog.d(LOGTAG,"create Element from Json");
        PCBelement mComponent = PCBElementFactory.createElement(componentData);

        PcbLog.d(LOGTAG,"create an empty PCBelementList, and addAndSetFirstCoord item to list");
        ArrayList<PCBelement> mPCBelements = new ArrayList<>();
        mPCBelements.add(mComponent);

        PcbLog.d(LOGTAG,"compute frame for macro");
        // The frame's absolute width and height become the board size, so the board just encloses
        // the component.
        MacroFrame  mMacroFrame = MacroCreator.getMacroFrame(mPCBelements);
        PcbLog.d(LOGTAG,"computed frame:" + mMacroFrame.toString());

        //Create board
        PcbLog.d(LOGTAG,"create a fake Board");
        PCBBoard fakeboard = new PCBBoard(Float.valueOf(mMacroFrame.getAbsoluteWidth()),Float.valueOf(mMacroFrame.getAbsoluteHeight()),null,"DOTRASTER","METRIC");
        PcbLog.d(LOGTAG,"create a fake Board: " + fakeboard.getWidth() + " x " + fakeboard.getHeight());

        //Create project from Board + ElementList
        PcbLog.d(LOGTAG,"create a fake Project");
        mProject = new PCBProject(fakeboard,mPCBelements);

        //modify exporter config
        modifyImgExporterConfigForComponentPreview(fakeboard,imgExporterConfig);
        // Context and config are stored last; export checks all three fields before doing any
        // work.
        mContext = context;
        mImgExporterConfig = imgExporterConfig;
    }

    /**
     * Clears the forced board size and raster config on the caller's object and replaces its DPI
     * with one fitted to this board.
     */
    private void modifyImgExporterConfigForComponentPreview(PCBBoard fakeboard, ImgExporterConfig imgExporterConfig) {
        imgExporterConfig.setForcedBoardSize(null); //set board size to null
        imgExporterConfig.setRasterConfig(null); //set raster config to null
        imgExporterConfig.setResoulutioninDPI(getOptimizeResolutionBasedOnPCBSize(fakeboard)); //get optimal DPI
    }


    /**
     * Returns null without rendering if any stored field is missing; otherwise the bitmap from
     * ImgProcessor goes straight into the framing step, which dereferences it.
     */
    public Bitmap export(){
        if(mProject == null){PcbLog.d(LOGTAG,"Export: project is null, return"); return null;}
        if(mImgExporterConfig == null){PcbLog.d(LOGTAG,"Export: exporterconfig is null, return"); return null;}
        if(mContext == null){PcbLog.d(LOGTAG,"Export: context is null, return"); return null;}


        ImgProcessor imgProcessor = new ImgProcessor(mContext,mProject,mImgExporterConfig);

        Bitmap imgPreviewNoFrame =  imgProcessor.export();//dont handle null here!
        Bitmap finalBitmap =  getFinalBitmapForComponent(imgPreviewNoFrame,mContext);
        return finalBitmap;
    }


    /**
     * Offsets use integer division: a 200 by 150 preview lands at (20, 45). A preview wider or
     * taller than 240 gets a negative offset and is clipped equally on both sides. The RGB_565
     * wrapper has no alpha, so the background color is painted first.
     */
    private Bitmap getFinalBitmapForComponent(Bitmap imgPreviewNoFrame,Context mContext) {
        int totalWidth = wrapperImageWidth;
        int totalHeight = wrapperImageHeight;
        Bitmap wrapperBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(wrapperBitmap);
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        mCanvas.drawColor(ContextCompat.getColor(mContext,R.color.LayerColor_BackGround)); //back ground of PCB

        mCanvas.drawBitmap(imgPreviewNoFrame,(totalWidth - imgPreviewNoFrame.getWidth())/2,(totalHeight - imgPreviewNoFrame.getHeight())/2, myPaint); //main image, centered

        return wrapperBitmap;
    }


    /**
     * Divides the 200 pixel target by the longer board side in inches: a side of 0.5 inch gives
     * 200 / 0.5 = 400 DPI. Equal sides take the width branch, and the int cast drops any fraction.
     */
    private int getOptimizeResolutionBasedOnPCBSize(PCBBoard fakeboard) {
        float newDPI;
        //fit the longer side of the board into the component image
        if(fakeboard.getHeight() > fakeboard.getWidth()){ //portrait
            newDPI = componentImageHeight / UnitHelper.convertMMToInch(fakeboard.getHeight()) ;
        }else{//landscape
            newDPI = componentImageWidth / UnitHelper.convertMMToInch(fakeboard.getWidth()) ;
        }
        return (int)(newDPI);
    }
}
