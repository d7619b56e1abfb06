/*
 * Orders PathHolder.Item queue entries by getTotalDistance, so the item with the smallest total
 * distance sorts first.
 */
package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.path.PathHolder;

import java.util.Comparator;

/**
 * compares two queue items by their total distance, ascending.
 */
public class ItemToalDistanceComparator implements Comparator<PathHolder.Item> {

	@Override
	public int compare(PathHolder.Item item1, PathHolder.Item item2) {
		// Example: totals 3 and 7 give -1, and 7 and 3 give 1; equal totals give 0 and leave the
		// two items unordered.
		if (item1.getTotalDistance() == item2.getTotalDistance())
			return 0;
		else if (item1.getTotalDistance() < item2.getTotalDistance())
			return -1;
		else if (item1.getTotalDistance() > item2.getTotalDistance())
			return 1;
		else
			return 0;
	}

}
