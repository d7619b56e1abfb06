package com.pelmeren.exporter.pdfexporter.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDFPaperTest {

    @Test
    public void paperSizeInPdfPointsIsMillimetresAt72PerInch() {
        // the page size the PDF export opens its pages with: A4 is 210 x 297 mm = 595 x 842 pt
        PDFPaper a4 = PDFPaperTypes.getPaperByName("ISO A4", "Portrait");
        assertArrayEquals(new float[]{595, 842}, a4.getSizeAsPDF(), 0f);

        PDFPaper letterLandscape = PDFPaperTypes.getPaperByName("U.S. Letter", "Landscape");
        assertArrayEquals(new float[]{792, 612}, letterLandscape.getSizeAsPDF(), 0f);
    }
}
