/*
 * Turns an SMDPad into an OLGroupConverterResult from the four vertices that SmdVertices computes
 * for the pad. The body gets six lines and the structures group one OLRect. A null element yields
 * null, and the body is logged through PcbLog before returning.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.processor.converters.result_objects.SmdVertices;
import com.evlevo.droidpcb.overlapping.shapes.OLLine;
import com.evlevo.droidpcb.overlapping.shapes.OLRect;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import org.andengine.entity.primitive.Vector2;

public class SmdPadToOLGroupConverter implements IOLGroupConverter {
	public static final String LOGTAG = "SmdPadToOLGroupConverter";

	private static SmdPadToOLGroupConverter ourInstance;

	public static SmdPadToOLGroupConverter getInstance() {
		if (ourInstance == null) {
			ourInstance = new SmdPadToOLGroupConverter();
		}

		return ourInstance;
	}

	@Override
	public OLGroupConverterResult convert(PCBelement element) {
		if (element == null) {
			return null;
		}

		// A non-null element that is not an SMDPad throws ClassCastException.
		SMDPad pad = (SMDPad) element;

		OLShapeGroup body = new OLShapeGroup();
		OLShapeGroup structures = new OLShapeGroup();

		buildLines(body, structures, pad);

		PcbLog.d(LOGTAG, body.toString());

		return new OLGroupConverterResult(body, structures);
	}

	private void buildLines(OLShapeGroup body, OLShapeGroup structures, SMDPad pad) {
		SmdVertices vertices = new SmdVertices(pad);

		Vector2 vect0 = vertices.getVertex0();
		Vector2 vect1 = vertices.getVertex1();
		Vector2 vect2 = vertices.getVertex2();
		Vector2 vect3 = vertices.getVertex3();

		// Edges 0-1, 1-2, 2-3 and 3-0 close the outline in vertex order, using the Vector2
		// getters.
		OLLine borderLine1 = new OLLine(vect0.x, vect0.y, vect1.x, vect1.y, pad.getLayer());
		OLLine borderLine2 = new OLLine(vect1.x, vect1.y, vect2.x, vect2.y, pad.getLayer());
		OLLine borderLine3 = new OLLine(vect2.x, vect2.y, vect3.x, vect3.y, pad.getLayer());
		OLLine borderLine4 = new OLLine(vect3.x, vect3.y, vect0.x, vect0.y, pad.getLayer());

		// Opposite corners 0-2 and 1-3 are also joined, so the body spans the pad's interior, not
		// only its border.
		OLLine borderWiderLine1 = new OLLine(vect0.x, vect0.y, vect2.x, vect2.y, pad.getLayer());
		OLLine borderWiderLine2 = new OLLine(vect1.x, vect1.y, vect3.x, vect3.y, pad.getLayer());

		body.addShape(borderLine1);
		body.addShape(borderLine2);
		body.addShape(borderLine3);
		body.addShape(borderLine4);

		body.addShape(borderWiderLine1);
		body.addShape(borderWiderLine2);

		// The rectangle takes the first four entries of getVerticesAsList, each cast to
		// MetricKoordinata; an entry of another type throws ClassCastException, and the list is
		// fetched anew for each corner.
		OLRect rect = new OLRect(
				(MetricKoordinata) vertices.getVerticesAsList().get(0),
				(MetricKoordinata) vertices.getVerticesAsList().get(1),
				(MetricKoordinata) vertices.getVerticesAsList().get(2),
				(MetricKoordinata) vertices.getVerticesAsList().get(3),
				pad.getLayer()
		);

		structures.addShape(rect);
	}
}
