/*
 * Holds an x,y float pair; add returns a new coordinate and leaves both operands unchanged.
 */
package com.evlevo.droidpcb.andengineui;

public class AECoord {
	float X,Y;

	public AECoord(float x, float y) {
		super();
		X = x;
		Y = y;
	}

	public float getX() {
		return X;
	}

	public float getY() {
		return Y;
	}	
	
	public AECoord add(AECoord rhs)
	{
		return new AECoord(X + rhs.getX(),Y + rhs.getY());
	}
}
