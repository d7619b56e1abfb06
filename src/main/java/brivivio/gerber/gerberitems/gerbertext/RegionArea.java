/*
 * Holds an axis-aligned box as four separate float bounds that the constructor and setters write
 * directly. The class keeps no ordering between a min and its max, so callers supply bounds in the
 * right order.
 */
package brivivio.gerber.gerberitems.gerbertext;

/**
 * The bounding box of a region block.
 */
public class RegionArea {
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public RegionArea(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * True when this box lies within the other one.
     */
    public boolean isInside(RegionArea other) {
        // Every edge test is inclusive, so a box equal to the other counts as inside: (0,10,0,10)
        // within (0,10,0,10) gives true, and so does a box that only touches the other's edges.
        return minX >= other.minX && maxX <= other.maxX && minY >= other.minY && maxY <= other.maxY;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }
}
