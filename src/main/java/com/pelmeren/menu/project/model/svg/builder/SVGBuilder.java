/*
 * Builds an SVG drawing of a board in memory with the JDK DOM API and turns it into a string. The
 * constructor creates the svg root with the SVG namespace and the given size, a group named
 * "document" inside it, and layer_board inside that. initLayers adds the layer groups under
 * layer_board, and each draw method appends one shape, shifted by an SVGCoord, to a group picked
 * through base-class helpers and returns this for chaining. Call drawBoard before initLayers so
 * the board rectangle sits beneath the layers. mirror flips the whole "document" group, and
 * getStringRepresentation serialises doc.
 */
package com.pelmeren.menu.project.model.svg.builder;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricForrpontBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTeruletBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.VezetoSavBase;

import java.io.StringWriter;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SVGBuilder extends SvgBuilder_Base {

	/**
	 * Every method writes into this tree; if the constructor hits ParserConfigurationException it
	 * stays null and the stack trace is only printed.
	 */
	Document doc = null;

	/**
	 * Read by mirror to shift the flipped drawing back into view; it is also written as the root's
	 * width attribute.
	 */
	Float documentWidth;
	Float documentHeigth;

	public SVGBuilder(Float witdth, Float heigth) {
		super();
		try {
			documentWidth = witdth;
			documentHeigth = heigth;
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			doc = db.newDocument();

			Element root = doc.createElement("svg");
			// Declaring xmlns through setAttributeNS in the XMLNS namespace puts the SVG namespace
			// declaration on the serialised root, which SVG viewers need in order to recognise the
			// elements.
			root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/svg");
			root.setAttribute("width", witdth.toString());
			root.setAttribute("height", heigth.toString());
			doc.appendChild(root);

			Element document = doc.createElement("g");
			// findElementByName looks this group up by its name attribute, so mirror depends on
			// this exact value.
			document.setAttribute("name", "document");
			root.appendChild(document);

			// layer_board receives the board rectangle and, after initLayers, the layer groups;
			// because it sits inside the named group, mirror flips it too.
			layer_board = doc.createElement("g");
			document.appendChild(layer_board);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a default identity Transformer over doc into a StringWriter, logs the full text under
	 * the SVG_BUILDER tag and returns it; on any configuration or transform failure the trace is
	 * printed and null is returned.
	 */
	public String getStringRepresentation() {
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);

			StringBuffer sb = writer.getBuffer();
			String finalstring = sb.toString();
			PcbLog.d("SVG_BUILDER", finalstring);
			return finalstring;

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * In SVG, later siblings paint over earlier ones, so the bottom copper group is painted first
	 * and the drilling group last. Each call appends a fresh set of groups and rebinds the fields,
	 * so call it once.
	 */
	public SVGBuilder initLayers() {
		layer_copper_bottom = doc.createElement("g");
		layer_board.appendChild(layer_copper_bottom);

		layer_copper_top = doc.createElement("g");
		layer_board.appendChild(layer_copper_top);

		layer_silkscreen_top = doc.createElement("g");
		layer_board.appendChild(layer_silkscreen_top);

		layer_silkscreen_bottom = doc.createElement("g");
		layer_board.appendChild(layer_silkscreen_bottom);

		layer_outline = doc.createElement("g");
		layer_board.appendChild(layer_outline);

		layer_drilling = doc.createElement("g");
		layer_board.appendChild(layer_drilling);

		return this;
	}

	public SVGBuilder drawBoard(PCBBoard board) {

		// Draws at the origin. It must run before initLayers so that the rectangle comes first in
		// layer_board and is painted beneath the layer groups.
		return drawBoard(board, new SVGCoord(0F, 0F));
	}

	private SVGBuilder drawBoard(PCBBoard board, SVGCoord coord) {
		Element boardRect = doc.createElement("rect");

		boardRect.setAttribute("x", Float.toString(coord.getX()));
		boardRect.setAttribute("y", Float.toString(coord.getY()));
		boardRect.setAttribute("width", Float.toString(board.getWidth() + coord.getX()));
		boardRect.setAttribute("height", Float.toString(board.getHeight() + coord.getY()));
		boardRect.setAttribute("fill", getColorForBoard());

		layer_board.appendChild(boardRect);
		return this;
	}

	public Document getDoc() {
		return doc;
	}

	public SVGBuilder drawMetricForrpont(MetricForrpontBase metricForrpontBase) {
		return drawMetricForrpont(metricForrpontBase, new SVGCoord(0F, 0F));
	}

	/**
	 * The offset moves only the centre; radii are not scaled. Example: with position (5,5), offset
	 * (10,0) and outer diameter 1.6, the circle gets cx 15.0, cy 5.0 and r 0.8.
	 */
	public SVGBuilder drawMetricForrpont(MetricForrpontBase metricForrpontBase, SVGCoord coord) {
		Element metricForrpont = doc.createElement("circle");

		metricForrpont.setAttribute("cx", Float.toString(metricForrpontBase.getMetricposX() + coord.getX()));
		metricForrpont.setAttribute("cy", Float.toString(metricForrpontBase.getMetricposY() + coord.getY()));
		metricForrpont.setAttribute("r", Float.toString(metricForrpontBase.getMetricKulsoD() / 2F));
		metricForrpont.setAttribute("fill",
				getColorForLayer(metricForrpontBase.getLayer(), metricForrpontBase.isTroughPad()));

		getGroupByLayer(metricForrpontBase.getLayer()).appendChild(metricForrpont);

		// A through pad also gets an identical circle in the group that getOtherGroupForViaByLayer
		// returns for its layer.
		if (metricForrpontBase.isTroughPad()) {

			Element otherMetricForrpont = doc.createElement("circle");

			otherMetricForrpont.setAttribute("cx",
					Float.toString(metricForrpontBase.getMetricposX() + coord.getX()));
			otherMetricForrpont.setAttribute("cy",
					Float.toString(metricForrpontBase.getMetricposY() + coord.getY()));
			otherMetricForrpont.setAttribute("r", Float.toString(metricForrpontBase.getMetricKulsoD() / 2F));
			otherMetricForrpont.setAttribute("fill",
					getColorForLayer(metricForrpontBase.getLayer(), metricForrpontBase.isTroughPad()));
			getOtherGroupForViaByLayer(metricForrpontBase.getLayer()).appendChild(otherMetricForrpont);
		}

		// A hole is added for every pad, through or not, with radius getMetricFuratD / 2, in the
		// group and colour the base class gives for layer -1.
		Element drillHole = doc.createElement("circle");

		drillHole.setAttribute("cx", Float.toString(metricForrpontBase.getMetricposX() + coord.getX()));
		drillHole.setAttribute("cy", Float.toString(metricForrpontBase.getMetricposY() + coord.getY()));
		drillHole.setAttribute("r", Float.toString(metricForrpontBase.getMetricFuratD() / 2F));
		drillHole.setAttribute("fill", getColorForLayer(-1, false));
		getGroupByLayer(-1).appendChild(drillHole);

		return this;
	}

	public SVGBuilder drawVezetoSav(VezetoSavBase vezetoSav) {

		return drawVezetoSav(vezetoSav, new SVGCoord(0F, 0F));
	}

	/**
	 * Points are written as x,y pairs separated by spaces, each shifted by the offset. Example:
	 * coordinates (1,2) and (3,4) with a zero offset give "1.0,2.0 3.0,4.0 " with a trailing
	 * space. An empty list gives an empty points attribute. Fill none leaves only the stroke in
	 * the layer colour.
	 */
	public SVGBuilder drawVezetoSav(VezetoSavBase vezetoSav, SVGCoord coord) {
		Element vezetoSAVElement = doc.createElement("polyline");

		String points = "";
		for (MetricKoordinataBase koordi : vezetoSav.getBaseKoordinatalista()) {
			points = points + Float.toString(koordi.getX() + coord.getX());
			points = points + ",";
			points = points + Float.toString(koordi.getY() + coord.getY());
			points = points + " ";
		}
		vezetoSAVElement.setAttribute("points", points);
		vezetoSAVElement.setAttribute("stroke", getColorForLayer(vezetoSav.getLayer(), false));
		vezetoSAVElement.setAttribute("stroke-width", Float.toString(vezetoSav.getLineWidth()));
		vezetoSAVElement.setAttribute("stroke-linecap", "round");
		vezetoSAVElement.setAttribute("stroke-linejoin", "round");
		vezetoSAVElement.setAttribute("fill", "none");

		getGroupByLayer(vezetoSav.getLayer()).appendChild(vezetoSAVElement);
		return this;
	}

	public SVGBuilder drawTerulet(MetricTeruletBase terulet) {

		return drawTerulet(terulet, new SVGCoord(0F, 0F));
	}

	/**
	 * Numbers are written with spaces only, for example "1.0 2.0 3.0 4.0 ". The layer colour is
	 * used for both stroke and fill, so the stroke widens the filled outline by half the line
	 * width on each side.
	 */
	public SVGBuilder drawTerulet(MetricTeruletBase terulet, SVGCoord coord) {
		Element teruletElement = doc.createElement("polygon");

		String points = "";
		for (MetricKoordinataBase koordi : terulet.getBaseKoordinatalista()) {
			points = points + Float.toString(koordi.getX() + coord.getX());
			points = points + " ";
			points = points + Float.toString(koordi.getY() + coord.getY());
			points = points + " ";
		}
		teruletElement.setAttribute("points", points);
		teruletElement.setAttribute("stroke", getColorForLayer(terulet.getLayer(), false));
		teruletElement.setAttribute("stroke-width", Float.toString(terulet.getLineWidth()));
		teruletElement.setAttribute("stroke-linecap", "round");
		teruletElement.setAttribute("stroke-linejoin", "round");
		teruletElement.setAttribute("fill", getColorForLayer(terulet.getLayer(), false));

		getGroupByLayer(terulet.getLayer()).appendChild(teruletElement);
		return this;
	}

	/**
	 * Sets the transform on the "document" group, so the board and all layers are transformed
	 * together. For example, width 100 gives "translate(100.0 0) scale(-1 1)".
	 */
	public void mirror() {
		Element doc = findElementByName("document");
		// scale(-1 1) maps x to -x, and the translate then adds the width, so x becomes width - x.
		// With width 100, a point at 30 ends up at 70.
		doc.setAttribute("transform", "translate(" + Float.toString(documentWidth) + " 0) scale(-1 1)");
	}

	/**
	 * Scans every g element in document order and returns the first whose name attribute equals
	 * name, or null if none does. A missing attribute reads as an empty string, so groups without
	 * a name never match. name must not be null.
	 */
	public Element findElementByName(String name) {
		NodeList gs = this.doc.getElementsByTagName("g");

		for (int i = 0; i < gs.getLength(); i++) {
			Element e = (Element) gs.item(i);
			if (name.equals(e.getAttribute("name")))
				return e;
		}

		return null;
	}
}
