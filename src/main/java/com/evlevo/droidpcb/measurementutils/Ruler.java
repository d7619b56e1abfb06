/*
 * Two-point ruler: setKezdoKoord stores a raster-snapped start point. Each setBefKoord call draws
 * small crosshairs at the start and end and a line between them. It also moves the main Crosshair
 * to the end and fills the readout with the end coordinates plus dX, dY and distance from the
 * start. init must run before setBefKoord or remove, which use its static lines without null
 * checks.
 */
package com.evlevo.droidpcb.measurementutils;

import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Line;

public class Ruler extends Crosshair {

	/**
	 * Half-length in pixels of each arm of the start and end crosshairs.
	 */
	public static final float crosshairRadius = 150;

	private static Line startingCrossHairLine1;
	private static Line startingCrossHairLine2;
	private static Line endingCrossHairLine1;
	private static Line endingCrossHairLine2;
	/**
	 * A separate line from Crosshair's private distanceLine, drawn in the crosshair color rather
	 * than the delta color.
	 */
	private static Line distanceLine;

	/**
	 * Start point in snapped scene pixels; it stays 0, 0 until setKezdoKoord runs.
	 */
	private static float kezdx, kezdy;

	public static void init() {
		// initBase assigns the static readout label and texts that setLabel fills below.
		initBase();

		distanceLine = new Line(0, 0, 0, 0, 2, PCB.getActivity().getVertexBufferObjectManager());
		distanceLine.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(distanceLine);

		startingCrossHairLine1 = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		startingCrossHairLine1.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(startingCrossHairLine1);

		startingCrossHairLine2 = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		startingCrossHairLine2.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(startingCrossHairLine2);

		endingCrossHairLine1 = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		endingCrossHairLine1.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(endingCrossHairLine1);

		endingCrossHairLine2 = new Line(0, 0, 0, 0, 3, PCB.getActivity().getVertexBufferObjectManager());
		endingCrossHairLine2.setColor(crossHairColor);
		PCB.getScene().getChildByIndex(17).attachChild(endingCrossHairLine2);
	}

	public static void setKezdoKoord(float x, float y) {
		kezdx = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(x), PCB.getRasterSize()));
		kezdy = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(y), PCB.getRasterSize()));
	}

	public static void setBefKoord(float x, float y) {
		x = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(x), PCB.getRasterSize()));
		y = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(y), PCB.getRasterSize()));

		startingCrossHairLine1.setPosition(kezdx - crosshairRadius, kezdy, kezdx + crosshairRadius, kezdy);
		startingCrossHairLine1.setVisible(true);
		startingCrossHairLine2.setPosition(kezdx, kezdy - crosshairRadius, kezdx, kezdy + crosshairRadius);
		startingCrossHairLine2.setVisible(true);

		endingCrossHairLine1.setPosition(x - crosshairRadius, y, x + crosshairRadius, y);
		endingCrossHairLine1.setVisible(true);

		endingCrossHairLine2.setPosition(x, y - crosshairRadius, x, crosshairRadius + y);
		endingCrossHairLine2.setVisible(true);

		distanceLine.setPosition(kezdx, kezdy, x, y);
		distanceLine.setVisible(true);

		// Passing true moves the full-screen crosshair without Crosshair's own anchor line or
		// label update, leaving the readout to the setLabel call below.
		setCrossHairPosition(x, y, true);

		// Both points go through PCB.metrikusRaszterre, so the readout uses the same metric
		// rounding as Crosshair's.
		MetricKoordinata current = new MetricKoordinata(PCB.metrikusRaszterre(PCB.pixelToMetric(x)), PCB.metrikusRaszterre(PCB.pixelToMetric(y)));
		MetricKoordinata starting = new MetricKoordinata(PCB.metrikusRaszterre(PCB.pixelToMetric(kezdx)), PCB.metrikusRaszterre(PCB.pixelToMetric(kezdy)));

		float[] cameraPrelativeCoordinatesFromSceneCoordinates = EditorBaseActivity.getZoomCamera().getCameraSceneCoordinatesFromSceneCoordinates(x, y);

		float currentX = current.getX();
		float currentY = current.getY();
		// Deltas are end minus start: start (1, 1) and end (4, 5) give dX 3 and dY 4.
		float dX = current.minus(starting).getX();
		float dY = current.minus(starting).getY();
		float dist = current.getDistance(starting);

		setLabel(cameraPrelativeCoordinatesFromSceneCoordinates[0], cameraPrelativeCoordinatesFromSceneCoordinates[1], currentX, currentY, dX, dY, dist);

	}

	/**
	 * Hides only the ruler's own lines; the full-screen crosshair and label stay until
	 * Crosshair.removeCrossHair runs.
	 */
	public static void remove() {
		distanceLine.setVisible(false);
		startingCrossHairLine1.setVisible(false);
		startingCrossHairLine2.setVisible(false);
		endingCrossHairLine1.setVisible(false);
		endingCrossHairLine2.setVisible(false);
	}

	private static void sendDistToAnalytics(float dist) {
	}
}
