/*
 * Builds an SVG DOM document for a board project given as JSON text and turns it into a string, in
 * one of two layouts. The PDF path sizes the root to the paper in millimetres and builds one board
 * element. It places a deep copy of that element at every mosaic coordinate, clips each copy to
 * the board rectangle, and can mirror the whole tile group. The image path sizes the root to the
 * board, optionally scaled so its longer side is 400 units, and wraps a single board in a group
 * scaled by the same factor. Both paths replace the shared doc, documentWidth, documentHeigth and
 * scale fields, which mirrorNode, the clip-path helper, getStringRepresentation and the getters
 * then read, so a create method must run first.
 */
package com.pelmeren.menu.project.model.svg.builder;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFCoordinate;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/***********************************************************
 * This class is used to wrap a Board as SVG-Image.
 * It is possible to wrap in 2 ways:
 * - createSVGAsPDF(jsonProject, pdfExporterConfg, scaled) for PDF-Export
 * - createSVGAsImage(jsonProject, imgExporterConfig, scaled) for Image-Export
 *
 * setting scaled will adjust the coordinates for displaying
 ***********************************************************/
public class SVGWrapper {

    public static final String LOGTAG = "SVGWrapper";

    protected static final String KEY_ROOT_WIDTH = "width";
    protected static final String KEY_ROOT_HEIGHT = "height";


    /**
     * The document under construction; each create method replaces it with a new one, and every
     * helper that creates or imports nodes works on it.
     */
    Document doc;
    /**
     * Root size in millimetres on the PDF path, or board size times scale on the image path; both
     * are null until a create method has run.
     */
    private Float documentWidth;
    private Float documentHeigth;
    /**
     * Board-to-output factor; mirrorNode divides documentWidth by it to get the flip width in the
     * coordinates of the node it transforms.
     */
    private float scale = 1.0f;


    public String createSVGAsPDF(String jsonProject, PDFExporterConfig configuration) {
        return createSVGAsPDF(jsonProject, configuration, false);
    }

    public String createSVGAsPDF(String jsonProject, PDFExporterConfig configuration, boolean scaled){
        PcbLog.d(LOGTAG, "wrap SVG as pdf");
        DocumentBuilderFactory builderFactory = null;
        DocumentBuilder builder = null;
        JSONObject jsonObject = null;
        builderFactory = DocumentBuilderFactory.newInstance();
        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // If newDocumentBuilder threw, the exception was only printed and builder is still null,
        // so this call throws a NullPointerException.
        doc = builder.newDocument();

        Element root = doc.createElement("svg");
        // The namespace is set as an xmlns attribute on a plain createElement node, so the
        // serialized root declares the SVG namespace.
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/svg");
        try {
            // On malformed JSON the exception is only printed and jsonObject stays null when it is
            // passed to PCBProjectBase.
            jsonObject = new JSONObject(jsonProject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PCBProjectBase project = new PCBProjectBase(jsonObject);

        // set size in mm
        documentWidth = configuration.getPaper().getWidth();
        documentHeigth = configuration.getPaper().getHeight();
        if (scaled) {
            // Fits the longer board side to 400. For example, a 100 x 50 board gives scale 4. This
            // method does not read it; mirrorNode below runs at scale 1.
            scale = 400.0f / ((project.getBoard().getWidth()>project.getBoard().getHeight()) ? project.getBoard().getWidth() : project.getBoard().getHeight());
        }
        // Width and height carry mm while the viewBox uses the same bare numbers, so one user unit
        // equals one millimetre; a 210 x 297 paper gives width="210.0mm" and viewBox "0 0 210.0
        // 297.0".
        root.setAttribute("width", documentWidth.toString() + "mm");
        root.setAttribute("height", documentHeigth.toString() + "mm");
        root.setAttribute("viewBox", "0 0 " + documentWidth.toString() + " " + documentHeigth.toString());
        doc.appendChild(root);

        // The single-board builder takes an ImgExporterConfig, so the PDF settings for inversion,
        // mirroring, layer selection and colour type are carried over into one.
        ImgExporterConfig imgConfig = getImgExporterConfigFromPDFConfig(configuration);
        //Get all boards rendered on one element
        Element layer_part = doc.createElement("g");
        root.appendChild(layer_part);

        // The clip path placed in defs is referenced by id from every tile, so it is added once
        // per document.
        Element defs = doc.createElement("defs");
        root.appendChild(defs);

        //Prepare firstBoard to copy
        Element singleBoardElement = getSingeBoardElement(project, imgConfig, configuration.isOutlined());

        //Get mosaic to fill document
        ArrayList<PDFCoordinate> mosaicCoordinates = configuration.getPDFMosaic().getMosaicCoordinatesInMMonPaper(project.getBoard().getWidth(), project.getBoard().getHeight(), configuration.getPaper());

        // add the boardClipPath
        defs.appendChild(createClipPathElementForBoard(project.getBoard()));

        // Each mosaic coordinate, in millimetres on the paper, gets its own deep copy of the
        // board; the first built element is never appended here and serves only as the template.
        for (PDFCoordinate coord : mosaicCoordinates) {
            Element newBoardElement = copyElement(singleBoardElement);
            // Sets the copy's transform attribute outright, replacing any transform the copy
            // already carried.
            moveNodeTo(newBoardElement, coord.getX(), coord.getY());
            // clip-path is resolved in the user space of the element, which includes its
            // translate, so the board-sized rectangle at 0,0 clips each tile to its own board
            // area.
            newBoardElement.setAttribute("clip-path", "url(#boardClipPath)");
            layer_part.appendChild(newBoardElement);
        }

        //if mirrored, mirror the hole content
        if(configuration.isMirrored()){
            // Mirroring acts on the group that holds all tiles, so the whole sheet flips across
            // the paper width, mosaic positions included.
            // The tile group is not scaled, so the flip must span the full paper width.
            scale = 1.0f;
            mirrorNode(layer_part);
        }

        return getStringRepresentation();
    }

    /**
     * Creates the clipPath id="boardClipPath" for this board.
     * <defs>
     *     <clipPath id="boardClipPath">
     *         <rect x="0" y="0" width="100" height="100"/>
     *     </clipPath>
     * </defs>
     */
    public Element createClipPathElementForBoard(PCBBoard board) {
        // Uses the shared doc, so it works only after a create method has made one; the fixed id
        // allows one such clip path per document.
        Element clipPath = doc.createElement("clipPath");
        clipPath.setAttribute("id", "boardClipPath");
        final Element rect = doc.createElement("rect");
        rect.setAttribute("x", "0");
        rect.setAttribute("y", "0");
        rect.setAttribute("width", String.valueOf(board.getWidth()));
        rect.setAttribute("height", String.valueOf(board.getHeight()));
        clipPath.appendChild(rect);
        return clipPath;
    }

    /**
     * This method wraps a board for usage as SVG-Image
     *
     * @param jsonProject The project to wrap
     * @return The wrapped project as String
     */
    public String createSVGAsImage(String jsonProject, ImgExporterConfig configuration) {
        return createSVGAsImage(jsonProject, configuration, false);
    }

    public String createSVGAsImage(String jsonProject, ImgExporterConfig configuration, boolean scaled) {
        PcbLog.d(LOGTAG, "wrap SVG as image");
        DocumentBuilderFactory builderFactory = null;
        DocumentBuilder builder = null;
        JSONObject jsonObject = null;
        builderFactory = DocumentBuilderFactory.newInstance();
        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        doc = builder.newDocument();

        Element root = doc.createElement("svg");
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/svg");
        try {
            jsonObject = new JSONObject(jsonProject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PCBProjectBase project = new PCBProjectBase(jsonObject);

        // scale is an instance field, so it is reset here to keep the factor from an earlier
        // scaled call out of an unscaled one.
        scale = 1.0f;
        if (scaled) {
            // A 30 x 80 board gives 400 / 80 = 5, so the output becomes 150 x 400.
            scale = 400.0f / ((project.getBoard().getWidth()>project.getBoard().getHeight()) ? project.getBoard().getWidth() : project.getBoard().getHeight());
        }
        documentWidth = project.getBoard().getWidth() * scale;
        documentHeigth = project.getBoard().getHeight() * scale;
        // A scaled image gets unitless width and height and no viewBox, leaving the sizing to the
        // scale group; an unscaled one gets millimetres with a matching viewBox, as on the PDF
        // path.
        if (scaled) {
            root.setAttribute("width", documentWidth.toString());
            root.setAttribute("height", documentHeigth.toString());
        } else {
            root.setAttribute("width", documentWidth.toString() + (scaled ? "" : "mm"));
            root.setAttribute("height", documentHeigth.toString() + (scaled ? "" : "mm"));
            root.setAttribute("viewBox", "0 0 " + documentWidth.toString() + " " + documentHeigth.toString());
        }
        doc.appendChild(root);

        Element layer_part =  doc.createElement("g");
        // At scale 1 this transform changes nothing, so board units map straight onto the root's
        // units.
        layer_part.setAttribute("transform", "scale(" + String.valueOf(scale) + ")");

        Element boardElement = getSingeBoardElement(project, configuration, false);

        //if mirrored, mirror the hole content
        if(configuration.isMirrored()){
            // The mirror sits on the board element inside the scaled group, so documentWidth /
            // scale is the board width again: a 100-wide board at scale 4 flips x to 100 - x
            // before the group enlarges it.
            mirrorNode(boardElement);
        }

        layer_part.appendChild(boardElement);

        root.appendChild(layer_part);

        String svg = getStringRepresentation();
        PcbLog.d("SVG_FILE:", svg);
        return svg;
    }


    /**
     * Builds the image config that the single-board builder needs from the PDF settings; the
     * format and the numeric argument are fixed here rather than taken from pdfExpCfg.
     */
    private ImgExporterConfig getImgExporterConfigFromPDFConfig(PDFExporterConfig pdfExpCfg) {
        return new ImgExporterConfig(
                pdfExpCfg.getFilename(),
                ImgExporterConfig.IMGFORMAT.PNG,
                pdfExpCfg.isInverted(),
                pdfExpCfg.isMirrored(),
                1200,
                pdfExpCfg.getLayerSelection(),
                pdfExpCfg.getPCBColorType()
        );
    }

    /**
     * Sets translate(W 0) scale(-1,1) with W = documentWidth / scale, which maps x to W - x; for a
     * 210 mm sheet at scale 1, x = 10 goes to 200. Any transform already on the node is
     * overwritten.
     */
    private void mirrorNode(Element node) {
        node.setAttribute(
                "transform",
                "translate(" + Float.toString(documentWidth / scale) + " 0) " +
                        "scale(-1,1)"
        );
    }

    /**
     * Moves a node/element to the defined position.
     *
     * @param node Node to move
     * @param x    Move to this x-position in document-size
     * @param y    Move to this y-position in document-size
     */
    private void moveNodeTo(Element node, Float x, Float y) {
        node.setAttribute(
                "transform",
                "translate(" + x.toString() + " " + y.toString() + ")"
        );
    }

    /**
     * importNode with deep = true yields a copy owned by doc, which the returned element needs
     * before it can be appended into this document.
     */
    private Element getSingeBoardElement(PCBProjectBase projectBase, ImgExporterConfig configuration, boolean isOutlined) {
        SVGSingleBoardBuilder svgSingleBoardBuilder = new SVGSingleBoardBuilder(
                projectBase, configuration, isOutlined);
        Node boardNode = svgSingleBoardBuilder.buildBoard();
        return (Element) doc.importNode(boardNode, true);
    }

    /**
     * importNode creates a new node even when the source already belongs to doc, so this gives
     * each tile an independent deep clone.
     */
    private Element copyElement(Element element) {
        return (Element) doc.importNode(element, true);
    }

    public Float getDocumentWidth() {
        return documentWidth;
    }

    public Float getDocumentHeigth() {
        return documentHeigth;
    }

    /**
     * Serializes the whole document with a default identity Transformer and logs the text; any
     * transformer error is printed and the method returns null rather than a partial string.
     */
    public String getStringRepresentation() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);
            transformer.transform(source, result);
            String document = stringWriter.getBuffer().toString();
            PcbLog.d("SVG_BUILDER", document);
            return document;
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError transformerFactoryConfigurationError) {
            transformerFactoryConfigurationError.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
