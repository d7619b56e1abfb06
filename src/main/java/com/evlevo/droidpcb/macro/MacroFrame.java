package com.evlevo.droidpcb.macro;

import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/**
 * Box of four corners in metric coordinates, used for a group's bounds and centre.
 */
public class MacroFrame {

    MetricKoordinataBase topleft;
    MetricKoordinataBase topright;
    MetricKoordinataBase bottomright;
    MetricKoordinataBase bottomleft;

    public MacroFrame(MetricKoordinataBase topleft, MetricKoordinataBase topright, MetricKoordinataBase bottomright, MetricKoordinataBase bottomleft) {
        this.topleft = topleft;
        this.topright = topright;
        this.bottomright = bottomright;
        this.bottomleft = bottomleft;
    }

    /**
     *
     * Creates a MacroFrame object from the four coordinates of the limits of the selected objects
     *
     * @param leftX Coordinate of the leftmost object
     * @param rightX Coordinate of the rightmost object
     * @param topY Coordinate of the topmost object
     * @param bottomY Coordinate of the bottomost object
     */
    public MacroFrame(float leftX, float rightX, float topY , float bottomY) {
        // The corners take the bounds exactly as given. Nothing is reordered or checked, so left
        // may exceed right.
        this.topleft = new MetricKoordinataBase(leftX, topY);
        this.topright = new MetricKoordinataBase(rightX, topY);
        this.bottomright = new MetricKoordinataBase(rightX, bottomY);
        this.bottomleft = new MetricKoordinataBase(leftX, bottomY);
    }

    public MetricKoordinataBase getTopleft() {
        return topleft;
    }

    public MetricKoordinataBase getTopright() {
        return topright;
    }

    public MetricKoordinataBase getBottomright() {
        return bottomright;
    }

    public MetricKoordinataBase getBottomleft() {
        return bottomleft;
    }

    /**
     * Right minus left, so the sign follows the order of the passed values.
     */
    public float getWidth(){
        return this.topright.getX() - this.topleft.getX();
    }

    /**
     * Top minus bottom. When top holds the smaller y, as getMacroFrame passes it, the result is
     * negative: top 2, bottom 7 gives -5. getAbsoluteHeight drops the sign.
     */
    public float getHeight() {
        return this.topleft.getY() - this.bottomleft.getY();
    }

    /**
     * Gets the absolute width of the frame
     *
     * @return Frame width
     */
    public float getAbsoluteWidth(){
        return Math.abs(this.getWidth());
    }

    /**
     * Gets the absolute height of the frame
     *
     * @return Frame height
     */
    public float getAbsoluteHeight(){
        return Math.abs(this.getHeight());
    }

    @Override
    public String toString(){
        return "topLeft:" + topleft.toString() + " topRight:" + topright.toString() + " bottomLeft:" + bottomleft + " bottomRight" + bottomright ;
    }

    /**
     * Get the center coordinate of the MacroFrame
     *
     * @return the center of the frame
     */
    public MetricKoordinata getCenter(){

        // Midpoint of each corner pair, whatever the sign of width or height. Left 0, right 10,
        // top 2, bottom 7 gives (5, 4.5).
        float centerX = (this.topleft.getX() + this.topright.getX()) / 2;
        float centerY = (this.topleft.getY() + this.bottomleft.getY()) / 2;

        return new MetricKoordinata(centerX, centerY);

    }
}
