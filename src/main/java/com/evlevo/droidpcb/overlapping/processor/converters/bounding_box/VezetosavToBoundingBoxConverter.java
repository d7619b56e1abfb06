/*
 * Computes the axis-aligned bounding box of a VezetoSav. It scans the coordinate list once for the
 * smallest and largest X and Y, then pushes each edge outward by half the line width so the
 * stroke's thickness is covered. The circle and polygon converters reach this code through
 * temporary tracks, so changes here also change their boxes. Null input, or a null or empty
 * coordinate list, gives null.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Vector2;

public class VezetosavToBoundingBoxConverter implements IBoundingBoxConverter {

	private static VezetosavToBoundingBoxConverter ourInstance = null;
	public static final String LOGTAG = "VezetosavToBoundingBoxConverter";

	public static VezetosavToBoundingBoxConverter getInstance() {
		if (ourInstance == null)
			ourInstance = new VezetosavToBoundingBoxConverter();
		return ourInstance;
	}

	@Override
	public OLBoundingBox convert(final PCBelement element) {
		OLBoundingBox result;
		Vector2 left, right;

		float minX, maxX, minY, maxY;

		if (element == null)
			return null;

		VezetoSav elem = (VezetoSav) element;

		if (elem.getKoordinatalista() == null || elem.getKoordinatalista().size() == 0)
			return null;

		// Seeding from the first point, rather than from extreme constants, keeps the range right
		// even when all coordinates are negative or all equal.
		minX = elem.getKoordinatalista().get(0).getX();
		maxX = elem.getKoordinatalista().get(0).getX();
		minY = elem.getKoordinatalista().get(0).getY();
		maxY = elem.getKoordinatalista().get(0).getY();

		// The first point is compared with itself once, which changes nothing.
		for (MetricKoordinata metricKoordinata : elem.getKoordinatalista()) {
			if (metricKoordinata.getX() < minX)
				minX = metricKoordinata.getX();
			if (metricKoordinata.getX() > maxX)
				maxX = metricKoordinata.getX();

			if (metricKoordinata.getY() < minY)
				minY = metricKoordinata.getY();
			if (metricKoordinata.getY() > maxY)
				maxY = metricKoordinata.getY();
		}

		// Points (0,0) and (10,4) with line width 2 give corners (-1,-1) and (11,5).
		minX = minX - elem.getLineWidth() / 2.0f;
		minY = minY - elem.getLineWidth() / 2.0f;

		maxX = maxX + elem.getLineWidth() / 2.0f;
		maxY = maxY + elem.getLineWidth() / 2.0f;

		left = new Vector2((minX), (minY));
		right = new Vector2((maxX), (maxY));

		result = new OLBoundingBox(left, right);
		return result;
	}


}
