/*
 * Holds a mutable x and y offset, stored as Float, that SVGBuilder adds to drawn positions.
 */
package com.pelmeren.menu.project.model.svg.builder;

public class SVGCoord {

	private Float X;
	private Float Y;

	public SVGCoord(float x, float y) {
		super();
		X = x;
		Y = y;
	}

	public Float getX() {
		return X;
	}

	public void setX(Float x) {
		X = x;
	}

	public Float getY() {
		return Y;
	}

	public void setY(Float y) {
		Y = y;
	}

}
