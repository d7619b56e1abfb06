/*
 * Pairs an X and a Y float, which the paper and mosaic classes fill with millimetre or converted
 * PDF values.
 */
package com.pelmeren.exporter.pdfexporter.utils;

public class PDFCoordinate {
    float X;
    float Y;

    public PDFCoordinate(float X, float Y) {
        this.X = X;
        this.Y = Y;
    }

    public float getX() {
        return X;
    }

    public float getY() {
        return Y;
    }
}
