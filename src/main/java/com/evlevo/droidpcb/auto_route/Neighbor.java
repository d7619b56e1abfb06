/*
 * The eight grid directions in clockwise order, with pos 0 to 7 starting at TOP. Each has an x/y
 * step in which y grows downward, a compass tag and an angle in degrees measured clockwise from
 * RIGHT, so BOTTOM is 90 and TOP is 270. Static helpers rotate by one position, give the opposite
 * direction, map an angle to a 45-degree sector and measure the smaller angle between two
 * headings.
 */
package com.evlevo.droidpcb.auto_route;

public enum  Neighbor
{
    TOP         (0,  0, -1, "N", 270f),
    RIGHT_TOP   (1,  1, -1, "NE", 315f),
    /**
     * RIGHT carries 360, not 0; the modulo in getDegreesBetweenHeadings absorbs this.
     */
    RIGHT       (2,  1,  0, "E", 360f),
    RIGHT_BOTTOM(3,  1,  1, "SE", 45f),
    BOTTOM      (4,  0,  1, "S", 90f),
    LEFT_BOTTOM (5, -1,  1, "SW", 135f),
    LEFT        (6, -1,  0, "W", 180f),
    LEFT_TOP    (7, -1, -1, "NW", 225f);


    private int pos;
    private int x;
    private int y;
    private String tag;
    private double angle;


    public enum Orientation
    {
      RIGHT, LEFT;
    }


    public static Neighbor getByPos (int pos)
    {
        // Returns null for a pos outside 0..7.
        for (Neighbor nb : Neighbor.values()) if (nb.getPos() == pos) return nb;
        return null;
    }


    public static Neighbor getOppositeOne (Neighbor n)
    {
        if (TOP.equals(n)) return BOTTOM;
        if (RIGHT_TOP.equals(n)) return LEFT_BOTTOM;
        if (RIGHT.equals(n)) return LEFT;
        if (RIGHT_BOTTOM.equals(n)) return LEFT_TOP;

        if (BOTTOM.equals(n)) return TOP;
        if (LEFT_BOTTOM.equals(n)) return RIGHT_TOP;
        if (LEFT.equals(n)) return RIGHT;

        if (LEFT_TOP.equals(n)) return RIGHT_BOTTOM;
        // Reached only for a null argument, which yields TOP.
        return TOP;
    }


    public static Neighbor getNextOne (Neighbor prevOne, Orientation orientation)
    {
        // A null orientation means LEFT, which steps counter-clockwise.
        if (orientation == null) orientation = Orientation.LEFT;
        if (Orientation.RIGHT.equals(orientation)) return getRightOne(prevOne);
        return getLeftOne(prevOne);
    }


    public static Neighbor getRightOne (Neighbor prevOne)
    {
        // Wraps past the last position: the right neighbour of LEFT_TOP (7) is TOP (0).
        int pos = prevOne.getPos() + 1;
        if (pos > 7) pos = 0;
        return getByPos(pos);
    }


    public static Neighbor getLeftOne (Neighbor prevOne)
    {
        // Wraps below zero: the left neighbour of TOP (0) is LEFT_TOP (7).
        int pos = prevOne.getPos() - 1;
        if (pos < 0) pos = 7;
        return getByPos(pos);
    }


    public static Neighbor getByAngle (double angle)
    {
        // Each direction owns a 45-degree sector centred on its angle; RIGHT's sector wraps
        // through 0, so 350 and 10 both give RIGHT, and so does any negative angle.
        if (angle >= 337.5 || angle < 22.5) return RIGHT;
        if (angle >= 22.5 && angle < 67.5) return RIGHT_BOTTOM;
        if (angle >= 67.5 && angle < 112.5) return BOTTOM;
        if (angle >= 112.5 && angle < 157.5) return LEFT_BOTTOM;

        if (angle >= 157.5 && angle < 202.5) return LEFT;
        if (angle >= 202.5 && angle < 247.5) return LEFT_TOP;
        if (angle >= 247.5 && angle < 292.5) return TOP;
        if (angle >= 292.5 && angle < 337.5) return RIGHT_TOP;

        // Reached only by NaN, since every other value matches a sector above.
        return TOP;
    }


    public static int getDegreesBetweenHeadings(Neighbor h1, Neighbor h2)
    {
        if (h1 == null || h2 == null) return -1;
        // Example: RIGHT (360) to RIGHT_BOTTOM (45) gives |45-360| = 315, which exceeds 180 and
        // becomes 45.
        double diff =  Math.abs(h2.getAngle() - h1.getAngle()) % 360;
        int result = (int)diff;
        if (result > 180) result = 360 - result;
        return result;
    }


    private Neighbor (int pos, int x, int y, String tag, double angle)
    {
        this.pos = pos;
        this.x = x;
        this.y = y;
        this.tag = tag;
        this.angle = angle;
    }


    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getPos()
    {
        return pos;
    }

    public final String getTag()
    {
        return tag;
    }

    public final void setTag (String tag)
    {
        this.tag = tag;
    }


    public final double getAngle()
    {
        return angle;
    }

}
