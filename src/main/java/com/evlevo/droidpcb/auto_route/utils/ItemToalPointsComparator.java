/*
 * Orders PathHolder.Item queue entries by getTotalPoints, so the item with the fewest points sorts
 * first.
 */
package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.path.PathHolder;

import java.util.Comparator;

/**
 * compares two queue items by their total points, ascending.
 */
public class ItemToalPointsComparator implements Comparator<PathHolder.Item> {

	@Override
	public int compare(PathHolder.Item item1, PathHolder.Item item2) {
		// Example: 2 points against 5 gives -1, so a sorted list or priority queue places the
		// 2-point item ahead; ties give 0.
		if (item1.getTotalPoints() == item2.getTotalPoints())
			return 0;
		else if (item1.getTotalPoints() < item2.getTotalPoints())
			return -1;
		else if (item1.getTotalPoints() > item2.getTotalPoints())
			return 1;
		else
			return 0;
	}

}
