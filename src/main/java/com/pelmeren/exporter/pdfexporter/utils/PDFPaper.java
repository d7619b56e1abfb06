/*
 * Stores a named paper size in millimetres together with its orientation. It offers the size and
 * the centre both in millimetres and converted through ExporterUtils.convertToExporter with a
 * resolution of 72. Width and height are kept exactly as passed in.
 */
package com.pelmeren.exporter.pdfexporter.utils;

import com.pelmeren.exporter.imgexporter.utils.ExporterUtils;

public class PDFPaper {

    public static final int PDF_RESOLUTION = 72;

    public enum Orientation {
        Portrait,
        Landscape
    }

    /**
     * Orientation is only a stored label; nothing in this class swaps width and height based on
     * it.
     */
    private Orientation mOrientation;
    private String name;
    private float width;  //in mm
    private float height; //in mm

    public PDFPaper(String name, float width, float height, Orientation orientation) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.mOrientation = orientation;
    }

    public Orientation getOrientation() {
        return this.mOrientation;
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public PDFCoordinate getCenter() {
        return new PDFCoordinate((width / 2), (height / 2));
    }

    public PDFCoordinate getCenterAsPDF() {
        // Halves the millimetre size before converting, whereas getSizeAsPDF converts the full
        // size. Both methods use the same resolution, so the centre and the size stay consistent.
        return new PDFCoordinate(ExporterUtils.convertToExporter((width) / 2, PDF_RESOLUTION), ExporterUtils.convertToExporter((height) / 2, PDF_RESOLUTION));
    }

    public float[] getSizeAsPDF() {
        return new float[]{ExporterUtils.convertToExporter(width, PDF_RESOLUTION), ExporterUtils.convertToExporter(height, PDF_RESOLUTION)};
    }

    /**
     * Returns the same two converted values as getSizeAsPDF, wrapped in a coordinate instead of an
     * array.
     */
    public PDFCoordinate getSizeAsPDFCoordinate() {
        return new PDFCoordinate(ExporterUtils.convertToExporter(width, PDF_RESOLUTION), ExporterUtils.convertToExporter(height, PDF_RESOLUTION));
    }

    public static int getPdfResolution() {
        return PDF_RESOLUTION;
    }
}
