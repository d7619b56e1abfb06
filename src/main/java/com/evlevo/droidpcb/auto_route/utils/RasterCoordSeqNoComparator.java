/*
 * Orders raster coordinates by getSeqNo, so lower sequence numbers sort first.
 */
package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.dto.RasterCoord;

import java.util.Comparator;

/**
 * compares two raster coordinates by their sequence number, ascending.
 */
public class RasterCoordSeqNoComparator implements Comparator<RasterCoord> {

	@Override
	public int compare(RasterCoord c1, RasterCoord c2) {
		// Example: sequence numbers 10 and 11 give -1, and 11 and 10 give 1; equal numbers give 0.
		if (c1.getSeqNo() == c2.getSeqNo())
			return 0;
		else if (c1.getSeqNo() < c2.getSeqNo())
			return -1;
		else if (c1.getSeqNo() > c2.getSeqNo())
			return 1;
		else
			return 0;
	}

}
