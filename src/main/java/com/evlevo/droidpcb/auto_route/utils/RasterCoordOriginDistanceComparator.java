/*
 * Orders raster coordinates by getDistanceToOrigin, so the one nearest the origin sorts first.
 */
package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.dto.RasterCoord;

import java.util.Comparator;

/**
 * compares two raster coordinates by their distance to the origin, ascending.
 */
public class RasterCoordOriginDistanceComparator implements Comparator<RasterCoord> {

	@Override
	public int compare(RasterCoord c1, RasterCoord c2) {
		// Example: distances 6 and 2 give 1, so the coordinate at distance 2 comes first; equal
		// distances give 0.
		if (c1.getDistanceToOrigin() == c2.getDistanceToOrigin())
			return 0;
		else if (c1.getDistanceToOrigin() < c2.getDistanceToOrigin())
			return -1;
		else if (c1.getDistanceToOrigin() > c2.getDistanceToOrigin())
			return 1;
		else
			return 0;
	}

}
