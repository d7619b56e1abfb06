/*
 * Holds the settings for one image export: output file name, format, DPI, inversion and mirroring,
 * which layers to draw, colored or black-and-white rendering, an optional raster overlay and an
 * optional forced board size. Callers build it with one of the constructors or one of the two
 * static helpers, then adjust it with setters. The same instance is shared state during a run: the
 * component preview processor and the preview task overwrite its resolution and raster config, and
 * the component preview processor also clears its forced size. toJsonString serialises the whole
 * object with Gson.
 */
package com.pelmeren.exporter.imgexporter.config;

import com.google.gson.Gson;
import com.pelmeren.exporter.commons.LayerSelection;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * Configuration object, that encapsulates the required settings for the Exporting task
 */
public class ImgExporterConfig {
    //general
    private IMGFORMAT mImgFormat = IMGFORMAT.PNG;
    private String filename;
    private boolean isInverted = false;
    private boolean isMirrored = false;
    /**
     * DPI used by the exporter; both preview classes replace it with a computed value before
     * rendering.
     */
    private int resoulutioninDPI = 300;
    /**
     * Stays null unless a constructor or setLayerSelection supplies one; toString calls toString
     * on it.
     */
    private LayerSelection mLayerSelection = null;
    /**
     * Black-and-white unless the seven- or eight-argument constructor or setPCBColorType sets it;
     * both static helpers choose colored.
     */
    private ExportedPCBType mPCBColorType = ExportedPCBType.PCB_BLACKANDWHITE;

    //raster preview
    private ImgExporterRasterConfig mRasterConfig = null;

    //exporter config for macro
    private MetricKoordinata forcedBoardSize = null;


    /**
     * Six-argument form: the color type keeps its black-and-white default and the raster config
     * stays null.
     */
    public ImgExporterConfig(String filename,IMGFORMAT mImgFormat, boolean isInverted, boolean isMirrored, int resoulutioninDPI, LayerSelection mLayerSelection) {
        this.filename = filename;
        this.isInverted = isInverted;
        this.isMirrored = isMirrored;
        this.mImgFormat = mImgFormat;
        this.resoulutioninDPI = resoulutioninDPI;
        this.mLayerSelection = mLayerSelection;
    }



    /**
     * The raster config stays null here; attach one later with setRasterConfig if needed.
     */
    public ImgExporterConfig(String filename, IMGFORMAT mImgFormat, boolean isInverted, boolean isMirrored, int resoulutioninDPI, LayerSelection mLayerSelection, ExportedPCBType mPCBColorType) {
        this.filename = filename;
        this.isInverted = isInverted;
        this.isMirrored = isMirrored;
        this.mImgFormat = mImgFormat;
        this.resoulutioninDPI = resoulutioninDPI;
        this.mLayerSelection = mLayerSelection;
        this.mPCBColorType = mPCBColorType;
    }

    public ImgExporterConfig(String filename, IMGFORMAT mImgFormat, boolean isInverted, boolean isMirrored, int resoulutioninDPI, LayerSelection mLayerSelection, ExportedPCBType mPCBColorType,ImgExporterRasterConfig mRasterConfig) {
        this.filename = filename;
        this.isInverted = isInverted;
        this.isMirrored = isMirrored;
        this.mImgFormat = mImgFormat;
        this.resoulutioninDPI = resoulutioninDPI;
        this.mLayerSelection = mLayerSelection;
        this.mPCBColorType = mPCBColorType;
        this.mRasterConfig = mRasterConfig;
    }

    /**
     * Gson maps each non-transient field under its declared name, so renaming a field changes the
     * JSON keys; by default Gson leaves out null fields, such as an unset raster config or forced
     * board size.
     */
    public String toJsonString(){

        Gson gson = new Gson();
        return gson.toJson(this);
    }


    public MetricKoordinata getForcedBoardSize() {
        return forcedBoardSize;
    }

    public void setForcedBoardSize(MetricKoordinata forcedBoardSize) {
        this.forcedBoardSize = forcedBoardSize;
    }

    public ExportedPCBType getPCBColorType() {
        return mPCBColorType;
    }

    public void setPCBColorType(ExportedPCBType mPCBColorType) {
        this.mPCBColorType = mPCBColorType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIsInverted(boolean isInverted) {
        this.isInverted = isInverted;
    }

    public void setIsMirrored(boolean isMirrored) {
        this.isMirrored = isMirrored;
    }

    public void setResoulutioninDPI(int resoulutioninDPI) {
        this.resoulutioninDPI = resoulutioninDPI;
    }

    public void setLayerSelection(LayerSelection mLayerSelection) {
        this.mLayerSelection = mLayerSelection;
    }

    public IMGFORMAT getImgFormat() {
        return mImgFormat;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isInverted() {
        return isInverted;
    }

    public boolean isMirrored() {
        return isMirrored;
    }

    public int getResoulutioninDPI() {
        return resoulutioninDPI;
    }

    public LayerSelection getLayerSelection() {
        return mLayerSelection;
    }

    /**
     * Reads the same field as getRasterConfig, and setmRasterConfig writes the same field as
     * setRasterConfig.
     */
    public ImgExporterRasterConfig getmRasterConfig() {
        return mRasterConfig;
    }

    public void setmRasterConfig(ImgExporterRasterConfig mRasterConfig) {
        this.mRasterConfig = mRasterConfig;
    }

    /**
     * Prints file name, flags, format, DPI and layer selection only; color type, raster config and
     * forced board size are left out.
     */
    @Override
    public String  toString() {
        return "IMGExporterConfig{" +
                "filename='" + filename + '\'' +
                ", isInverted='" + isInverted() +
                ", isMirrored=" + isMirrored() +
                ", format='" + mImgFormat.toString() + '\'' +
                ", resolutionindpi=" + Integer.toString(resoulutioninDPI) +
                ", layerselection='" + mLayerSelection.toString() + '\'' +
                '}';
    }


    public void setRasterConfig(ImgExporterRasterConfig mRasterConfig) {
        this.mRasterConfig = mRasterConfig;
    }

    public ImgExporterRasterConfig getRasterConfig() {
        return mRasterConfig;
    }

    //Helpers to ease creation
    public static ImgExporterConfig getDefaultImgExporterConfigForSaveAs(){

        // Raster spacing comes from PCB.getRasterSize() with a zero offset; all ten layer flags
        // are on, and the result renders colored at 400 DPI under the file name preview.
        ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(PCB.getRasterSize(),new MetricKoordinata(Float.valueOf(0),Float.valueOf(0)));
        LayerSelection
                layerSelection = new LayerSelection(true,true,true,true,true,true,true,true,true,true);
        ImgExporterConfig imgExporterConfig = new ImgExporterConfig("preview",IMGFORMAT.PNG,false,false,400,layerSelection,ExportedPCBType.PCB_COLORED,rasterConfig);

        return imgExporterConfig;
    }



    /**
     * Macro defaults: empty file name, 300 DPI, all layers on, colored, no forced board size; the
     * raster config is built as in the save-as helper but attached through the setter after
     * construction.
     */
    public static ImgExporterConfig getDefaultExporterConfigForMacro(){

        ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(PCB.getRasterSize(),new MetricKoordinata(Float.valueOf(0),Float.valueOf(0)));
        LayerSelection
                layerSelection = new LayerSelection(true,true,true,true,true,true,true,true,true,true);
        ImgExporterConfig imgExporterConfig = new ImgExporterConfig("",IMGFORMAT.PNG,false,false,300,layerSelection, ExportedPCBType.PCB_COLORED,null);
        imgExporterConfig.setForcedBoardSize(null);
        imgExporterConfig.setRasterConfig(rasterConfig);
        return  imgExporterConfig;
    }

    /**
     * Output encodings the exporter can be asked for; the export task passes the chosen value to
     * ImageSaver together with the file name.
     */
    public enum IMGFORMAT{
        PNG,JPEG,WEBP
    }

    /**
     * Chooses between monochrome and colored rendering of the board.
     */
    public enum  ExportedPCBType{
        PCB_BLACKANDWHITE,PCB_COLORED
    }
}
