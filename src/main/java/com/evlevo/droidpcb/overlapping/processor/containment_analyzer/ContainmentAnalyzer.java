/*
 * Decides whether any specific coordinate of one PCB element falls inside the overlap shapes of
 * another, through one shared instance. It takes the first element's point list and the second
 * element's shape group. It then tests every shape against every point and stops at the first hit.
 * An unfilled circle as the second element, a null or empty point list, or a null or empty shape
 * group each give false.
 */
package com.evlevo.droidpcb.overlapping.processor.containment_analyzer;

import com.evlevo.droidpcb.overlapping.shapes.OLBaseShape;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.List;

public class ContainmentAnalyzer {

	private static final ContainmentAnalyzer ourInstance = new ContainmentAnalyzer();

	public static ContainmentAnalyzer getInstance() {
		return ourInstance;
	}

	private ContainmentAnalyzer() {

	}

	/**
	 * Checks if any of the points from itemsToLookForKoordinatak is inside of bigger, overlappingElement.
	 */
	public boolean isElement1InsideOfElement2(PCBelement itemsToLookForKoordinatak, PCBelement overlappingElement) {
		List<MetricKoordinata> tovabbiKoordinatak;
		OLShapeGroup groupstruktura;

		if (overlappingElement instanceof MetricCircle && ((MetricCircle) overlappingElement).isFilled() == false) {
			return false; // if only outline of circle is filled (aka. not point-based), there is never overlapping with it
		}

		tovabbiKoordinatak = itemsToLookForKoordinatak.getAllSpecificCoordinates();
		if (tovabbiKoordinatak == null || tovabbiKoordinatak.size() == 0)
			return false;

		groupstruktura = overlappingElement.getOlShapeStructures(false);
		if (groupstruktura == null || groupstruktura.getShapes().size() == 0)
			return false;

		// Shapes form the outer loop and points the inner one; swapping them would not change the
		// result, only which pair triggers the early true return.
		for (OLBaseShape struct : groupstruktura.getShapes()) {
			for (MetricKoordinata metricK : tovabbiKoordinatak) {
				if (struct.isPointInside(metricK)) {
					return true;
				}
			}
		}

		return false;
	}
}
