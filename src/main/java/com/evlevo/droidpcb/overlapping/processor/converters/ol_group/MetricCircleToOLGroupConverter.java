/*
 * Turns a MetricCircle into an OLGroupConverterResult with a body group of primitive shapes and a
 * structures group. A full circle becomes concentric circles, with extra circles filled in at
 * raster-step spacing. Anything else is treated as an arc: its triangulation is added when it is
 * filled, followed by outline shapes produced by VezetosavToOLGroupConverter. The structures group
 * is always one circle at getMetricSugar. getInstance lazily creates one shared instance.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBaseShape;
import com.evlevo.droidpcb.overlapping.shapes.OLCircle;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.overlapping.shapes.OLTriangle;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.primitive.Vector2;

public class MetricCircleToOLGroupConverter implements IOLGroupConverter {
	public static final String LOGTAG = "MetricCircleToOLGroupConverter";

	private static MetricCircleToOLGroupConverter ourInstance;

	public static MetricCircleToOLGroupConverter getInstance() {
		if (ourInstance == null) {
			ourInstance = new MetricCircleToOLGroupConverter();
		}

		return ourInstance;
	}

	@Override
	public OLGroupConverterResult convert(PCBelement element) {
		MetricCircle circle = (MetricCircle) element;

		OLShapeGroup body = isSimpleCirlce(circle) ?
				convertAsSimpleCircle(circle)
				: convertAsArc(circle);
		OLShapeGroup structures = getStructures(circle);
		return new OLGroupConverterResult(body, structures);
	}

	/**
	 * Only getKezdoszog exactly 0 with getBefszog exactly 360 takes the circle path; 0 with 359
	 * goes to convertAsArc.
	 */
	private boolean isSimpleCirlce(MetricCircle circle) {
		return circle.getKezdoszog() == 0 && circle.getBefszog() == 360;
	}
	private OLShapeGroup convertAsSimpleCircle(MetricCircle circle) {
		OLCircle inCircleInnerShape;
		OLCircle outCircleOuterShape;

		// Unfilled: a ring spanning half of getVastagsag on either side of getMetricSugar; e.g. 3
		// and 1 give circles of 2.5 and 3.5.
		if (!circle.isFilled()) {
			float vastagsag = circle.getVastagsag();
			float halfWidth = vastagsag / 2f;

			inCircleInnerShape = new OLCircle (
					circle.getMetricPosX(),
					circle.getMetricPosY(),
					circle.getMetricSugar() - halfWidth,
					circle.getLayer());

			outCircleOuterShape = new OLCircle (
					circle.getMetricPosX(),
					circle.getMetricPosY(),
					circle.getMetricSugar() + halfWidth,
					circle.getLayer());
		}
		else {
			// Filled: the inner circle shrinks to half a raster step so the intermediate circles
			// cover the disc from near the centre outward.
			float vastagsag = circle.getVastagsag();
			float halfWidth = PCB.getRasterSize() / 2f;

			inCircleInnerShape = new OLCircle(
					circle.getMetricPosX(),
					circle.getMetricPosY(),
					halfWidth,
					circle.getLayer()
			);

			outCircleOuterShape = new OLCircle(
					circle.getMetricPosX(),
					circle.getMetricPosY(),
					circle.getMetricSugar() + (vastagsag / 2f),
					circle.getLayer()
			);
		}
		OLShapeGroup olShapeGroup = new OLShapeGroup();
		olShapeGroup.addShape(inCircleInnerShape);
		olShapeGroup.addShape(outCircleOuterShape);

		createAndAddAllMiddleCircles(olShapeGroup, inCircleInnerShape, outCircleOuterShape);

		return olShapeGroup;
	}

	// stretch circle
	private void createAndAddAllMiddleCircles(OLShapeGroup group, OLCircle smallCircle, OLCircle bigCircle) {
		float step = PCB.getRasterSize();

		// no need to stretch circle
		if (bigCircle.getR() - smallCircle.getR() < step) {
			return;
		}

		// Radii 1.0 and 2.3 with step 0.5 give (int) 2.6 = 2 extra circles, at 1.5 and 2.0, each
		// on the small circle's centre and the big circle's layer; a gap under one step adds none.
		int clearance = (int) ((bigCircle.getR() - smallCircle.getR()) / step);

		double smallR = smallCircle.getR();

		for (int i = 0; i < clearance; i++) {
			smallR += step;
			OLCircle circle = new OLCircle(smallCircle.getX(), smallCircle.getY(), smallR, bigCircle.getLayer());
			group.addShape(circle);
		}
	}

	// only for arcs (not for circles)
	private OLShapeGroup convertAsArc(MetricCircle circle) {
		OLShapeGroup olShapeGroup = new OLShapeGroup();
		// Triangles precede the outline in the group; an unfilled arc gets only the outline.
		processTriangles(olShapeGroup, circle);
		addOutlines(olShapeGroup, circle);
		return olShapeGroup;
	}

	// only for arcs (not for circles)
	private void addOutlines(OLShapeGroup olShapeGroup, MetricCircle circle) {

		// A temporary VezetoSav carries the outer points, the layer and getVastagsag as line
		// width; only the shapes from its result's getGroup() are copied.
		LinkedList outerLinePoints = new LinkedList<>(circle.getOuterLinePoints());

		VezetoSav vezetoSav = new VezetoSav();
		vezetoSav.setKoordinatalista(outerLinePoints);
		vezetoSav.setLayer(circle.getLayer());
		vezetoSav.setLineWidth(circle.getVastagsag());

		for (OLBaseShape shape : VezetosavToOLGroupConverter.getInstance().convert(vezetoSav).getGroup().getShapes()) {
			olShapeGroup.addShape(shape);
		}
	}

	// only for arcs (not for circles)
	private void processTriangles(OLShapeGroup olShapeGroup, MetricCircle circle) {
		if (!circle.isFilled()) {
			return;
		}

		// The list is read as flat vertices, three per triangle; fewer than three, or a count not
		// divisible by three, skips every triangle.
		List<Vector2> triangles = circle.getmArc().computeAndGetTriangles();

		if (triangles.size() < 3) {
			return;
		}

		if (triangles.size() % 3 != 0) {
			return;
		}

		// i marks each triangle's last vertex: 6 vertices give i = 2 and 5, so the triangles are
		// (0,1,2) and (3,4,5).
		for (int i = 2; i < triangles.size(); i += 3) {
			OLTriangle olTriangle = new OLTriangle(
					triangles.get(i - 2),
					triangles.get(i - 1),
					triangles.get(i),
					circle.getLayer()
			);

			// The triangle returned by convertToMetric is kept, and its shapes, not the triangle
			// itself, go into the body.
			olTriangle = olTriangle.convertToMetric();
			olTriangle.addShapesToGroup(olShapeGroup);
		}
	}

	private OLShapeGroup getStructures(MetricCircle circle) {
		OLShapeGroup olShapeGroup = new OLShapeGroup();

		olShapeGroup.addShape(new OLCircle(
				circle.getMetricPosX(), circle.getMetricPosY(),
				circle.getMetricSugar(), circle.getLayer()));

		return olShapeGroup;
	}
}
