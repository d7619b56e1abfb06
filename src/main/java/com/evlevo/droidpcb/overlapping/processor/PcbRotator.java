package com.evlevo.droidpcb.overlapping.processor;

import org.andengine.entity.primitive.Vector2;

public class PcbRotator {

    /***********************************
     *
     *  Public API
     *
     ***********************************/

    /**
     * Rotate the point p around the point origin by angle (degrees) - CloackWise
     */
    public static Vector2 rotateCW(Vector2 origin, float degrees, Vector2 p) {
        return rotatePoint(origin.x, origin.y, degrees, p.x, p.y);
    }


    public static Vector2 rotateCCW(Vector2 origin, float degrees, Vector2 p) {
        // Negating the angle makes this the inverse of rotateCW for the same origin and degrees.
        return rotatePoint(origin.x, origin.y, degrees * -1, p.x, p.y);
    }

    /**
     * Rotates (x,y) about (px,py) by the signed angle. The sign picks the matrix, and |degrees|
     * feeds sin/cos. Example: origin (0,0), p=(1,0): 90 gives (0,1) and -90 gives (0,-1), up to
     * float rounding.
     */
    private  static Vector2 rotatePoint(float px, float py, float rotateDegrees, float x, float y) {

        float angle = (float) Math.abs(rotateDegrees);
        float sineVal =(float)  Math.sin(Math.toRadians(angle));
        float cosineVal = (float)  Math.cos(Math.toRadians(angle));

        // translate point back to origin:
        x -= px;
        y -= py;

        // test whether the rotation is negative or not
        float xnew, ynew;
        // Zero degrees takes this branch, but sin 0 = 0, so the point comes back unchanged.
        if (rotateDegrees > 0) { // helyes irany

            xnew = (x * cosineVal - y * sineVal);
            ynew = (x * sineVal + y * cosineVal);

        } else { // reciprok
            xnew = (x * cosineVal + y * sineVal);
            ynew = (-x * sineVal + y * cosineVal);

        }

        // translate point back:
        x = xnew + px;
        y = ynew + py;

        return new Vector2(x, y);
    }
}
