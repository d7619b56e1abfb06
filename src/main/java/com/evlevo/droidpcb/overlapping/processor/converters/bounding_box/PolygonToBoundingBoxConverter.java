/*
 * Computes a bounding box for a MetricTerulet by wrapping its vertex list in a temporary VezetoSav
 * that carries the polygon's layer and line width. It then delegates to
 * VezetosavToBoundingBoxConverter, so the box is the vertices' extremes widened by half the line
 * width on every side.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.bounding_box;

import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IBoundingBoxConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLBoundingBox;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.LinkedList;

public class PolygonToBoundingBoxConverter implements IBoundingBoxConverter {

    private static PolygonToBoundingBoxConverter ourInstance = null;
    public static final String LOGTAG = "PolygonToBoundingBoxConverter";

    public static PolygonToBoundingBoxConverter getInstance() {
        if (ourInstance == null)
            ourInstance = new PolygonToBoundingBoxConverter();
        return ourInstance;
    }


    @Override
    public OLBoundingBox convert(final PCBelement shape) {
		if (shape == null)
			return null;
        // Any element other than a MetricTerulet fails here with ClassCastException.
        MetricTerulet elem = (MetricTerulet) shape;

		// A copy of the vertex list goes to the temporary track, so the track does not hold the
		// polygon's own list.
		LinkedList<MetricKoordinata> outlinepoints = new LinkedList<MetricKoordinata>(elem.getKoordinatalista());

		VezetoSav temp_vezetosav = new VezetoSav();
		temp_vezetosav.setKoordinatalista(outlinepoints);
		temp_vezetosav.setLayer(elem.getLayer());
        temp_vezetosav.setLineWidth(elem.getLineWidth());

        // Gives null when the polygon has no vertices, because the track converter returns null
        // for an empty list.
        return VezetosavToBoundingBoxConverter.getInstance().convert(temp_vezetosav);
    }
}
