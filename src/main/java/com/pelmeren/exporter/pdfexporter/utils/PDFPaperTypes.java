/*
 * Defines the supported paper sizes as shared PDFPaper constants in millimetres, each with a
 * portrait and a landscape variant whose width and height are swapped. getListOfPaperNames and
 * getListofOrientation supply the selectable strings. getPaperByName turns a chosen pair back into
 * a paper: it maps the orientation text to the enum and scans getAllKnownPaper for an entry that
 * matches both name and orientation. Every lookup returns the shared constant objects.
 */
package com.pelmeren.exporter.pdfexporter.utils;

import java.util.ArrayList;

/**
 * Class for handling paper definition.
 */
public class PDFPaperTypes {

    /**
     * getOrientationByName compares against these strings exactly and case-sensitively, so the
     * values returned by getListofOrientation map back to the enum.
     */
    private static final String ORIENTATION_LANDSCAPE = "Landscape";
    private static final String ORIENTATION_PORTRAIT = "Portrait";

//    A Series

    public static final PDFPaper PAPER_A3_PORTRAIT = new PDFPaper("ISO A3", 297, 420, PDFPaper.Orientation.Portrait);
    /**
     * The portrait and landscape entries share a name, so a paper is identified only by its name
     * together with its orientation.
     */
    public static final PDFPaper PAPER_A4_PORTRAIT = new PDFPaper("ISO A4", 210, 297, PDFPaper.Orientation.Portrait);
    public static final PDFPaper PAPER_A5_PORTRAIT = new PDFPaper("ISO A5", 148, 210, PDFPaper.Orientation.Portrait);

    public static final PDFPaper PAPER_A3_LANDSCAPE = new PDFPaper("ISO A3", 420, 297, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_A4_LANDSCAPE = new PDFPaper("ISO A4", 297, 210, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_A5_LANDSCAPE = new PDFPaper("ISO A5", 210, 148, PDFPaper.Orientation.Landscape);

//    B Series

    public static final PDFPaper PAPER_B3_PORTRAIT = new PDFPaper("ISO B3", 353, 500, PDFPaper.Orientation.Portrait);
    public static final PDFPaper PAPER_B4_PORTRAIT = new PDFPaper("ISO B4", 250, 353, PDFPaper.Orientation.Portrait);
    public static final PDFPaper PAPER_B5_PORTRAIT = new PDFPaper("ISO B5", 176, 250, PDFPaper.Orientation.Portrait);

    public static final PDFPaper PAPER_B3_LANDSCAPE = new PDFPaper("ISO B3", 500, 353, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_B4_LANDSCAPE = new PDFPaper("ISO B4", 353, 250, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_B5_LANDSCAPE = new PDFPaper("ISO B5", 250, 176, PDFPaper.Orientation.Landscape);


//    US Paper

    public static final PDFPaper PAPER_US_LETTER_PORTRAIT = new PDFPaper("U.S. Letter", 215.9f, 279.4f, PDFPaper.Orientation.Portrait);
    public static final PDFPaper PAPER_US_GOV_LETTER_PORTRAIT = new PDFPaper("U.S. Government-Letter", 203.2f, 266.7f, PDFPaper.Orientation.Portrait);
    public static final PDFPaper PAPER_US_LEGAL_PORTRAIT = new PDFPaper("U.S. Legal", 215.9f, 355.6f, PDFPaper.Orientation.Portrait);

    public static final PDFPaper PAPER_US_LETTER_LANDSCAPE = new PDFPaper("U.S. Letter", 279.4f, 215.9f, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_US_GOV_LETTER_LANDSCAPE = new PDFPaper("U.S. Government-Letter", 266.7f, 203.2f, PDFPaper.Orientation.Landscape);
    public static final PDFPaper PAPER_US_LEGAL_LANDSCAPE = new PDFPaper("U.S. Legal", 355.6f, 215.9f, PDFPaper.Orientation.Landscape);


    /**
     * Example: ("ISO A4", "Landscape") maps to Landscape and returns PAPER_A4_LANDSCAPE, which is
     * 297 by 210 mm. Unknown or null orientation text becomes null, and no paper carries a null
     * orientation, so the result is null. A name not in the list, including a null name, also
     * returns null.
     */
    public static PDFPaper getPaperByName(String papersizename, String papersizeorientation) {

        PDFPaper.Orientation orientation = PDFPaperTypes.getOrientationByName(papersizeorientation);
        ArrayList<PDFPaper> list = PDFPaperTypes.getAllKnownPaper();

        for (PDFPaper paper : list) {
            // Matching is exact and case-sensitive, and each name and orientation pair occurs once
            // in the list, so at most one entry can match.
            if (paper.getName().equals(papersizename) && paper.getOrientation() == orientation) {
                return paper;
            }
        }
        return null;
    }


    /**
     * Lists each name once by reading only the portrait constants, in A, B, then US order. A new
     * paper has to be added here and in getAllKnownPaper to be both offered and found.
     */
    public static ArrayList<String> getListOfPaperNames() {

        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(PAPER_A3_PORTRAIT.getName());
        stringList.add(PAPER_A4_PORTRAIT.getName());
        stringList.add(PAPER_A5_PORTRAIT.getName());

        stringList.add(PAPER_B3_PORTRAIT.getName());
        stringList.add(PAPER_B4_PORTRAIT.getName());
        stringList.add(PAPER_B5_PORTRAIT.getName());

        stringList.add(PAPER_US_LETTER_PORTRAIT.getName());
        stringList.add(PAPER_US_GOV_LETTER_PORTRAIT.getName());
        stringList.add(PAPER_US_LEGAL_PORTRAIT.getName());

        return stringList;
    }

    /**
     * Returns Portrait before Landscape, each in the exact spelling that getOrientationByName
     * accepts.
     */
    public static ArrayList<String> getListofOrientation() {
        ArrayList<String> list = new ArrayList<>();
        list.add(ORIENTATION_PORTRAIT);
        list.add(ORIENTATION_LANDSCAPE);

        return list;
    }

    /**
     * Null, and any text other than the two exact strings, give null rather than a default
     * orientation.
     */
    public static PDFPaper.Orientation getOrientationByName(String orientation) {
        if (orientation == null) {
            return null;
        } else if (orientation.equals(PDFPaperTypes.ORIENTATION_LANDSCAPE)) {
            return PDFPaper.Orientation.Landscape;
        } else if (orientation.equals(PDFPaperTypes.ORIENTATION_PORTRAIT)) {
            return PDFPaper.Orientation.Portrait;
        } else {
            return null;
        }
    }

    /**
     * Builds a new list on each call, so changing the returned list does not affect later lookups,
     * while the papers inside it are the shared constants.
     */
    private static ArrayList<PDFPaper> getAllKnownPaper() {
        ArrayList<PDFPaper> paperList = new ArrayList<>();

        paperList.add(PAPER_A3_PORTRAIT);
        paperList.add(PAPER_A4_PORTRAIT);
        paperList.add(PAPER_A5_PORTRAIT);

        paperList.add(PAPER_A3_LANDSCAPE);
        paperList.add(PAPER_A4_LANDSCAPE);
        paperList.add(PAPER_A5_LANDSCAPE);

        paperList.add(PAPER_B3_PORTRAIT);
        paperList.add(PAPER_B4_PORTRAIT);
        paperList.add(PAPER_B5_PORTRAIT);

        paperList.add(PAPER_B3_LANDSCAPE);
        paperList.add(PAPER_B4_LANDSCAPE);
        paperList.add(PAPER_B5_LANDSCAPE);

        paperList.add(PAPER_US_LETTER_PORTRAIT);
        paperList.add(PAPER_US_GOV_LETTER_PORTRAIT);
        paperList.add(PAPER_US_LEGAL_PORTRAIT);

        paperList.add(PAPER_US_LETTER_LANDSCAPE);
        paperList.add(PAPER_US_GOV_LETTER_LANDSCAPE);
        paperList.add(PAPER_US_LEGAL_LANDSCAPE);

        return paperList;
    }

}
