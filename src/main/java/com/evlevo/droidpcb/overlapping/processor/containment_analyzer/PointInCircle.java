/*
 * Decides whether a point lies inside or on a circle by comparing squared distances, which needs
 * no square root.
 */
package com.evlevo.droidpcb.overlapping.processor.containment_analyzer;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class PointInCircle {
	public static boolean isPointInside(MetricKoordinata point, MetricKoordinata centerPoint, double radiusInMetric) {
		boolean result;

		// For centre (0,0) and radius 5, point (3,4) gives 9+16=25, which is not greater than 25,
		// so it counts as inside.
		if (((point.getX() - centerPoint.getX()) * (point.getX() - centerPoint.getX())
				+ (point.getY() - centerPoint.getY()) * (point.getY() - centerPoint.getY())
				> (radiusInMetric * radiusInMetric))) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
}
