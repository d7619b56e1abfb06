/*
 * Decides whether a point lies in a triangle by comparing twice the triangle's area with the
 * summed doubled areas of the three sub-triangles the point forms with each edge.
 */
package com.evlevo.droidpcb.overlapping.processor.containment_analyzer;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class PointInTrianlge {

	public static boolean isPointInside(
			MetricKoordinata p,
			MetricKoordinata p1,
			MetricKoordinata p2,
			MetricKoordinata p3)
	{
		boolean result = false;
		double x = p.getXdouble();
		double y = p.getYdouble();
		double x1 = p1.getXdouble() ,y1 = p1.getYdouble();
		double x2 = p2.getXdouble() ,y2 = p2.getYdouble();
		double x3 = p3.getXdouble() ,y3 = p3.getYdouble();

		double a = Math.abs(x1 * (y2 - y3) + x2 * (y3 - y1)+ x3 * (y1 - y2));

		double a1 = Math.abs(x * (y2 - y3) + x2 * (y3 - y) + x3 * (y - y2));
		double a2 = Math.abs(x1 * (y - y3) + x * (y3 - y1) + x3 * (y1 - y));
		double a3 = Math.abs(x1 * (y2 - y) + x2 * (y - y1) + x * (y1 - y2));

		// For triangle (0,0),(4,0),(0,4) and point (1,1), a=16 and a1+a2+a3=8+4+4=16, so the point
		// is inside; for point (5,5), a1 alone is already 24.
		result = (a3 + a2 + a1) == a;

		return result;
	}
}
