package com.evlevo.droidpcb.auto_route.utils;

import com.evlevo.droidpcb.auto_route.Neighbor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * iterates through the eight neighbor directions.
 * 
 * first returns the initial direction, then alternately steps one direction further on the left and on the right side of it.
 */
public class NeighborDirectionIterator implements Iterator<Neighbor> {

	/**
	 * Never null after construction, because a null start is replaced by TOP.
	 */
	private Neighbor initialDirection;
	private Neighbor.Orientation currentOrientation;
	/**
	 * Starts at -1 so the first next() call lands on 0 and returns the initial direction.
	 */
	private int loop = -1;
	/**
	 * Each side keeps its own last direction, so left and right advance independently of each
	 * other.
	 */
	private Map<Neighbor.Orientation, Neighbor> currentOne;

	/**
	 * 
	 * @param initialDir
	 *            iteration starts from this direction (TOP if null).
	 * @param initialOrientation
	 *            the side (left or right) of the initial direction that is stepped first
	 */
	public NeighborDirectionIterator(Neighbor initialDir, Neighbor.Orientation initialOrientation) {
		this.initialDirection = initialDir;
		if (this.initialDirection == null) {
			this.initialDirection = Neighbor.TOP;
		}
		this.currentOne = new HashMap<Neighbor.Orientation, Neighbor>();
		this.currentOne.put(Neighbor.Orientation.LEFT, this.initialDirection);
		this.currentOne.put(Neighbor.Orientation.RIGHT, this.initialDirection);
		this.currentOrientation = initialOrientation;
		// This tests the parameter, not the field, so a null start always begins on the LEFT side.
		if (initialDir == null) {
			this.currentOrientation = Neighbor.Orientation.LEFT;
		}
	}

	public boolean hasNext() {
		if (initialDirection == null) {
			return false;
		}
		// Yields 8 values: the initial one, then 7 alternating steps. With loop 1..7, the first
		// side gets 4 steps and the other gets 3.
		return loop <7;
	}

	public Neighbor next() {
		loop++;
		if (loop == 0) {
			return initialDirection;
		}
		// Advances only the side whose turn it is, continuing from where that side last stopped.
		Neighbor nextOne = Neighbor.getNextOne(currentOne.get(currentOrientation), currentOrientation);
		currentOne.put(currentOrientation, nextOne);
		switchOrientation();
		return nextOne;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	private void switchOrientation() {
		if (currentOrientation.equals(Neighbor.Orientation.RIGHT)) {
			currentOrientation = Neighbor.Orientation.LEFT;
		} else {
			currentOrientation = Neighbor.Orientation.RIGHT;
		}
	}

}
