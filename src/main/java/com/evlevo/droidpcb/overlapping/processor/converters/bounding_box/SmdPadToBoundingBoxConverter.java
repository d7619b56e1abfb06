/*
 * Builds a bounding box for an SMDPad from its pixel-space minimum and maximum X and Y. Each value
 * is converted through PCB.pixelToMetric, with the minimum corner first and the maximum corner
 * second. Null input gives null.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import org.andengine.entity.primitive.Vector2;

public class SmdPadToBoundingBoxConverter implements IBoundingBoxConverter {

	private static SmdPadToBoundingBoxConverter ourInstance = null;
	public static final String LOGTAG = "SmdPadToBoundingBoxConverter";

	/**
	 * Lazily creates the shared instance on its first call.
	 */
	public static SmdPadToBoundingBoxConverter getInstance() {
		if (ourInstance == null)
			ourInstance = new SmdPadToBoundingBoxConverter();
		return ourInstance;
	}


	@Override
	public OLBoundingBox convert(final PCBelement shape) {
		if (shape == null)
			return null;

		// Any element that is not an SMDPad throws ClassCastException at these casts.
		Vector2 bbleft = new Vector2(
				PCB.pixelToMetric(((SMDPad) shape).getMinXValue()),
				PCB.pixelToMetric(((SMDPad) shape).getMinYValue()));
		Vector2 bbright = new Vector2(
				PCB.pixelToMetric(((SMDPad) shape).getMaxXValue()),
				PCB.pixelToMetric(((SMDPad) shape).getMaxYValue()));
		return new OLBoundingBox(bbleft, bbright);
	}
}
