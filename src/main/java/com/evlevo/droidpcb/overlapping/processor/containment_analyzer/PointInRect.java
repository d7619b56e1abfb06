/*
 * Decides whether a point lies in a quadrilateral with corners p1 to p4. It splits the shape along
 * the p1–p3 diagonal into triangles (p1,p3,p4) and (p1,p2,p3) and tests each with
 * OLTriangle.isPointInside.
 */
package com.evlevo.droidpcb.overlapping.processor.containment_analyzer;

import com.evlevo.droidpcb.overlapping.shapes.OLTriangle;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Vector2;

public class PointInRect {
	public static boolean isPointInside(
			MetricKoordinata p,
			MetricKoordinata p1,
			MetricKoordinata p2,
			MetricKoordinata p3,
			MetricKoordinata p4)
	{
		boolean result = false;

		// The corners must be given in order around the outline so that p1–p3 is a diagonal;
		// otherwise the two triangles do not cover the quadrilateral.
		OLTriangle triangle1 = new OLTriangle(new Vector2(p1.getX(), p1.getY()),
				new Vector2(p3.getX(), p3.getY()),
				new Vector2(p4.getX(), p4.getY()),
				0);
		OLTriangle triangle2 = new OLTriangle(new Vector2(p1.getX(), p1.getY()),
				new Vector2(p2.getX(), p2.getY()),
				new Vector2(p3.getX(), p3.getY()),
				0);

		if (triangle1.isPointInside(p) || triangle2.isPointInside(p))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
}
