/*
 * Builds a bounding box for a MetricText from its minimum and maximum X and Y values. Each value
 * is converted from pixels to metric units with PCB.pixelToMetric, so the box lies in the same
 * metric space as the other converters' boxes. Null input gives null.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import org.andengine.entity.primitive.Vector2;

public class MetricTextToBoundingBoxConverter implements IBoundingBoxConverter {

	private static MetricTextToBoundingBoxConverter ourInstance = null;
	public static final String LOGTAG = "SmdPadToBoundingBoxConverter";

	public static MetricTextToBoundingBoxConverter getInstance() {
		if (ourInstance == null)
			ourInstance = new MetricTextToBoundingBoxConverter();
		return ourInstance;
	}


	@Override
	public OLBoundingBox convert(final PCBelement shape) {
		if (shape == null)
			return null;

		// The minimum pair becomes the first corner and the maximum pair the second, the same
		// order the other converters pass to OLBoundingBox.
		Vector2 bbleft = new Vector2(
				PCB.pixelToMetric(((MetricText) shape).getMinXValue()),
				PCB.pixelToMetric(((MetricText) shape).getMinYValue()));
		Vector2 bbright = new Vector2(
				PCB.pixelToMetric(((MetricText) shape).getMaxXValue()),
				PCB.pixelToMetric(((MetricText) shape).getMaxYValue()));
		return new OLBoundingBox(bbleft, bbright);
	}
}
