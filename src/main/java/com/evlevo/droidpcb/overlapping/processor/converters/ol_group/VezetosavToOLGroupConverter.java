/*
 * Turns a track element into shapes for overlap testing. convert walks the element's coordinate
 * list and adds a circle of half the line width at every point. For each consecutive pair of
 * points it calls buildOutlinesAndAddToGroup to add a rotated rectangle covering the straight
 * stretch. Two groups are filled side by side: the first gets the circles plus four edge lines per
 * segment, and the second gets the circles plus an OLRect per segment when that rectangle reports
 * itself valid. interpolationByDistance is a standalone static helper that picks a point on a line
 * at a given distance from its start.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.ol_group;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.overlapping.processor.converters.interfaces.IOLGroupConverter;
import com.evlevo.droidpcb.overlapping.shapes.OLCircle;
import com.evlevo.droidpcb.overlapping.shapes.OLLine;
import com.evlevo.droidpcb.overlapping.shapes.OLRect;
import com.evlevo.droidpcb.overlapping.shapes.OLShapeGroup;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class VezetosavToOLGroupConverter implements IOLGroupConverter {

    public static final String LOGTAG = "VezetosavToOLGroupConverter";

    private static VezetosavToOLGroupConverter ourInstance = null;

    /**
     * Lazily creates the single shared converter on the first call and returns that same object on
     * every later call.
     */
    public static VezetosavToOLGroupConverter getInstance() {
        if( ourInstance == null ) {
            ourInstance  = new VezetosavToOLGroupConverter();
        }
        return ourInstance;
    }

    @Override
    public OLGroupConverterResult convert(PCBelement pcBelement) {

        if( pcBelement == null ) {
            return null;
        }

        // Any non-null element that is not a VezetoSav makes this cast throw ClassCastException.
        VezetoSav element = (VezetoSav) pcBelement;

        // add corner circles
        OLShapeGroup shapeGroup = new OLShapeGroup();
        OLShapeGroup outlineGroup = new OLShapeGroup();
        MetricKoordinata prevCoord = null;
        for (MetricKoordinata coord : element.getKoordinatalista()) {
            OLCircle corner = new OLCircle( coord.getX(), coord.getY(), element.getLineWidth()/2, element.getLayer() );
            shapeGroup.addShape( corner );
            outlineGroup.addShape( corner );

            // The first point has no predecessor, so segments start at the second point; three
            // coordinates give three circles and two segments, which is eight lines in shapeGroup.
            if( prevCoord != null ) {
                buildOutlinesAndAddToGroup(shapeGroup, outlineGroup, element, prevCoord, coord );
            }

            prevCoord = coord;
        }

        PcbLog.d( LOGTAG, shapeGroup.toString() );

        return new OLGroupConverterResult( shapeGroup, outlineGroup );
    }


    /**
     * The caller passes the earlier point as coord and the later one as prevCoord, and the
     * rectangle is anchored at coord.
     */
    private void buildOutlinesAndAddToGroup(OLShapeGroup shapes, OLShapeGroup outlineShapes, VezetoSav element, MetricKoordinata coord, MetricKoordinata prevCoord) {

        float x2 = coord.getX();
        float y2 = coord.getY();
        float x1 = prevCoord.getX();
        float y1 = prevCoord.getY();
        float w = element.getLineWidth();


        float theta1 = prevCoord.getAngleForCenterPoint( coord );
        float length = coord.getDistance( prevCoord );

        // The four corners form an axis-aligned rectangle as long as the segment and as wide as
        // the line, starting at coord; for coord (0,0), w 2 and length 10 they are (0,1), (10,1),
        // (10,-1) and (0,-1) before rotation.
        MetricKoordinata p1 = new MetricKoordinata( coord.getX(), coord.getY()+w/2 );
        MetricKoordinata p2 = new MetricKoordinata( coord.getX() + length, coord.getY()+w/2 );
        MetricKoordinata p3 = new MetricKoordinata( coord.getX() + length, coord.getY()-w/2 );
        MetricKoordinata p4 = new MetricKoordinata( coord.getX(), coord.getY()-w/2 );

        // Rotating each corner around coord by theta1 swings the rectangle onto the segment's
        // direction.
        p1 = p1.getRotatedCoordAroundCenterPoint(coord, theta1);
        p2 = p2.getRotatedCoordAroundCenterPoint(coord, theta1);
        p3 = p3.getRotatedCoordAroundCenterPoint(coord, theta1);
        p4 = p4.getRotatedCoordAroundCenterPoint(coord, theta1);

        shapes.addShape(new OLLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), element.getLayer()));
        shapes.addShape(new OLLine(p2.getX(), p2.getY(), p3.getX(), p3.getY(), element.getLayer()));
        shapes.addShape(new OLLine(p3.getX(), p3.getY(), p4.getX(), p4.getY(), element.getLayer()));
        shapes.addShape(new OLLine(p4.getX(), p4.getY(), p1.getX(), p1.getY(), element.getLayer()));

        OLRect rect = new OLRect( p1, p2, p3, p4, element.getLayer() );

        if( rect.isValid() ) {
            outlineShapes.addShape( rect );
        }
    }

    public static MetricKoordinata interpolationByDistance(double x0, double y0, double x1, double y1, double distance) {
        double dx = x1-x0;
        double dy = y1-y0;
        double length = Math.sqrt(Math.pow(dx, 2)+Math.pow(dy, 2));

        // alpha is the fraction of the line that is covered; for (0,0) to (10,0) with distance 2
        // it is 0.2, which gives (2,0). A distance longer than the line extrapolates past its end,
        // and coincident endpoints divide by zero, giving NaN or infinite coordinates.
        double alpha = distance/length;

        Float x = new Float(x0*(1-alpha)+x1*alpha);
        Float y = new Float(y0*(1-alpha)+y1*alpha);

        return new MetricKoordinata(x,y);
    }
}
