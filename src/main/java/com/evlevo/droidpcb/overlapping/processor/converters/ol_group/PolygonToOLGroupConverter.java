/*
 * Turns a MetricTerulet into an OLGroupConverterResult. The body first collects the shapes of each
 * triangle from the polygon's triangulation. It then adds the outline shapes that
 * VezetosavToOLGroupConverter builds from the coordinate list and line width. The structures group
 * holds the triangles themselves. getInstance lazily creates one shared instance.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBaseShape;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.overlapping.shapes.OLTriangle;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.primitive.Vector2;

public class PolygonToOLGroupConverter implements IOLGroupConverter {
	public static final String LOGTAG = "PolygonToOLGroupConverter";

	private static PolygonToOLGroupConverter ourInstance;

	public static PolygonToOLGroupConverter getInstance() {
		if (ourInstance == null) {
			ourInstance = new PolygonToOLGroupConverter();
		}

		return ourInstance;
	}

	@Override
	public OLGroupConverterResult convert(PCBelement element) {
		MetricTerulet terulet = (MetricTerulet) element;

		OLShapeGroup olShapeGroup = new OLShapeGroup();
		OLShapeGroup structures = new OLShapeGroup();

		// Triangles go in before the outline, so a failed triangulation still leaves the outline
		// in the body but an empty structures group.
		processTriangles(olShapeGroup, structures, terulet);
		addOutlines(olShapeGroup, terulet);
		return new OLGroupConverterResult(olShapeGroup, structures);
	}

	private void processTriangles(OLShapeGroup olShapeGroup, OLShapeGroup structures, MetricTerulet terulet) {
		List<Vector2> triangles = terulet.getmPolygon().computeAndGetTriangles();

		if (triangles.size() < 3) {
			return;
		}

		// A vertex count that is not a multiple of three drops every triangle, e.g. 7 vertices
		// yield none.
		if (triangles.size() % 3 != 0) {
			return;
		}

		for (int i = 2; i < triangles.size(); i += 3) {
			OLTriangle olTriangle = new OLTriangle(
					triangles.get(i - 2),
					triangles.get(i - 1),
					triangles.get(i),
					terulet.getLayer()
			);

			// The converted triangle is both spread into the body as shapes and kept whole in
			// structures.
			olTriangle = olTriangle.convertToMetric();
			olTriangle.addShapesToGroup(olShapeGroup);

			structures.addShape(olTriangle);
		}
	}

	private void addOutlines(OLShapeGroup olShapeGroup, MetricTerulet terulet) {

		// A temporary VezetoSav carries the coordinates, layer and line width; only the shapes
		// from its result's getGroup() are copied.
		LinkedList coordinatas = new LinkedList<>(terulet.getKoordinatalista());

		VezetoSav vezetoSav = new VezetoSav();
		vezetoSav.setKoordinatalista(coordinatas);
		vezetoSav.setLayer(terulet.getLayer());
		vezetoSav.setLineWidth(terulet.getLineWidth());

		for (OLBaseShape shape : VezetosavToOLGroupConverter.getInstance().convert(vezetoSav).getGroup().getShapes()) {
			olShapeGroup.addShape(shape);
		}
	}
}
