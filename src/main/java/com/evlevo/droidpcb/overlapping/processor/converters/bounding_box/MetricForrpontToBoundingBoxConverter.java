/*
 * Computes a bounding box for a MetricForrpont as the square centred on its metric position, with
 * side equal to getMetricKulsoD. Each corner therefore lies half that value from the centre on
 * both axes.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import org.andengine.entity.primitive.Vector2;

public class MetricForrpontToBoundingBoxConverter implements IBoundingBoxConverter {

	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static MetricForrpontToBoundingBoxConverter ourInstance = null;
	public static final String LOGTAG = "MetricForrpontToBoundingBoxConverter";

	public static MetricForrpontToBoundingBoxConverter getInstance() {
		if (ourInstance == null)
			ourInstance = new MetricForrpontToBoundingBoxConverter();
		return ourInstance;
	}


	@Override
	public OLBoundingBox convert(final PCBelement shape) {
		OLBoundingBox result;
		Vector2 left, right;
		// Position (10,20) with getMetricKulsoD 2 gives corners (9,19) and (11,21). A null shape
		// throws NullPointerException at the first getter, and a shape of any other type throws
		// ClassCastException.
		left = new Vector2(((MetricForrpont) shape).getMetricposX() - ((MetricForrpont) shape).getMetricKulsoD() / 2.0f,
				((MetricForrpont) shape).getMetricposY() - ((MetricForrpont) shape).getMetricKulsoD() / 2.0f);
		right = new Vector2(((MetricForrpont) shape).getMetricposX() + ((MetricForrpont) shape).getMetricKulsoD() / 2.0f,
				((MetricForrpont) shape).getMetricposY() + ((MetricForrpont) shape).getMetricKulsoD() / 2.0f);

		result = new OLBoundingBox(left, right);
		return result;
	}
}
