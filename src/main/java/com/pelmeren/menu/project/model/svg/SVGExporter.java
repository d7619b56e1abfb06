/*
 * Turns a project given as JSON text into an SVG string. A constructor parses the JSON into a
 * project model and records whether the output is for an image or a PDF. export then sizes a
 * builder to the board, draws the board, sets up layers and walks every element. For PDFs it
 * mirrors the drawing when the config asks, then returns the builder's text. Errors are logged
 * rather than thrown: a failed parse leaves the model null, and export and the board size getters
 * then return null.
 */
package com.pelmeren.menu.project.model.svg;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.svg.builder.SVGBuilder;
import com.evlevo.droidpcb.pcbelemek.baseelements.ElementGroupBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricCircleBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricForrpontBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTeruletBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTextBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.SMDPadBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.VezetoSavBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SVGExporter {

    public static final String LOGTAG = "SVGExporter";

    private PCBProjectBase mPCBProjectBase;
    private ProductType mProductType;
    private PDFExporterConfig mPdfExporterConfig;

    public enum ProductType {
        PDF, IMG;
    }

    public SVGExporter(String projectJSON, ImgExporterConfig imgExporterConfig) {
        try {
            // The product type is set before parsing, so it holds even when the JSON is invalid
            // and the model stays null.
            this.mProductType = ProductType.IMG;
            JSONObject jsonobj = new JSONObject(projectJSON);
            this.mPCBProjectBase = new PCBProjectBase(jsonobj);

            PcbLog.d(LOGTAG, "initCrossHair svgexporter...");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public SVGExporter(String projectJSON, PDFExporterConfig pdfExporterConfig) {
        try {
            this.mProductType = ProductType.PDF;
            this.mPdfExporterConfig = pdfExporterConfig;
            JSONObject jsonobj = new JSONObject(projectJSON);
            this.mPCBProjectBase = new PCBProjectBase(jsonobj);

            PcbLog.d(LOGTAG, "initCrossHair svgexporter...");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String export() {
        PcbLog.d(LOGTAG, "SVG export started");
        try {
            long timeBegin = System.currentTimeMillis();
            // A null model from a failed parse, or a missing board, throws here. The catch below
            // only logs it, and export returns null.
            SVGBuilder builder = new SVGBuilder(mPCBProjectBase.getBoard().getWidth(), mPCBProjectBase.getBoard().getHeight());
            builder.drawBoard(mPCBProjectBase.getBoard());
            builder.initLayers();

            parseElements(mPCBProjectBase.getBaseElements(), builder);
            if (ProductType.PDF.equals(mProductType)) {
                // This runs only after every element has been passed to the builder, so mirroring
                // covers the whole drawing handed over so far.
                postProcessPDF(builder);
            }

            String result = builder.getStringRepresentation();

            long timeTotal = System.currentTimeMillis() - timeBegin;
            PcbLog.d(LOGTAG, "Succesful SVG export, total time: " + timeTotal + " ms");

            return result;
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "SVG export failed, cause: " + e);
        }
        return null;
    }

    private void postProcessPDF(SVGBuilder builder) {
        // A PDF exporter built with a null config gets no post-processing.
        if (mPdfExporterConfig == null) {
            return;
        }
        if (mPdfExporterConfig.isMirrored()) {
            mirror(builder);
        }
    }

    private void drawOutline() {

    }

    private void invert() {

    }

    private void createMosaic() {

    }

    private void createPage() {

    }

    private void mirror(SVGBuilder builder) {
        builder.mirror();
    }

    private void parseElements(List<PCBBaseElement> mPcbBaseElementList, SVGBuilder builder) {
        // Each element goes to the first branch whose type it matches. Elements of none of these
        // types are skipped silently.
        for (PCBBaseElement pcbe : mPcbBaseElementList) {
            if (pcbe instanceof MetricForrpontBase) {
                builder.drawMetricForrpont((MetricForrpontBase) pcbe);
            } else if (pcbe instanceof VezetoSavBase) {
                builder.drawVezetoSav((VezetoSavBase) pcbe);
            } else if (pcbe instanceof MetricCircleBase) {
                // circles, texts and SMD pads are not drawn
            } else if (pcbe instanceof MetricTeruletBase) {
                builder.drawTerulet((MetricTeruletBase) pcbe);
            } else if (pcbe instanceof MetricTextBase) {
            } else if (pcbe instanceof SMDPadBase) {
            } else if (pcbe instanceof ElementGroupBase) {
                // Groups are flattened by recursion with the same builder, so nested elements at
                // any depth are drawn the same way as top-level ones.
                parseElements(((ElementGroupBase) pcbe).getElemekBaseList(), builder);
            }
        }
    }

    /**
     * Returns null instead of throwing when the project could not be parsed or has no board.
     */
    public Float getBoardWidth() {
        try {
            return mPCBProjectBase.getBoard().getWidth();
        } catch (Exception e) {
            return null;
        }
    }

    public Float getBoardHeight() {
        try {
            return mPCBProjectBase.getBoard().getHeight();
        } catch (Exception e) {
            return null;
        }
    }
}
