/*
 * A single cell of the routing raster, addressed by integer x and y, with optional per-cell
 * routing data such as headings and distances to origin and destination. Geometry helpers derive
 * neighbor cells, angles and Euclidean distance to another cell, and check bounds and blocked
 * cells against a layer grid indexed [x][y]. Equality and hashing use only x and y, so two cells
 * at the same spot match in sets and maps whatever their routing data.
 */
package com.evlevo.droidpcb.auto_route.dto;

import com.evlevo.droidpcb.auto_route.Neighbor;

public class RasterCoord {
    // coordinates on matrix
    private int x;
    private int y;
    private float fineMultiplier = 0f;
    private float seqNo = 0f;
    private Neighbor neighborInDirection;
    private double angleToDestination = -1;
    /**
     * Distances start at -1, a value no real distance can take; angleToDestination likewise starts
     * outside the angle range returned below.
     */
    private double distanceToDestination = -1;
    private double distanceToOrigin = -1;
    private Neighbor currentHeading;
    private Neighbor reachedByDirection;

    public RasterCoord() {
        x = 0;
        y = 0;
    }

    public RasterCoord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Builds a new cell offset by the neighbor's x and y steps, e.g. (5,5) with a step of (1,-1)
     * gives (6,4); none of fromPoint's routing data is copied.
     */
    public static RasterCoord createNeighbor(RasterCoord fromPoint, Neighbor neighbor) {
        return new RasterCoord(fromPoint.getX() + neighbor.getX(), fromPoint.getY() + neighbor.getY());
    }

    /**
     * Negating dy turns the y-down grid into math orientation; the branches then map the result to
     * (0, 2π] growing from +x toward +y. Traced: +x gives 2π (not 0), +y gives π/2, -x gives π, -y
     * gives 3π/2, and the same cell gives 2π.
     */
    public double getAngleInRadiansTo(RasterCoord coord) {
        // y is negated before atan2
        double angle = Math.atan2(-1 * (coord.getY() - this.getY()), coord.getX() - this.getX());
        if (angle < 0) {
            angle = Math.abs(angle);
        } else {
            angle = 2 * Math.PI - angle;
        }

        return angle;
    }

    /**
     * Looks up the Neighbor for the angle in degrees, so the same mapping applies, e.g. a cell
     * straight to the right is passed 360, not 0.
     */
    public Neighbor getHeadingTo(RasterCoord coord) {
        return Neighbor.getByAngle(getAngleInDegreesTo(coord));
    }

    public double getAngleInDegreesTo(RasterCoord coord) {
        // y is negated before atan2
        double angle = Math.atan2(-1 * (coord.getY() - this.getY()), coord.getX() - this.getX());
        if (angle < 0) {
            angle = Math.abs(angle);
        } else {
            angle = 2 * Math.PI - angle;
        }

        return Math.toDegrees(angle);
    }

    public double getDistanceTo(RasterCoord coord) {
        return Math.sqrt(Math.pow(coord.getX() - this.getX(), 2) + Math.pow(coord.getY() - this.getY(), 2));
    }

    /**
     * A false cell in the layer grid means blocked, so this returns true there. It indexes the
     * array directly, so call isOutOfTable first or a cell off the grid throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isOnRestrictedArea(boolean[][] levelMatrix) {
        return !levelMatrix[this.getX()][this.getY()];
    }

    /**
     * Valid cells are 0..sizeX-1 and 0..sizeY-1; e.g. with sizeX 10, x = 10 is out.
     */
    public boolean isOutOfTable(int sizeX, int sizeY) {
        if (this.getX() < 0 || this.getY() < 0) return true;
        if (this.getX() > sizeX - 1 || this.getY() > sizeY - 1) return true;
        return false;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public float getFineMultiplier() {
        return fineMultiplier;
    }

    public void setFineMultiplier(float fineMultiplier) {
        this.fineMultiplier = fineMultiplier;
    }

    public float getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(float seqNo) {
        this.seqNo = seqNo;
    }

    public Neighbor getNeighborInDirection() {
        return neighborInDirection;
    }

    public void setNeighborInDirection(Neighbor neighborInDirection) {
        this.neighborInDirection = neighborInDirection;
    }

    public double getAngleToDestination() {
        return angleToDestination;
    }

    public void setAngleToDestination(double angleToDestination) {
        this.angleToDestination = angleToDestination;
    }

    public double getDistanceToDestination() {
        return distanceToDestination;
    }

    public Neighbor getCurrentHeading() {
        return currentHeading;
    }

    public void setCurrentHeading(Neighbor currentHeading) {
        this.currentHeading = currentHeading;
    }

    public Neighbor getReachedByDirection() {
        return reachedByDirection;
    }

    public void setReachedByDirection(Neighbor reachedByDirection) {
        this.reachedByDirection = reachedByDirection;
    }

    public void setDistanceToDestination(double distanceToDestination) {
        this.distanceToDestination = distanceToDestination;
    }

    public double getDistanceToOrigin() {
        return distanceToOrigin;
    }

    public void setDistanceToOrigin(double distanceToOrigin) {
        this.distanceToOrigin = distanceToOrigin;
    }

    @Override
    public String toString() {
        return "RasterCoord{" +
                "x=" + x +
                ", y=" + y +
                ", angl=" + angleToDestination +
                ", dist=" + distanceToDestination +
                ", currentHeading=" + currentHeading +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof RasterCoord)) {
            return false;
        }

        RasterCoord otherCoord = (RasterCoord) other;

        return otherCoord.getX() == this.getX() && otherCoord.getY() == this.getY();
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it uses the same two fields; different cells may still
        // collide, e.g. (1,0) and (0,31) both give 31.
        return 31 * x + y;
    }
}
