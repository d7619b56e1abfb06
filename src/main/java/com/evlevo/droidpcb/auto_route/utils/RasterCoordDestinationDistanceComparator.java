/*
 * Orders raster coordinates by getDistanceToDestination, so the one nearest the destination sorts
 * first.
 */
package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.dto.RasterCoord;

import java.util.Comparator;

/**
 * compares two raster coordinates by their distance to the destination, ascending.
 */
public class RasterCoordDestinationDistanceComparator implements Comparator<RasterCoord> {

	@Override
	public int compare(RasterCoord c1, RasterCoord c2) {
		// Example: distances 4 and 9 give -1, and 9 and 4 give 1; equal distances give 0 and the
		// two coordinates keep no fixed order.
		if (c1.getDistanceToDestination() == c2.getDistanceToDestination())
			return 0;
		else if (c1.getDistanceToDestination() < c2.getDistanceToDestination())
			return -1;
		else if (c1.getDistanceToDestination() > c2.getDistanceToDestination())
			return 1;
		else
			return 0;
	}

}
