/*
 * Declares a class that holds no fields or methods.
 */
package com.pelmeren.exporter.pdfexporter.utils;

public class PDFPaperHandler {
}
