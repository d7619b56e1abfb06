/*
 * Draws a full-screen measuring crosshair on the editor scene. Once an anchor point is stored in
 * lastCoord, it also draws a distance line from that anchor to the crosshair, with a tick mark at
 * the anchor. initCrossHair must run first: it creates the six lines hidden on the scene child at
 * index 17 and calls initBase to build the shared readout label. removeCrossHair and the anchor
 * drawing in setCrossHairPosition use those lines without a null check. Callers set or clear the
 * anchor through the setLastCoord family. Each setCrossHairPosition call then snaps the point to
 * the raster, moves the lines and refreshes the label with coordinates, plus dx, dy and distance
 * when an anchor exists.
 */
package com.evlevo.droidpcb.measurementutils;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.Selector;

import org.andengine.entity.primitive.Line;

public class Crosshair extends CrosshairBase {
	/**
	 * Fields are static, so every caller moves and hides the same set of lines.
	 */
	private static Line verticalLine;
	private static Line horizontalLine;
	private static Line diagonal1Line;
	private static Line diagonal2Line;

	private static Line endLine;
	private static Line distanceLine;

	/**
	 * Anchor for measurements; while it is null no distance line, tick or delta readout is shown.
	 */
	private static MetricKoordinata lastCoord;

	public static void initCrossHair() {

		endLine = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		endLine.setColor(dxdylabelColor);
		// Each line goes into the scene child at index 17, so it is drawn in scene coordinates
		// rather than on the HUD.
		PCB.getScene().getChildByIndex(17).attachChild(endLine);

		diagonal1Line = new Line(0, 0, 0, 0, 1, PCB.getActivity().getVertexBufferObjectManager());
		diagonal1Line.setColor(dxdylabelColor);
		PCB.getScene().getChildByIndex(17).attachChild(diagonal1Line);

		diagonal2Line = new Line(0, 0, 0, 0, 1, PCB.getActivity().getVertexBufferObjectManager());
		diagonal2Line.setColor(dxdylabelColor);
		PCB.getScene().getChildByIndex(17).attachChild(diagonal2Line);

		verticalLine = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		verticalLine.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(verticalLine);

		horizontalLine = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		horizontalLine.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(horizontalLine);

		distanceLine = new Line(0, 0, 100, 100, 2, PCB.getActivity().getVertexBufferObjectManager());
		distanceLine.setColor(dxdylabelColor);
		PCB.getScene().getChildByIndex(17).attachChild(distanceLine);

		endLine.setVisible(false);
		distanceLine.setVisible(false);
		horizontalLine.setVisible(false);
		verticalLine.setVisible(false);
		diagonal1Line.setVisible(false);
		diagonal2Line.setVisible(false);

		// initBase builds the HUD readout label that setLabel later fills.
		initBase();

	}

	/**
	 * Returns pixel coordinates taking X from the vertical line and Y from the horizontal line.
	 * Returns null until initCrossHair has run.
	 */
	public static MetricKoordinata getCrossHairCoordInPx() {
		if (horizontalLine != null) {
			return new MetricKoordinata(
					(verticalLine.getX1() + verticalLine.getX2()) / 2,
					(horizontalLine.getY1() + horizontalLine.getY2()) / 2);
		}
		return null;
	}

	public static void setCrossHairPosition(float x, float y) {
		setCrossHairPosition(x, y, false);
	}

	public static void setCrossHairPosition(float x, float y, boolean sendAsTouch) {
		PCBHUD.pozicionalonyit();

		// the metric coordinate below is computed from the unsnapped touch position
		float touchX = x;
		float touchY = y;

		// The drawn lines use the snapped position: pixel to metric, PCB.pixelRaszterre with the
		// raster size, then back to pixels.
		x = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(x), PCB.getRasterSize()));
		y = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(y), PCB.getRasterSize()));

		float lineLength = EditorActivity.getActivity().getZoomCamera().getXMin();
		// Pushes each end past the camera edge by twice that coordinate's magnitude so the line
		// reaches beyond the view: an XMin of 100 gives -100, an XMin of -50 gives -150, an XMax
		// of 500 gives 1500.
		lineLength = lineLength - Math.abs(lineLength * 2);
		float endlineXmin = lineLength;
		lineLength = EditorActivity.getActivity().getZoomCamera().getXMax();
		lineLength = lineLength + Math.abs(lineLength * 2);
		float endlineXmax = lineLength;
		lineLength = EditorActivity.getActivity().getZoomCamera().getYMin();
		lineLength = lineLength - Math.abs(lineLength * 2);
		float endlineYmin = lineLength;
		lineLength = EditorActivity.getActivity().getZoomCamera().getYMax();
		lineLength = lineLength + Math.abs(lineLength * 2);
		float endlineYmax = lineLength;
		lineLength = EditorActivity.getActivity().getZoomCamera().getWidth();
		// Diagonals reach three camera widths from the point along each axis, so they run at 45
		// degrees and cross the whole view.
		lineLength = 3 * lineLength;
		float diagLen = lineLength;

		if (horizontalLine != null) {
			horizontalLine.setPosition(endlineXmin, y, endlineXmax, y);
			horizontalLine.setVisible(true);
		}

		if (verticalLine != null) {
			verticalLine.setPosition(x, endlineYmin, x, endlineYmax);
			verticalLine.setVisible(true);
		}

		if (diagonal1Line != null) {
			diagonal1Line.setPosition(x - diagLen, y - diagLen, x + diagLen, y + diagLen);
			diagonal1Line.setVisible(true);
		}

		if (diagonal2Line != null) {
			diagonal2Line.setPosition(x - diagLen, y + diagLen, x + diagLen, y - diagLen);
			diagonal2Line.setVisible(true);

		}

		// Readout values come from the raw touch position passed through PCB.metrikusRaszterre,
		// not from the snapped pixel x and y used for drawing.
		MetricKoordinata koordinata = new MetricKoordinata(PCB.metrikusRaszterre(PCB.pixelToMetric(touchX)),
															PCB.metrikusRaszterre(PCB.pixelToMetric(touchY)));

		// sendAsTouch suppresses the distance line and tick even when an anchor exists; Ruler
		// passes true and draws its own.
		if ((lastCoord != null) && (!sendAsTouch)) {

			distanceLine.setPosition(lastCoord.getXAsPixelPoint(), lastCoord.getYAsPixelPoint(), x, y);
			distanceLine.setVisible(true);

			// The tick is 30 pixels wide, centered on the anchor, and is rotated about (15, 0),
			// its midpoint along its length, by the returned angle plus 90 degrees.
			endLine.setPosition(lastCoord.getXAsPixelPoint() - 15, lastCoord.getYAsPixelPoint(), lastCoord.getXAsPixelPoint() + 15, lastCoord.getYAsPixelPoint());
			endLine.setRotationCenter(15, 0);
			endLine.setRotation((float) koordinata.getAngleForCenterPoint(lastCoord) + 90);
			endLine.setVisible(true);

		} else {
			endLine.setVisible(false);
			distanceLine.setVisible(false);
		}

		// The label sits on the HUD, so the snapped scene position is converted to camera-relative
		// coordinates before placing it.
		float[] cameraPrelativeCoordinatesFromSceneCoordinates = EditorBaseActivity.getZoomCamera().getCameraSceneCoordinatesFromSceneCoordinates(x, y);
		float currentx = koordinata.getX();
		float currenty = koordinata.getY();

		// With sendAsTouch the label is left untouched so the caller can fill it.
		if (!sendAsTouch) {

			if (lastCoord != null) {

				// Deltas are current minus anchor, so a crosshair left of the anchor gives a
				// negative dx.
				float dx = koordinata.minus(lastCoord).getX();
				float dy = koordinata.minus(lastCoord).getY();
				float dist = koordinata.getDistance(lastCoord);
				setLabel(cameraPrelativeCoordinatesFromSceneCoordinates[0], cameraPrelativeCoordinatesFromSceneCoordinates[1], currentx, currenty, dx, dy, dist);
			} else {
				setLabel(cameraPrelativeCoordinatesFromSceneCoordinates[0], cameraPrelativeCoordinatesFromSceneCoordinates[1], currentx, currenty);
			}

		}
	}

	public static void removeCrossHair() {
		removeCrossHair(true);
	}

	/**
	 * Passing false hides every line but keeps the readout on screen.
	 */
	public static void removeCrossHair(boolean clearLabelToo) {

		endLine.setVisible(false);
		verticalLine.setVisible(false);
		horizontalLine.setVisible(false);
		distanceLine.setVisible(false);
		diagonal1Line.setVisible(false);
		diagonal2Line.setVisible(false);

		PCBHUD.pozicionalozar();
		if (clearLabelToo) {
			removeLabel();
		}
	}

	/**
	 * If the selector returns null, later setCrossHairPosition calls show no distance line or
	 * deltas.
	 */
	public static void setLastCoord() {
		lastCoord = Selector.getLastCoordFromElementList();
	}

	public static void setLastCoordFromSelectedItems() {
		lastCoord = Selector.getLastCoordFromSelectedElements();
	}

	public static void setLastCoordFromDirectlyFromTouchOnRaster(float x, float y) {
		setLastCoordFromDirectlyFromTouchOnRaster(x, y, true);
	}

	public static void setLastCoordFromDirectlyFromTouchOnRaster(float x, float y, boolean snapToRaster) {
		// Converts the pixel point to a metric coordinate; with snapToRaster it is then replaced
		// by the result of toRaster.
		lastCoord = (MetricKoordinata) new MetricKoordinata().addValueAsPixelPoint(x, y);
		if (snapToRaster) {
			lastCoord = lastCoord.toRaster();
		}
	}

	/**
	 * The next position update after this hides the distance line and tick and shows only X and Y.
	 */
	public static void resetLastCoord() {
		lastCoord = null;
	}
}
