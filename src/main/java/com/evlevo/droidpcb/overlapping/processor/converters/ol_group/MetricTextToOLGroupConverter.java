/*
 * Turns a MetricText into an OLGroupConverterResult from the first four coordinates of
 * getAllSpecificCoordinates. The body gets six lines joining those points, and the structures
 * group gets one OLRect built from them. A null element yields null instead of a result, and the
 * body is logged through PcbLog before returning.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLLine;
import com.evlevo.droidpcb.overlapping.shapes.OLRect;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.List;

import org.andengine.entity.primitive.Vector2;

public class MetricTextToOLGroupConverter implements IOLGroupConverter {
	public static final String LOGTAG = "MetricTextToOLGroupConverter";

	private static MetricTextToOLGroupConverter ourInstance;

	public static MetricTextToOLGroupConverter getInstance() {
		if (ourInstance == null) {
			ourInstance = new MetricTextToOLGroupConverter();
		}

		return ourInstance;
	}

	@Override
	public OLGroupConverterResult convert(PCBelement element) {
		if (element == null) {
			return null;
		}

		// A non-null element of any type other than MetricText throws ClassCastException.
		MetricText text = (MetricText) element;

		OLShapeGroup body = new OLShapeGroup();
		OLShapeGroup structures = new OLShapeGroup();

		buildLines(body, structures, text);

		PcbLog.d(LOGTAG, body.toString());

		return new OLGroupConverterResult(body, structures);
	}

	private void buildLines(OLShapeGroup body, OLShapeGroup structures, MetricText text) {
		if (text == null) {
			return;
		}

		// At least four coordinates are needed; fewer throws IndexOutOfBoundsException, and any
		// beyond the fourth are ignored.
		List<MetricKoordinata> textCoordinatas = text.getAllSpecificCoordinates();

		Vector2 vect0 = textCoordinatas.get(0).getVector2();
		Vector2 vect1 = textCoordinatas.get(1).getVector2();
		Vector2 vect2 = textCoordinatas.get(2).getVector2();
		Vector2 vect3 = textCoordinatas.get(3).getVector2();

		// Edges 0-1, 1-2, 2-3 and 3-0 close the quadrilateral in list order.
		OLLine borderLine1 = new OLLine(vect0.x, vect0.y, vect1.x, vect1.y, text.getLayer());
		OLLine borderLine2 = new OLLine(vect1.x, vect1.y, vect2.x, vect2.y, text.getLayer());
		OLLine borderLine3 = new OLLine(vect2.x, vect2.y, vect3.x, vect3.y, text.getLayer());
		OLLine borderLine4 = new OLLine(vect3.x, vect3.y, vect0.x, vect0.y, text.getLayer());

		// These join opposite corners, 0-2 and 1-3, so the body also crosses the interior instead
		// of being only a border.
		OLLine borderWiderLine1 = new OLLine(vect0.x, vect0.y, vect2.x, vect2.y, text.getLayer());
		OLLine borderWiderLine2 = new OLLine(vect1.x, vect1.y, vect3.x, vect3.y, text.getLayer());

		body.addShape(borderLine1);
		body.addShape(borderLine2);
		body.addShape(borderLine3);
		body.addShape(borderLine4);

		body.addShape(borderWiderLine1);
		body.addShape(borderWiderLine2);

		// The structures group receives the MetricKoordinata objects themselves, while the body
		// lines use their Vector2 values.
		OLRect rect = new OLRect (
				textCoordinatas.get(0),
				textCoordinatas.get(1),
				textCoordinatas.get(2),
				textCoordinatas.get(3),
				text.getLayer()
		);

		structures.addShape(rect);
	}
}
