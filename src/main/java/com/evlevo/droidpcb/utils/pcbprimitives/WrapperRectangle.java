/*
 * Holds the four corners of a quadrilateral, which need not line up with the axes, and derives its
 * axis-aligned bounding box and a closed outline.
 */
package com.evlevo.droidpcb.utils.pcbprimitives;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.ArrayList;
import java.util.List;

public class WrapperRectangle {
	float x1,y1,x2,y2,x3,y3,x4,y4;
	public WrapperRectangle(float x1, float y1, float x2, float y2, float x3,
			float y3, float x4, float y4) {
	
		this.x1 =x1; this.y1=y1;this.x2 = x2;this.y2=y2;
		this.x3 = x3; this.y3=y3;this.x4 = x4;this.y4=y4;
			
			
	}
	
	/**
	 * The min and max getters fold over all four corners, so corner order does not matter; x
	 * values 3, 1, 4, 2 give minX 1 and maxX 4.
	 */
	public float getminX()
	{
		float minX;
		minX = Math.min(x1, x2);
		minX = Math.min(minX, x3);
		minX = Math.min(minX, x4);
		return minX;
	}
	
	public float getmaxX()
	{
		float maxX;
		maxX = Math.max(x1, x2);
		maxX = Math.max(maxX, x3);
		maxX = Math.max(maxX, x4);
		return maxX;
	}
	
	public float getminY()
	{
		float minY;
		minY = Math.min(y1, y2);
		minY = Math.min(minY, y3);
		minY = Math.min(minY, y4);
		return minY;
	}
	
	public float getmaxY()
	{
		float maxY;
		maxY = Math.max(y1, y2);
		maxY = Math.max(maxY, y3);
		maxY = Math.max(maxY, y4);
		return maxY;
	}
	
	// closed outline: the first corner is repeated at the end
	public List<MetricKoordinata> getMetricCoordList()
	{
		// Five points for four corners means that walking neighbouring pairs also covers the
		// closing edge from corner 4 back to corner 1.
		List<MetricKoordinata> tmpList = new ArrayList<MetricKoordinata>();
		// Each corner goes through addValueAsPixelPoint, so the stored floats are read as pixel
		// coordinates.
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x1, y1));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x2, y2));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x3, y3));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x4, y4));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x1, y1));
		return tmpList;
	}

}
