package com.evlevo.droidpcb.utils;

/**
 * Small maths helpers for positioning entities on the editor's screen.
 */
public class AEMath {

    /**
     * Maps value linearly from the range [fromStart, fromEnd] onto [toStart, toEnd], e.g.
     * interpolate(0, 100, 10, 20, 50) = 15. Values outside the range are extrapolated.
     */
    public static float interpolate(float fromStart, float fromEnd, float toStart, float toEnd, float value) {
        if (fromEnd == fromStart) {
            return toStart;
        }
        return toStart + (value - fromStart) * (toEnd - toStart) / (fromEnd - fromStart);
    }
}
