package com.evlevo.droidpcb.overlapping.processor;

import com.evlevo.droidpcb.overlapping.shapes.OLArc;
import com.evlevo.droidpcb.overlapping.shapes.OLBaseShape;
import com.evlevo.droidpcb.overlapping.shapes.OLCircle;
import com.evlevo.droidpcb.overlapping.shapes.OLLine;

public class IntersectionAnalyzer {

    /**
     * Returns TRUE if the two shapes intersect
     */
    public static boolean isIntersecting(OLBaseShape shapeA, OLBaseShape shapeB){

        // Dispatches on the runtime types of both shapes. Any pair involving an unknown shape type
        // returns false.
        while( !(shapeA instanceof OLLine) ){
            if( shapeA instanceof OLCircle ){
                OLCircle circle = (OLCircle) shapeA;

                if( shapeB instanceof OLLine )
                    return isIntersecting(circle, (OLLine)shapeB);

                if( shapeB instanceof OLCircle )
                    return isIntersecting(circle, (OLCircle)shapeB);

                if( shapeB instanceof OLArc ) {
                    return false;
                } else
                    return false;

            } else if( shapeA instanceof OLArc ){
                OLArc arc = (OLArc) shapeA;
                if( shapeB instanceof OLLine )
                    return isIntersecting(arc, (OLLine) shapeB);

                if( shapeB instanceof OLCircle ) {
                    return false;
                } else
                if( shapeB instanceof OLArc )
                    return isIntersecting(arc, (OLArc)shapeB);
                else
                    return false;
            }
            else {
                return false;
            }
        }

        OLLine line = (OLLine)shapeA;
        if( shapeB instanceof OLLine )
            return isIntersecting(line, (OLLine)shapeB);

        if( shapeB instanceof OLCircle )
            return isIntersecting(line, (OLCircle)shapeB);

        if( shapeB instanceof OLArc )
            return isIntersecting(line, (OLArc)shapeB);

        return false;
    }


    private static boolean isIntersecting(OLLine shapeA, OLLine shapeB){
        return lineIntersect(
                shapeA.getX1(), shapeA.getY1(), shapeA.getX2(), shapeA.getY2(),
                shapeB.getX1(), shapeB.getY1(), shapeB.getX2(), shapeB.getY2()
        );

    }


    private static boolean isIntersecting(OLCircle shapeA, OLLine shapeB){
        return circleLineIntersect(
                shapeA.getX(), shapeA.getY(), shapeA.getR(),
                shapeB.getX1(), shapeB.getY1(), shapeB.getX2(), shapeB.getY2() 
                );
    }

    private static boolean isIntersecting(OLLine shapeA, OLCircle shapeB){
        return circleLineIntersect(
                shapeB.getX(), shapeB.getY(), shapeB.getR(),
                shapeA.getX1(), shapeA.getY1(), shapeA.getX2(), shapeA.getY2()
        );
    }

    private static boolean isIntersecting(OLCircle shapeA, OLCircle shapeB){
        return circlesIntersect(shapeA, shapeB);
    }

    private static boolean isIntersecting(OLArc shapeA, OLLine shapeB){
        return arcLineIntersect(shapeA, shapeB);
    }

    private static boolean isIntersecting(OLLine shapeA, OLArc shapeB){
        return arcLineIntersect(shapeB, shapeA);
    }

    private static boolean isIntersecting(OLArc shapeA, OLArc shapeB){
        return false;
    }

    /**
     * Returns true if the two line segments intersect or
     * overlap on a common line.
     */ 
    private static boolean lineIntersect(double x1, double y1, double x2, double y2, // Line 1
                                         double x3, double y3, double x4, double y4) // Line 2
    {
        // Zero length line check (discard line)
        if (((x1 == x2) && (y1 == y2)) || ((x3 == x4) && (y3 == y4)))
            return false;

        // Set up the easy/convenience variables
        double x1_x2 = x1 - x2;
        double y1_y2 = y1 - y2;
        double x3_x4 = x3 - x4;
        double y3_y4 = y3 - y4;
        double x1_x3 = x1 - x3;
        double y1_y3 = y1 - y3;

        // denom should be double valued !
        double denom = x1_x2 * y3_y4 - y1_y2 * x3_x4;
        // Ua/denom is the position of the crossing along the first segment (0 at start, 1 at end),
        // and Ub/denom is the same along the second segment.
        double numerator_Ua = x1_x3 * y3_y4 - y1_y3 * x3_x4;

        // Check to see if the simple line segments intersect
        if (denom > 0)
        {
            // Equivalent to 0 <= Ua/denom <= 1 without dividing; the bounds flip when denom is
            // negative. Touching at an endpoint counts as intersecting.
            if ((numerator_Ua < 0) || (numerator_Ua > denom))
                return false;
        }
        else if (denom < 0)
        {
            if ((numerator_Ua > 0) || (numerator_Ua < denom))
                return false;
        }

        double numerator_Ub = y1_y2 * x1_x3 - x1_x2 * y1_y3;

        if (denom > 0)
        {
            if ((numerator_Ub < 0) || (numerator_Ub > denom))
                return false;
        }
        else if (denom < 0)
        {
            if ((numerator_Ub > 0) || (numerator_Ub < denom))
                return false;
        }

        // At this point, we know the two simple line segments
        // intersect at a single point OR they are
        // parallel.

        // Check to see if they are parallel
        if (denom == 0)
        {
            // At this point we know they are parallel, but we should check
            // if the two line segments are co-linear.

            // calculate 'area' of triangle defined by parts of line segments.
            double big_line_crossprod = x1*(y2-y3) + x2*(y3-y1) + x3*(y1-y2);

            // Exact comparison on doubles. Segments that are only nearly collinear are treated as
            // parallel and disjoint.
            if(big_line_crossprod != 0)
            {
                // Parallel but not co-linear
                return false;
            }
            else
            {
                // At this point we know they are co-linear
                // and we should check to see if they overlap

                return ((DoOverlap(x1,x3,x4)) ||
                        (DoOverlap( x2,x3,x4 )) ||
                        (DoOverlap( x3,x1,x2 ))) &&
                       ((DoOverlap( y1,y3,y4 )) ||
                        (DoOverlap( y2,y3,y4 )) ||
                        (DoOverlap( y3,y1,y2 )));
            }
        }

        // if we've reached this point, then
        // we have crossing lines

        return true;
    }

    /**
     * True when W lies in the closed range between X and Y, whichever order those come in.
     */
    private static boolean DoOverlap(double W, double X, double Y)
    {
        double minx, maxx;

        minx = Math.min(X, Y);
        maxx = Math.max(X, Y);

        if( (W >= minx) && (W <= maxx) ) // Overlaps !!
            return true;
        else
            return false;
    }



    /*
     * Returns true if the line segment crosses the circle's outline.
     */
    private static boolean circleLineIntersect(double cx, double cy, double r, // circle center and radius
                                 double x1, double y1, double x2, double y2 // line start & end points
    ) {
        // Solves |P1 + t(P2-P1) - C|^2 = r^2 for t. Example: centre (0,0), r=1, segment
        // (-2,0)-(2,0): a=16, b=-16, c=3, discriminant=64, t=0.75 and 0.25, so true. A zero-length
        // segment gives a=b=0, so t is NaN and the result is false.
        double cx1 = (x2-x1);
        double cy1 = (y2-y1);
        double a = cx1*cx1 + cy1*cy1;
        double cx2 = x1-cx;
        double cy2 = y1-cy;
        double b = (cx1*cx2+cy1*cy2)*2;
        double c = cx2*cx2+cy2*cy2-r*r;
        double discriminant = b*b-4*a*c;
        if (discriminant < 0) {
            // line not intersects circle
            return false;
        } else {
            double t1 = (-b+Math.sqrt(discriminant))/(2*a);
            double t2 = (-b-Math.sqrt(discriminant))/(2*a);

            // Only outline crossings within the segment (0 <= t <= 1) count. A tangent touch
            // counts. A segment wholly inside the circle does not.
            if((t1>=0) && t1<=1) {
                //Intersect
                return true;
            }
            if((t2>=0) && t2<=1) {
                //Intersect
                return true;
            }

            // the segment lies entirely inside or entirely outside the circle
            return false;
        }
    }

    /**
     * Returns true if the outlines of the two circles meet.
     */
    private static boolean circlesIntersect(OLCircle circleA, OLCircle circleB){

        // a circle kozeppontjai
        final double x0 = circleA.getX();
        final double y0 = circleA.getY();

        // b circle kozeppontja
        final double x1 = circleB.getX();
        final double y1 = circleB.getY();

        // a circle sugara
        final double r0 = circleA.getR();

        // b circle sugara
        final double r1 = circleB.getR();


        // Outlines meet when |r0-r1| <= d <= r0+r1. Both sides are squared to avoid sqrt. Example:
        // r0=3, r1=1, centres 3 apart: 4 <= 9 <= 16, so true. A circle nested inside another
        // without touching gives false; isOverlapping catches that case with its containment
        // checks.
        double rDiff = r0 - r1;
        double rSum = r0 + r1;
        double distSq = (x0-x1)*(x0-x1) + (y0-y1)*(y0-y1);

        // not farther than the sum of radii (nincs talalkozas otherwise)
        // and not nearer than their difference (egyik benne a masikban otherwise)
        return rDiff * rDiff <= distSq && distSq <= rSum * rSum;
    }


    /**
     * Arc-line intersection is not implemented yet; always returns false.
     */
    private static boolean arcLineIntersect(OLArc arc, OLLine line){
        final double acx = line.getX1();
        final double acy = line.getY1();
        final double tcx = line.getX2();
        final double tcy = line.getY2();

        double A1 = arc.getA1() *0.017453292519943295; //convert to radians
        double A2 = arc.getA2() *0.017453292519943295; //convert to radians

        final double r = arc.getR();


        double alpha = Math.atan(  (tcy-acy) / (tcx-acx)  );

        if( (alpha < A1)  ||  (alpha > A2) ) {
            return false;
        }else{
            final double xMax = Math.cos(alpha) * r;
            final double yMax = Math.sin(alpha) * r;
        }

        //TODO: create a line from 0,0 to xMax,yMax

        return false;
    }

}
