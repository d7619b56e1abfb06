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
	 * All four corners are compared, so corner order doesn't matter and a rotated outline still
	 * gets its axis-aligned bounds; a NaN corner makes the result NaN.
	 */
	public float getminX()
	{
		float tmpWidth;
		tmpWidth = Math.min(x1, x2);
		tmpWidth = Math.min(tmpWidth, x3);
		tmpWidth = Math.min(tmpWidth, x4);
		return tmpWidth;
	}
	
	public float getmaxX()
	{
		float tmpWidth;
		tmpWidth = Math.max(x1, x2);
		tmpWidth = Math.max(tmpWidth, x3);
		tmpWidth = Math.max(tmpWidth, x4);
		return tmpWidth;
	}
	
	public float getminY()
	{
		float tmpWidth;
		tmpWidth = Math.min(y1, y2);
		tmpWidth = Math.min(tmpWidth, y3);
		tmpWidth = Math.min(tmpWidth, y4);
		return tmpWidth;
	}
	
	public float getmaxY()
	{
		float tmpWidth;
		tmpWidth = Math.max(y1, y2);
		tmpWidth = Math.max(tmpWidth, y3);
		tmpWidth = Math.max(tmpWidth, y4);
		return tmpWidth;
	}
	
	// closed outline: the first corner is repeated at the end
	public List<MetricKoordinata> getMetricCoordList()
	{
		List<MetricKoordinata> tmpList = new ArrayList<MetricKoordinata>();
		// Consecutive points form the edges, so corners must be passed in order around the
		// outline, or the drawn shape crosses itself.
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x1, y1));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x2, y2));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x3, y3));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x4, y4));
		tmpList.add(new MetricKoordinata().addValueAsPixelPoint(x1, y1));
		return tmpList;
	}

}
