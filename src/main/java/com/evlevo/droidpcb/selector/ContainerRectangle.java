/*
 * An axis-aligned rectangle in board coordinates, stored as a normalized pair of corners. It is
 * used to bound a selection, test containment, merge bounds, and grow or shrink about its centre.
 * Operations that derive a rectangle build a new one, and the corner fields are only assigned in
 * the constructor.
 */
package com.evlevo.droidpcb.selector;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * a Rectangle to fit around selection, and check what lies inside the selection
 *
 */
public class ContainerRectangle {
	private MetricKoordinata startPoint;
	private MetricKoordinata endPoint;

	public ContainerRectangle(MetricKoordinata cornerOne, MetricKoordinata cornerTwo) {

		// Corners may arrive in any order: start takes the smaller x and y, and end takes the
		// larger. For example, (5,2) and (1,8) give start (1,2) and end (5,8).
		startPoint = new MetricKoordinata(cornerOne.getX() < cornerTwo.getX() ? cornerOne.getX() : cornerTwo.getX(), cornerOne.getY() < cornerTwo.getY() ? cornerOne.getY() : cornerTwo.getY());

		endPoint = new MetricKoordinata(cornerOne.getX() > cornerTwo.getX() ? cornerOne.getX() : cornerTwo.getX(), cornerOne.getY() > cornerTwo.getY() ? cornerOne.getY() : cornerTwo.getY());

	}

	public MetricKoordinata getCenterPoint() {
		return startPoint.getMiddlePoint(endPoint);
	}

	public MetricKoordinata getStartPoint() {
		return startPoint;
	}

	public MetricKoordinata getEndPoint() {
		return endPoint;
	}

	/**
	 * True only when this rectangle lies strictly inside rect. A shared edge on any side makes the
	 * result false.
	 */
	public boolean isInside(ContainerRectangle rect) {
		boolean isStartXInside = rect.getStartPoint().getX() < this.getStartPoint().getX();
		boolean isStartYInside = rect.getStartPoint().getY() < this.getStartPoint().getY();
		boolean isEndXInside = rect.getEndPoint().getX() > this.getEndPoint().getX();
		boolean isEndYInside = rect.getEndPoint().getY() > this.getEndPoint().getY();

		return (isStartXInside && isStartYInside && isEndXInside && isEndYInside);
	}

	/**
	 * Builds the smallest rectangle that covers both this rectangle and rect.
	 */
	public ContainerRectangle combineWith(ContainerRectangle rect) {
		float newStartX = Math.min(rect.getStartPoint().getX(), this.getStartPoint().getX());
		float newStartY = Math.min(rect.getStartPoint().getY(), this.getStartPoint().getY());
		float newEndX = Math.max(rect.getEndPoint().getX(), this.getEndPoint().getX());
		float newEndY = Math.max(rect.getEndPoint().getY(), this.getEndPoint().getY());

		MetricKoordinata startPoint = new MetricKoordinata(newStartX, newStartY);
		MetricKoordinata endPoint = new MetricKoordinata(newEndX, newEndY);

		return new ContainerRectangle(startPoint, endPoint);
	}

	public MetricKoordinata getWidthAndHeight() {
		return endPoint.minus(startPoint);
	}

	/**
	 * Multiplies each corner's offset from the centre by the factor. For example, corners (0,0)
	 * and (4,2) with factor 2 become (-2,-1) and (6,3). The constructor sorts the corners again,
	 * so a negative factor still gives start below end.
	 */
	public ContainerRectangle scale(float scalerValue) {
		MetricKoordinata center = getCenterPoint();
		MetricKoordinata newStartPoint = startPoint.minus(center).multiply(scalerValue).add(center);
		MetricKoordinata newEndPoint = endPoint.minus(center).multiply(scalerValue).add(center);
		return new ContainerRectangle(newStartPoint, newEndPoint);
	}

	public String toString() {
		return "container:{" + startPoint.toString() + " , " + endPoint.toString() + "}";
	}
}
