/*
 * Bundles the settings for one PDF export: output filename, paper, inversion, mirroring,
 * outlining, layer selection, mosaic layout and PCB colour type. The constructor sets every value
 * once, and getters read them back. toJsonString serialises the whole object with Gson. Gson skips
 * static fields, so the JSON holds only the instance fields, including the nested paper and mosaic
 * objects.
 */
package com.pelmeren.exporter.pdfexporter.utils;

import com.google.gson.Gson;
import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;

public class PDFExporterConfig {

    public static final String LOGTAG = "PDFExporterConfig";

    public static final int RESOLUTIONINDPI = 1200;
    public static final float OUTLINESTROKEWIDTHINMM = 0.5f;

    private String filename;
    private PDFPaper mPaper;
    private boolean isInverted = false;

    private boolean isMirrored = false;
    private boolean isOutlined = false;
    private LayerSelection mLayerSelection = null;
    private PDFMosaic mPDFMosaic = null;

    /**
     * The constructor always overwrites this default, so a null pcbType argument leaves it null.
     */
    private ImgExporterConfig.ExportedPCBType mPCBColorType = ImgExporterConfig.ExportedPCBType.PCB_BLACKANDWHITE;


    public PDFExporterConfig(String filename, boolean isInverted, boolean isMirrored,
                             boolean isOutlined, LayerSelection layerSelection, PDFMosaic PDFMosaic, PDFPaper paper, ImgExporterConfig.ExportedPCBType pcbType) {
        this.filename = filename;
        this.isInverted = isInverted;
        this.isMirrored = isMirrored;
        this.isOutlined = isOutlined;
        this.mPaper = paper;
        this.mLayerSelection = layerSelection;
        this.mPDFMosaic = PDFMosaic;
        this.mPCBColorType = pcbType;
    }


    /**
     * Gson reads the fields by reflection, so renaming a field such as mPaper changes the matching
     * key in the JSON output.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public PDFPaper getPaper() {
        return mPaper;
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

    public boolean isOutlined() {
        return isOutlined;
    }


    public LayerSelection getLayerSelection() {
        return this.mLayerSelection;
    }

    public PDFMosaic getPDFMosaic() {
        return mPDFMosaic;
    }

    public ImgExporterConfig.ExportedPCBType getPCBColorType() {
        return mPCBColorType;
    }
}
