/*
 * Declares one operation that turns a PCBelement into an OLBoundingBox.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.interfaces;

import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public interface IBoundingBoxConverter {
	OLBoundingBox convert(PCBelement element);
}
