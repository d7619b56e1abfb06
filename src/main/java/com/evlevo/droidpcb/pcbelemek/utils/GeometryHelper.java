package com.evlevo.droidpcb.pcbelemek.utils;

import com.evlevo.droidpcb.editor.PCB;

public class GeometryHelper {
    /**
     * True, if the given points are collinear
     */
    public static boolean arePointsCollinear(MetricKoordinata metricszog1, MetricKoordinata metricszog2, MetricKoordinata metricPont) {
        int collinear;
        // The shoelace sum, which is twice the triangle area. The tolerance scales with raster
        // size: raster 2 gives a limit of 0.0002.
        float result = Math.abs(metricszog1.getX() * (metricszog2.getY() - metricPont.getY())
                + metricszog2.getX() * (metricPont.getY() - metricszog1.getY())
                + metricPont.getX() * (metricszog1.getY() - metricszog2.getY()));
        collinear = ((result < (0.0001f * PCB.getRasterSize()))) ? 1 : 0;

        int kell = 0;
        // A third point that coincides with the first, while the first two differ, is reported as
        // not collinear. Three coincident points count as collinear.
        if (areSamePoints(metricszog1, metricPont) && !areSamePoints(metricszog1, metricszog2)) {
            kell = 1;
        }
        boolean ret = false;
        if (collinear == 1 && kell == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * True when the direction p1→p2 and the direction p2→p3 differ by under 0.001 rad. A full
     * reversal gives π and so returns false. A zero-length step gives atan2(0,0) = 0 and so
     * returns true.
     */
    public static boolean needSimplify(MetricKoordinata point1, MetricKoordinata point2, MetricKoordinata point3) {
        MetricKoordinata v1 = point2.minus(point1);
        MetricKoordinata v2 = point3.minus(point2);

        // angle between the two direction vectors is almost zero
        return (0.001f > Math.abs(Math.atan2(v1.getX() * v2.getY() - v1.getY() * v2.getX(), v1.getX() * v2.getX() + v1.getY() * v2.getY())));
    }

    /**
     * Fixed absolute tolerance, not scaled by raster size.
     */
    public static boolean areSamePoints(MetricKoordinata metrikusKoord1, MetricKoordinata metrikusKoord2) {
        float dist = metrikusKoord1.getDistance(metrikusKoord2);
        return ( dist < 0.0001f);
    }

    /**
     * Example: (0,0), (2,0), (0,2) gives |0 + 4 + 0| / 2 = 2.
     */
    public static float getAreaOfTriangle(MetricKoordinata metrikusKoord1,
                                          MetricKoordinata metrikusKoord2,
                                          MetricKoordinata metrikusKoord3) {
        return ((Math.abs(metrikusKoord1.getX() * (metrikusKoord2.getY() - metrikusKoord3.getY()) +
                metrikusKoord2.getX() * (metrikusKoord3.getY() - metrikusKoord1.getY()) +
                metrikusKoord3.getX() * (metrikusKoord1.getY() - metrikusKoord2.getY())) / 2.0f));

    }

    public static boolean linesIntersect(PcbLine line1, PcbLine line2) {
        // A null line never intersects.
        if (line1 == null || line2 == null) return false;
        MetricKoordinata startPointOfLine1 = line1.getStartPoint();
        MetricKoordinata endPointOfLine1 = line1.getEndPoint();
        MetricKoordinata startPointOfLine2 = line2.getStartPoint();
        MetricKoordinata endPointOfLine2 = line2.getEndPoint();
        return linesIntersect(startPointOfLine1, endPointOfLine1, startPointOfLine2, endPointOfLine2);
    }

    public static boolean linesIntersect(MetricKoordinata startPointOfLine1, MetricKoordinata endPointOfLine1, MetricKoordinata startPointOfLine2, MetricKoordinata endPointOfLine2) {
        if (startPointOfLine1 == null || endPointOfLine1 == null || startPointOfLine2 == null || endPointOfLine2 == null)
            return false;
        return linesIntersect(new Double(startPointOfLine1.getX()),
                new Double(startPointOfLine1.getY()),
                new Double(endPointOfLine1.getX()),
                new Double(endPointOfLine1.getY()),
                new Double(startPointOfLine2.getX()),
                new Double(startPointOfLine2.getY()),
                new Double(endPointOfLine2.getX()),
                new Double(endPointOfLine2.getY()));
    }

    /**
     * True, if the segment (x1,y1)-(x2,y2) intersects the segment (x3,y3)-(x4,y4).
     *
     * @param x1 The x coordinate of the start point of the first segment
     * @param y1 The y coordinate of the start point of the first segment
     * @param x2 The x coordinate of the end point of the first segment
     * @param y2 The y coordinate of the end point of the first segment
     * @param x3 The x coordinate of the start point of the second segment
     * @param y3 The y coordinate of the start point of the second segment
     * @param x4 The x coordinate of the end point of the second segment
     * @param y4 The y coordinate of the end point of the second segment
     */
    public static boolean linesIntersect(double x1, double y1, double x2, double y2,
                                         double x3, double y3, double x4, double y4) {
        // A zero-length segment never intersects, even if it lies on the other segment.
        if ((x1 == x2 && y1 == y2) || (x3 == x4 && y3 == y4)) {
            return false;
        }

        // denom is the cross product of both directions and is zero for parallel segments.
        // numerator1/denom and numerator2/denom are the positions along each segment. Each must
        // lie in [0,1]; comparing against denom by its sign avoids dividing. Touching endpoints
        // count as intersecting.
        double denom = ((y4 - y3) * (x2 - x1)) - ((x4 - x3) * (y2 - y1));
        double numerator1 = ((x4 - x3) * (y1 - y3)) - ((y4 - y3) * (x1 - x3));
        double numerator2 = ((x2 - x1) * (y1 - y3)) - ((y2 - y1) * (x1 - x3));

        if (denom > 0) {
            if (numerator1 < 0 || numerator1 > denom) {
                return false;
            }
        } else if (denom < 0) {
            if (numerator1 > 0 || numerator1 < denom) {
                return false;
            }
        }

        if (denom > 0) {
            if (numerator2 < 0 || numerator2 > denom) {
                return false;
            }
        } else if (denom < 0) {
            if (numerator2 > 0 || numerator2 < denom) {
                return false;
            }
        }

        // parallel segments: they intersect only if collinear and overlapping
        if (denom == 0) {
            // Exact zero test for p3 lying on the line through p1 and p2. Overlap is then accepted
            // when both the x ranges and the y ranges meet.
            if (((y2) - (y3)) * x1 + ((y3) - (y1)) * x2 + ((y1) - (y2)) * x3 == 0f) {
                if ((x1 >= x3 && x1 <= x4) || (x1 <= x3 && x1 >= x4) ||
                        (x2 >= x3 && x2 <= x4) || (x2 <= x3 && x2 >= x4) ||
                        (x3 >= x1 && x3 <= x2) || (x3 <= x1 && x3 >= x2)) {
                    return (y1 >= y3 && y1 <= y4) || (y1 <= y3 && y1 >= y4) ||
                            (y2 >= y3 && y2 <= y4) || (y2 <= y3 && y2 >= y4) ||
                            (y3 >= y1 && y3 <= y2) || (y3 <= y1 && y3 >= y2);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Reached only for non-parallel segments whose crossing lies within both.
        return true;
    }

}
