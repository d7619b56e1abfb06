/*
 * Represents a segment between two metric points. intersectsWith treats segments that share an
 * endpoint, by exact coordinates and ignoring tags, as not intersecting; otherwise it asks
 * GeometryHelper's segment test.
 */
package com.evlevo.droidpcb.pcbelemek.utils;

public class PcbLine {
    private MetricKoordinata startPoint;
    private MetricKoordinata endPoint;

    public PcbLine(MetricKoordinata startPoint, MetricKoordinata endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public boolean intersectsWith(PcbLine line2) {
        // Connected segments, such as consecutive polygon edges, always return false here, even
        // when they overlap collinearly.
        if (this.hasVerticesInCommon(this, line2)) {
            return false;
        }

        return GeometryHelper.linesIntersect(this, line2);
    }

    /**
     * Checks all four start/end pairings with MetricKoordinata.isEqual.
     */
    private boolean hasVerticesInCommon(PcbLine line1, PcbLine line2) {
        MetricKoordinata startPointOfLine1 = line1.getStartPoint();
        MetricKoordinata endPointOfLine1 = line1.getEndPoint();
        MetricKoordinata startPointOfLine2 = line2.getStartPoint();
        MetricKoordinata endPointOfLine2 = line2.getEndPoint();
        return startPointOfLine1.isEqual(startPointOfLine2) || startPointOfLine1.isEqual(endPointOfLine2) || endPointOfLine1.isEqual(startPointOfLine2) || endPointOfLine1.isEqual(endPointOfLine2);
    }

    public MetricKoordinata getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(MetricKoordinata startPoint) {
        this.startPoint = startPoint;
    }

    public MetricKoordinata getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(MetricKoordinata endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        return "PcbLine{" +
                "startPoint=" + startPoint +
                ", endPoint=" + endPoint +
                '}';
    }
}
