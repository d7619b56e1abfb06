/*
 * Tests whether a point lies inside a polygon given as a list of vertices, using the even-odd
 * ray-casting rule.
 */
package com.evlevo.droidpcb.auto_route.primitives;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.List;

public class PolygonHelper
{
	public static boolean contains(List<MetricKoordinata> polygon, float testx, float testy)
	{
		int nvert = polygon.size();
		int i, j;
		boolean c = false;
		for( i = 0, j = nvert-1; i < nvert; j = i++ ) {
			// Toggles the result for each edge that straddles testy and whose crossing with that
			// horizontal lies right of testx.
			if ( ((polygon.get(i).getY()>testy) != (polygon.get(j).getY()>testy)) &&
					(testx < ((polygon.get(j).getX()-polygon.get(i).getX()) * (testy-polygon.get(i).getY()) / (polygon.get(j).getY()-polygon.get(i).getY()) + polygon.get(i).getX())) )
				c = !c;
		}
		return c;
	}
}
