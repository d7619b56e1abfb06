/*
 * Holds the outcome of one path search: the list of raster cells found, its start and end cells,
 * and timing. The start time is taken when the object is built, so create it just before the
 * search, fill in the path and points, then call finish() to stamp the end time and duration.
 */
package com.evlevo.droidpcb.auto_route.dto;

import java.util.List;

public class PathResult {
    private List<RasterCoord> path;
    /**
     * Captured at construction, so the measured duration also counts any time between creating
     * this object and calling finish(), unless setTimeStart replaces it first.
     */
    private long timeStart = System.currentTimeMillis();
    private long timeEnd;
    private long timeDuration;
    private RasterCoord startPoint;
    private RasterCoord endPoint;

    /**
     * Until this runs, timeEnd and timeDuration stay 0; setting timeStart or timeEnd by hand
     * afterwards does not recompute the duration.
     */
    public void finish() {
        this.timeEnd = System.currentTimeMillis();
        this.timeDuration = timeEnd - timeStart;
    }

    public List<RasterCoord> getPath() {
        return path;
    }

    public void setPath(List<RasterCoord> path) {
        this.path = path;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public RasterCoord getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(RasterCoord startPoint) {
        this.startPoint = startPoint;
    }

    public RasterCoord getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(RasterCoord endPoint) {
        this.endPoint = endPoint;
    }
}
