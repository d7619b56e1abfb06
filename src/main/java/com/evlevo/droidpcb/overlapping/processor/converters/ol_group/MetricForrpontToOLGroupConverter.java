/*
 * Turns a MetricForrpont into an OLGroupConverterResult. The body is concentric circles about its
 * centre, from radius getMetricFuratD/2 to getMetricKulsoD/2, with intermediate circles one raster
 * step apart between them. The structures group is a single circle at the outer radius.
 * getInstance lazily creates one shared instance.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLCircle;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class MetricForrpontToOLGroupConverter implements IOLGroupConverter {
    public static final String LOGTAG = "MetricForrpontToOLGroupConverter";

    private static MetricForrpontToOLGroupConverter ourInstance;

    public static MetricForrpontToOLGroupConverter getInstance() {
        if (ourInstance == null) {
            ourInstance = new MetricForrpontToOLGroupConverter();
        }

        return ourInstance;
    }

    @Override
    public OLGroupConverterResult convert(PCBelement element) {
        // Any element that is not a MetricForrpont throws ClassCastException here.
        MetricForrpont forrpont = (MetricForrpont) element;
        OLCircle inCircleInnerShape;
        OLCircle outCircleOuterShape;

        inCircleInnerShape = new OLCircle(
                forrpont.getMetricposX(),
                forrpont.getMetricposY(),
                forrpont.getMetricFuratD() / 2f,
                forrpont.getLayer());

        outCircleOuterShape = new OLCircle(
                forrpont.getMetricposX(),
                forrpont.getMetricposY(),
                forrpont.getMetricKulsoD() / 2f,
                forrpont.getLayer());

        OLShapeGroup olShapeGroup = new OLShapeGroup();
        olShapeGroup.addShape(inCircleInnerShape);
        olShapeGroup.addShape(outCircleOuterShape);

        // Example: diameters 0.8 and 2.0 give radii 0.4 and 1.0; with a raster step of 0.25 the
        // gap of 0.6 yields (int) 2.4 = 2 extra circles, at 0.65 and 0.9.
        createAndAddAllMiddleCircles(olShapeGroup, inCircleInnerShape, outCircleOuterShape);

        OLShapeGroup structures = getStructures(forrpont);
        return new OLGroupConverterResult(olShapeGroup, structures);
    }

    private void createAndAddAllMiddleCircles(OLShapeGroup group, OLCircle smallCircle, OLCircle bigCircle) {
        float step = PCB.getRasterSize();

        // no need to stretch circle
        if (bigCircle.getR() - smallCircle.getR() < step) {
            return;
        }

        // Truncation leaves a gap smaller than one step below the outer circle; a total gap under
        // one step adds nothing at all.
        int clearance = (int) ((bigCircle.getR() - smallCircle.getR()) / step);

        double smallR = smallCircle.getR();

        for (int i = 0; i < clearance; i++) {
            // The radius grows before each circle is built, so the inner radius is never repeated;
            // the circles use the small circle's centre and the big circle's layer.
            smallR += step;
            OLCircle circle = new OLCircle(smallCircle.getX(), smallCircle.getY(), smallR, bigCircle.getLayer());
            group.addShape(circle);
        }
    }

    private OLShapeGroup getStructures(MetricForrpont forrpont) {
        OLShapeGroup olShapeGroup = new OLShapeGroup();

        olShapeGroup.addShape(new OLCircle (
                forrpont.getMetricposX(),
                forrpont.getMetricposY(),
                forrpont.getMetricKulsoD() / 2f,
                forrpont.getLayer()));

        return olShapeGroup;
    }
}
