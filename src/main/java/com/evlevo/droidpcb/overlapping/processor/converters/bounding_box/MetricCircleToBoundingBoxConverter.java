/*
 * Computes a bounding box for a MetricCircle by reusing the track converter. The circle's outer
 * line points go into a temporary VezetoSav that carries the circle's layer and uses its thickness
 * as line width. VezetosavToBoundingBoxConverter then returns the extremes of those points,
 * widened by half that width. A null element gives null.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.LinkedList;

public class MetricCircleToBoundingBoxConverter implements IBoundingBoxConverter {

	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static MetricCircleToBoundingBoxConverter ourInstance = null;
	public static final String LOGTAG = "MetricCircleToBoundingBoxConverter";

	public static MetricCircleToBoundingBoxConverter getInstance() {
		if (ourInstance == null)
			ourInstance = new MetricCircleToBoundingBoxConverter();
		return ourInstance;
	}


	@Override
	public OLBoundingBox convert(final PCBelement shape) {
		if (shape == null)
			return null;
		// Any element that is not a MetricCircle throws ClassCastException at this cast.
		MetricCircle elem = (MetricCircle) shape;

		// The points are copied into a new list so the temporary track does not hold the circle's
		// own list.
		LinkedList<MetricKoordinata> outlinepoints = new LinkedList<MetricKoordinata>(elem.getOuterLinePoints());

		VezetoSav temp_vezetosav = new VezetoSav();
		temp_vezetosav.setKoordinatalista(outlinepoints);
		temp_vezetosav.setLayer(elem.getLayer());
		temp_vezetosav.setLineWidth(elem.getVastagsag());

		return VezetosavToBoundingBoxConverter.getInstance().convert(temp_vezetosav);
	}
}
