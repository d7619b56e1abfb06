/*
 * Renders one project's board into a detached DOM group, filtered and coloured by an
 * ImgExporterConfig. buildBoard is the entry point. It draws the board rectangle (with raster
 * lines or dots when the colour type is coloured), calls initLayers to add the layer groups and
 * make layer_board the document root, and then walks the element list. Each draw method returns
 * early when its layer is not selected; through pads can still appear on the opposite copper side.
 * The caller gets layer_board as a Node, or null if anything throws, and can reach the whole tree
 * through getDoc.
 */
package com.pelmeren.menu.project.model.svg.builder;

import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.pcbelemek.baseelements.ElementGroupBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricCircleBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricForrpontBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTeruletBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTextBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.SMDPadBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.VezetoSavBase;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SVGSingleBoardBuilder extends SvgBuilder_Base {

	/**
	 * Source of the board and of the element list that buildBoard reads.
	 */
	PCBProjectBase mPCBProjectBase;
	Document doc = null;
	ImgExporterConfig mImgExporterConfig;

	public static final String LOGTAG = "SVGSingleBoardBuilder";

	/**
	 * When true, the board rectangle gets a 0.25-wide black stroke.
	 */
	boolean isOutlineNeeded = false;
	public static final String Font_Path = "PATH_TO_FONT_DROIDSANSFALLBACK";


	/**
	 * Set once from the config. The draw methods query it with no null check, so the config must
	 * supply a selection.
	 */
	private LayerSelection ls = null;

	public SVGSingleBoardBuilder(PCBProjectBase mPCBProjectBase, ImgExporterConfig imgExporterConfig, boolean isOutlineNeeded) {
		super();
		this.mImgExporterConfig = imgExporterConfig;
		this.mPCBProjectBase = mPCBProjectBase;
		this.isOutlineNeeded = isOutlineNeeded;

		// isColored and isInverted are base-class fields and are set here, before any colour is
		// looked up. Raster marks are drawn only for the coloured PCB type.
		isColored = ImgExporterConfig.ExportedPCBType.PCB_COLORED.equals(imgExporterConfig.getPCBColorType());
		isInverted = imgExporterConfig.isInverted();

		ls = imgExporterConfig.getLayerSelection();

		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = db.newDocument();

			// Created but not attached; initLayers attaches it as the document's root element.
			layer_board = doc.createElement("g");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order is fixed. The board and raster go into layer_board first so the layer groups
	 * appended next are painted above them, and the elements come last because they need those
	 * groups. Any exception is logged and turned into a null result.
	 */
	public Node buildBoard() {

		PcbLog.d(LOGTAG, "SVG export started");

		try {
			drawBoard(mPCBProjectBase.getBoard());

			initLayers();

			parseElements(mPCBProjectBase.getBaseElements());

			return layer_board;
		} catch (Exception e) {
			PcbLog.d(LOGTAG, "SVG export failed, cause: " + e);
			return null;
		}
	}

	/**
	 * Walks the list in order and dispatches each element to the first type test that matches.
	 * Group elements recurse, so their children land in the same layer groups as top-level ones.
	 * Elements of any other type are skipped. Order of insertion within a group decides which
	 * shape paints on top.
	 */
	private void parseElements(List<PCBBaseElement> baseElements) {
		mImgExporterConfig.getLayerSelection();

		for (PCBBaseElement pcbBaseElement : baseElements) {
			if (pcbBaseElement instanceof MetricForrpontBase) {
				drawMetricForrpont((MetricForrpontBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof VezetoSavBase) {
				drawVezetoSav((VezetoSavBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof MetricCircleBase) {
				drawMetricCircle((MetricCircleBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof MetricTeruletBase) {
				drawTerulet((MetricTeruletBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof MetricTextBase) {
				drawText((MetricTextBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof SMDPadBase) {
				drawSMDpad((SMDPadBase) pcbBaseElement);

			} else if (pcbBaseElement instanceof ElementGroupBase) {
				ElementGroupBase group = (ElementGroupBase) pcbBaseElement;
				parseElements(group.getElemekBaseList());
			}
		}
	}

	public SVGSingleBoardBuilder initLayers() {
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

		// doc has no root element until this line runs.
		doc.appendChild(layer_board);

		return this;
	}

	/**
	 * The rectangle always starts at 0,0 and uses the board's own width and height, for example
	 * 100 by 80.
	 */
	private SVGSingleBoardBuilder drawBoard(PCBBoard board) {
		Element boardRect = doc.createElement("rect");

		boardRect.setAttribute("x", "0");
		boardRect.setAttribute("y", "0");
		boardRect.setAttribute("width", Float.toString(board.getWidth()));
		boardRect.setAttribute("height", Float.toString(board.getHeight()));
		boardRect.setAttribute("fill", getColorForBoard());
		if (isOutlineNeeded) {
			boardRect.setAttribute("stroke-width", "0.25");
			boardRect.setAttribute("stroke", "black");
		}

		layer_board.appendChild(boardRect);

		if (isColored) {
			drawRasterLines(board);
		}

		return this;
	}

	/**
	 * GRIDRASTER boards get a full-length line through each x and each y raster coordinate; any
	 * other type gets a dot at every x,y crossing. With 10 x and 8 y coordinates, that is 18 lines
	 * or 80 dots.
	 */
	private void drawRasterLines(PCBBoard board) {
		ArrayList<Float> rasterX = board.getRasterCoordsX();
		ArrayList<Float> rasterY = board.getRasterCoordsY();

		if ("GRIDRASTER".equals(board.getType())) {
			for (Float X : rasterX) {
				drawSingleRasterLine(X, 0, X, board.getHeight(), board.getRastersize());
			}

			for (Float Y : rasterY) {
				drawSingleRasterLine(0, Y, board.getWidth(), Y, board.getRastersize());
			}
		} else {
			for (Float X : rasterX) {
				for (Float Y : rasterY) {
					drawSingleRasterDot(X, Y, board.getRastersize());
				}
			}
		}
	}

	/**
	 * Draws a square of side rastersize / 16 centred on the raster point. For a rastersize of
	 * 2.54, the side is about 0.159 and x starts about 0.079 left of X.
	 */
	private void drawSingleRasterDot(float X, float Y, float rastersize) {
		Element dot = doc.createElement("rect");

		dot.setAttribute("x", Float.toString(X - (rastersize / 16F) / 2));
		dot.setAttribute("y", Float.toString(Y - (rastersize / 16F) / 2));
		dot.setAttribute("width", Float.toString((rastersize / 16F)));
		dot.setAttribute("height", Float.toString((rastersize / 16F)));
		dot.setAttribute("fill", getColorForRaster());

		layer_board.appendChild(dot);
	}

	/**
	 * The stroke width is the same rastersize / 16 as the dots. The line goes straight into
	 * layer_board, beneath the layer groups appended later.
	 */
	private void drawSingleRasterLine(float X1, float Y1, float X2, float Y2, float rastersize) {
		Element line = doc.createElement("line");

		line.setAttribute("x1", Float.toString(X1));
		line.setAttribute("y1", Float.toString(Y1));
		line.setAttribute("x2", Float.toString(X2));
		line.setAttribute("y2", Float.toString(Y2));
		line.setAttribute("stroke-width", Float.toString((rastersize / 16F)));
		line.setAttribute("stroke", getColorForRaster());

		layer_board.appendChild(line);
	}

	public Document getDoc() {
		return doc;
	}

	public void drawMetricForrpont(MetricForrpontBase metricForrpontBase) {
		// A non-through pad on an unselected layer draws nothing. A through pad goes on, because
		// its opposite side may still be selected.
		if (!metricForrpontBase.isTroughPad() && (!ls.isLayerSelected(metricForrpontBase.getLayer()))) {
			return;
		}

		if (ls.isLayerSelected(metricForrpontBase.getLayer())) {
			Element metricForrpont = doc.createElement("circle");

			metricForrpont.setAttribute("cx", Float.toString(metricForrpontBase.getMetricposX()));
			metricForrpont.setAttribute("cy", Float.toString(metricForrpontBase.getMetricposY()));
			metricForrpont.setAttribute("r", Float.toString(metricForrpontBase.getMetricKulsoD() / 2F));
			metricForrpont.setAttribute("fill",
					getColorForLayer(metricForrpontBase.getLayer(), metricForrpontBase.isTroughPad()));

			getGroupByLayer(metricForrpontBase.getLayer()).appendChild(metricForrpont);
		}

		// The opposite-side copy needs a through pad on a layer that LayerSelection treats as a
		// possible via layer, with the other layer of that pair selected. It is placed in the
		// group that getOtherGroupForViaByLayer returns.
		if (metricForrpontBase.isTroughPad()
				&& LayerSelection.isLayerMaybeVIALayer(metricForrpontBase.getLayer())
				&& ls.isLayerSelected(LayerSelection.getOtherLayerForVia(metricForrpontBase.getLayer()))) {
			Element otherMetricForrpont = doc.createElement("circle");

			otherMetricForrpont.setAttribute("cx", Float.toString(metricForrpontBase.getMetricposX()));
			otherMetricForrpont.setAttribute("cy", Float.toString(metricForrpontBase.getMetricposY()));
			otherMetricForrpont.setAttribute("r", Float.toString(metricForrpontBase.getMetricKulsoD() / 2F));
			otherMetricForrpont.setAttribute("fill",
					getColorForLayer(metricForrpontBase.getLayer(), metricForrpontBase.isTroughPad()));
			getOtherGroupForViaByLayer(metricForrpontBase.getLayer()).appendChild(otherMetricForrpont);
		}

		// This condition is exactly the union of the two above, so a hole is drawn whenever at
		// least one pad circle was drawn, and never otherwise.
		if ((ls.isLayerSelected(metricForrpontBase.getLayer()))
				|| (metricForrpontBase.isTroughPad()
				&& LayerSelection.isLayerMaybeVIALayer(metricForrpontBase.getLayer())
				&& ls.isLayerSelected(LayerSelection.getOtherLayerForVia(metricForrpontBase.getLayer())))) {

			Element drillHole = doc.createElement("circle");

			drillHole.setAttribute("cx", Float.toString(metricForrpontBase.getMetricposX()));
			drillHole.setAttribute("cy", Float.toString(metricForrpontBase.getMetricposY()));
			drillHole.setAttribute("r", Float.toString(metricForrpontBase.getMetricFuratD() / 2F));
			drillHole.setAttribute("fill", getColorForLayer(-1, false));
			getGroupByLayer(-1).appendChild(drillHole);
		}
	}

	/**
	 * Unlike SVGBuilder, no offset is applied, and coordinates are joined with spaces only, giving
	 * "x y x y " with a trailing space.
	 */
	public void drawVezetoSav(VezetoSavBase vezetoSav) {
		if (!ls.isLayerSelected(vezetoSav.getLayer())) {
			return;
		}

		Element vezetoSAVElement = doc.createElement("polyline");

		StringBuilder points = new StringBuilder();
		for (MetricKoordinataBase koordi : vezetoSav.getBaseKoordinatalista()) {
			points.append(koordi.getX());
			points.append(" ");
			points.append(koordi.getY());
			points.append(" ");
		}
		vezetoSAVElement.setAttribute("points", points.toString());
		vezetoSAVElement.setAttribute("stroke", getColorForLayer(vezetoSav.getLayer(), false));
		vezetoSAVElement.setAttribute("stroke-width", Float.toString(vezetoSav.getLineWidth()));
		vezetoSAVElement.setAttribute("stroke-linecap", "round");
		vezetoSAVElement.setAttribute("stroke-linejoin", "round");
		vezetoSAVElement.setAttribute("fill", "none");

		getGroupByLayer(vezetoSav.getLayer()).appendChild(vezetoSAVElement);
	}

	public void drawTerulet(MetricTeruletBase terulet) {
		if (!ls.isLayerSelected(terulet.getLayer())) {
			return;
		}

		// Stroke and fill both use the layer colour, so the filled area grows by half the line
		// width around its outline.
		Element teruletElement = doc.createElement("polygon");

		StringBuilder points = new StringBuilder();
		for (MetricKoordinataBase koordi : terulet.getBaseKoordinatalista()) {
			points.append(koordi.getX());
			points.append(" ");
			points.append(koordi.getY());
			points.append(" ");
		}
		teruletElement.setAttribute("points", points.toString());
		teruletElement.setAttribute("stroke", getColorForLayer(terulet.getLayer(), false));
		teruletElement.setAttribute("stroke-width", Float.toString(terulet.getLineWidth()));
		teruletElement.setAttribute("stroke-linecap", "round");
		teruletElement.setAttribute("stroke-linejoin", "round");
		teruletElement.setAttribute("fill", getColorForLayer(terulet.getLayer(), false));

		getGroupByLayer(terulet.getLayer()).appendChild(teruletElement);
	}

	public void drawSMDpad(SMDPadBase smdPadBase) {
		if (!ls.isLayerSelected(smdPadBase.getLayer())) {
			return;
		}

		Element smdPadElement = doc.createElement("rect");

		// The stored position is the pad centre, so the corner is found by subtracting half the
		// size. A pad at x 5 with width 2 starts at x 4.0.
		smdPadElement.setAttribute("x",
				Float.toString(smdPadBase.getMetricposX() - smdPadBase.getMetricszelesseg() / 2F));
		smdPadElement
				.setAttribute("y", Float.toString(smdPadBase.getMetricposY() - smdPadBase.getMetricmagassag()
						/ 2F));
		smdPadElement.setAttribute("width", Float.toString(smdPadBase.getMetricszelesseg()));
		smdPadElement.setAttribute("height", Float.toString(smdPadBase.getMetricmagassag()));
		smdPadElement.setAttribute("fill", getColorForLayer(smdPadBase.getLayer(), false));

		// Rotates by getForgasszog degrees around the pad centre, so the pad turns in place.
		smdPadElement.setAttribute("transform", "rotate(" + smdPadBase.getForgasszog() + " "
				+ smdPadBase.getMetricposX() + " " + smdPadBase.getMetricposY() + ")");

		getGroupByLayer(smdPadBase.getLayer()).appendChild(smdPadElement);
	}

	public void drawMetricCircle(MetricCircleBase metricCircle) {
		if (!ls.isLayerSelected(metricCircle.getReteg())) {
			return;
		}

		// The shape comes from SvgArcGenerator, built from the circle's values and its layer
		// colour, and is created in this builder's doc so it can be appended here.
		Element circleElement = new SvgArcGenerator(metricCircle.getMetricPosX(), metricCircle.getMetricPosY(),
				metricCircle.getMetricSugar(), metricCircle.getKezdoszog(), metricCircle.getBefszog(),
				getColorForLayer(metricCircle.getReteg(), false), metricCircle.getVastagsag(), metricCircle.isFilled())
				.build().getAsElement(doc);		

		getGroupByLayer(metricCircle.getReteg()).appendChild(circleElement);
	}

	public void drawText(MetricTextBase metricText) {
		if (!ls.isLayerSelected(metricText.getLayer())) {
			return;
		}

		float textX = metricText.getMetricposX();
		// SVG places text by its baseline, so y is moved down by one text height; this puts the
		// glyph tops at getMetricposY.
		float textY = metricText.getMetricposY() + metricText.getMetricmagassag();

		Element textElement = doc.createElement("text");

		textElement.setAttribute("x", Float.toString(textX));
		textElement.setAttribute("y", Float.toString(textY));

		textElement.setAttribute("fill", getColorForLayer(metricText.getLayer(), false));
		textElement.setAttribute("font-size", Float.toString(metricText.getMetricmagassag()));
		textElement.setAttribute("font-family", "Droid Sans Fallback");

		// Every case pivots on (getMetricposX, getMetricposY). The plain case only rotates by
		// getForgasszog.
		if (!metricText.isVerticalMirroNeeded() && !metricText.isHorizontalMirroNeeded()) {
			textElement.setAttribute(
					"transform",
					"rotate( " + metricText.getForgasszog() + " " + textX + " " + metricText.getMetricposY()
							+ ")");

		} else if (metricText.isHorizontalMirroNeeded() && !metricText.isVerticalMirroNeeded()) {
			// Read right to left, the transform rotates by the negated angle, shifts x by -2·posX,
			// then negates x. A point px therefore ends at 2·posX - px, which mirrors it about
			// posX: with posX 10, a point at 12 lands at 8.
			textElement.setAttribute("transform", "scale(-1 1) translate("
					+ (metricText.getMetricposX() * -2) + " 0) rotate(" + (metricText.getForgasszog() * -1) + " "
					+ metricText.getMetricposX() + " " + metricText.getMetricposY() + ")");

		} else if (!metricText.isHorizontalMirroNeeded() && metricText.isVerticalMirroNeeded()) {
			// The same scheme is applied to y. A point py ends at 2·posY - py, which mirrors the
			// text about its own y position.
			textElement.setAttribute("transform", "scale(1 -1) translate( 0 "
					+ (metricText.getMetricposY() * -2) + " ) rotate(" + (metricText.getForgasszog() * -1) + " "
					+ metricText.getMetricposX() + " " + metricText.getMetricposY() + ")");

		} else {
			// Mirroring both axes about a point equals a 180° turn around it, so 180 is added to
			// the rotation instead of scaling.
			textElement.setAttribute(
					"transform",
					"rotate( " + (metricText.getForgasszog() + 180F) + " " + textX + " "
							+ metricText.getMetricposY() + ")");

		}

		// Keeps runs of spaces in the text from being collapsed by SVG renderers.
		textElement.setAttribute("xml:space", "preserve");
		textElement.setTextContent(metricText.getSzoveg());

		getGroupByLayer(metricText.getLayer()).appendChild(textElement);
	}

}
