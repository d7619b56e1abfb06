/*
 * Singleton holding the autorouter's track settings in millimetres: line width 0.8, minimum
 * clearance 0.2 and distance from the board edge 1. Via use is false by default because the
 * boolean field is never initialised. The setters store any value as given, without range checks,
 * and the router reads the current values each time it routes.
 */
package com.evlevo.droidpcb.auto_route;

public class AutoRouteParameterHolder {
    private float lineWidth; //in mm
    private float minimumDistance; //in mm
    private float distanceFromBoardSide; //in mm
    private boolean isViaEnabled; //via: cross-layer connecting feature

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AutoRouteParameterHolder ourInstance = new AutoRouteParameterHolder(0.8f, 0.2f, 1f);

    public static AutoRouteParameterHolder getInstance() {
        return ourInstance;
    }

    private AutoRouteParameterHolder(float lineWidth, float minimumDistance, float distanceFromBoardSide) {
        this.lineWidth = lineWidth;
        this.minimumDistance = minimumDistance;
        this.distanceFromBoardSide = distanceFromBoardSide;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(float minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public float getDistanceFromBoardSide() {
        return distanceFromBoardSide;
    }

    public void setDistanceFromBoardSide(float distanceFromBoardSide) {
        this.distanceFromBoardSide = distanceFromBoardSide;
    }

    public boolean isViaEnabled() {
        return isViaEnabled;
    }

    public void setViaEnabled(boolean isViaEnabled) {
        this.isViaEnabled = isViaEnabled;
    }
}
