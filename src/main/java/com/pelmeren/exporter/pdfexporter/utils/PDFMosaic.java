/*
 * Describes a grid of identical boards repeated across and down with a fixed gap between
 * neighbours. It computes where each copy sits on a given paper so that the whole block is
 * centred.
 */
package com.pelmeren.exporter.pdfexporter.utils;

import java.util.ArrayList;

public class PDFMosaic {

    private int numberOfBoardX = 1;
    private int numberOfBoardY = 1;
    private float distanceInMM = 5;


    public PDFMosaic(int numberOfBoardX, int numberOfBoardY, float distanceInMM) {
        this.numberOfBoardX = numberOfBoardX;
        this.numberOfBoardY = numberOfBoardY;
        this.distanceInMM = distanceInMM;
    }


    public int getNumberOfBoardX() {
        return numberOfBoardX;
    }

    public int getNumberOfBoardY() {
        return numberOfBoardY;
    }

    public float getDistanceInMM() {
        return distanceInMM;
    }

    /**
     * Example: a grid of 2 by 1 boards, each 50 by 30 mm, with a 5 mm gap on A4 portrait (210 by
     * 297) gives a total of 105 by 30 and offsets of 52.5 and 133.5. The positions are then (52.5,
     * 133.5) and (107.5, 133.5). A mosaic larger than the paper yields negative offsets.
     */
    public ArrayList<PDFCoordinate> getMosaicCoordinatesInMMonPaper(float mBoardWidthMM, float mBoardHeightMM, PDFPaper pdfPaper) {

        // With one board on an axis the gap term becomes zero, so a single board is simply
        // centred.
        float totalMosaicWidth = (this.numberOfBoardX * mBoardWidthMM) + (this.numberOfBoardX - 1) * distanceInMM;
        float totalMosaicHeight = (this.numberOfBoardY * mBoardHeightMM) + (this.numberOfBoardY - 1) * distanceInMM;
        // centre the whole mosaic on the paper
        float xOffsetOnPaperInMM = (pdfPaper.getWidth() - totalMosaicWidth) / 2;
        float yOffsetOnPaperInMM = (pdfPaper.getHeight() - totalMosaicHeight) / 2;

        ArrayList<PDFCoordinate> pdfCoordinateArrayList = new ArrayList<>();

        // The outer loop runs over x, so the list holds every y position for x = 0 first, then
        // every y for x = 1, and so on.
        for (int x = 0; x < this.numberOfBoardX; x++) {
            for (int y = 0; y < this.numberOfBoardY; y++) {
                pdfCoordinateArrayList.add(new PDFCoordinate((xOffsetOnPaperInMM + x * (distanceInMM + mBoardWidthMM)), (yOffsetOnPaperInMM + y * (distanceInMM + mBoardHeightMM))));
            }
        }

        return pdfCoordinateArrayList;
    }
}
