package com.evlevo.forgivingui.numericinputedittext.interval;

import com.evlevo.forgivingui.numericinputedittext.interval.base.IntervalBase;

/**
 * A range of decimal values, parsed from text such as "[0;50]" or "(0;inf)".
 */
public class DoubleInterval extends IntervalBase {

    private double mMinValue = Double.NEGATIVE_INFINITY;
    private double mMaxValue = Double.POSITIVE_INFINITY;

    /**
     * Offset from an open bound that getCorrectedValue moves an out-of-range value to.
     */
    private double mCorrectionValue = 0.01;

    public DoubleInterval(String interval) {
        String[] bounds = parseInterval(interval);
        if (!isUnbounded(bounds[0]))
            mMinValue = Double.parseDouble(bounds[0]);
        if (!isUnbounded(bounds[1]))
            mMaxValue = Double.parseDouble(bounds[1]);
        if (mMinValue > mMaxValue)
            throw new IllegalArgumentException("Invalid interval: " + interval);
    }

    /**
     * Every value is inside.
     */
    public static DoubleInterval getDefaultDoubleInterval() {
        return new DoubleInterval("(-inf;inf)");
    }

    public void setCorrectionValue(float correction) {
        mCorrectionValue = correction;
    }

    public double getMinValue() {
        return mMinValue;
    }

    public double getMaxValue() {
        return mMaxValue;
    }

    public IntervalPosition locateValueInRange(double value) {
        if (value < mMinValue || (value == mMinValue && !mIntervalMinClosed))
            return IntervalPosition.OUTOFRANGE_MIN;
        if (value > mMaxValue || (value == mMaxValue && !mIntervalMaxClosed))
            return IntervalPosition.OUTOFRANGE_MAX;
        return IntervalPosition.INSIDE;
    }

    /**
     * The value itself when inside, else the nearest bound (moved inwards by the correction value
     * when that bound is open).
     */
    public double getCorrectedValue(double value) {
        switch (locateValueInRange(value)) {
            case OUTOFRANGE_MIN:
                return mIntervalMinClosed ? mMinValue : mMinValue + mCorrectionValue;
            case OUTOFRANGE_MAX:
                return mIntervalMaxClosed ? mMaxValue : mMaxValue - mCorrectionValue;
            default:
                return value;
        }
    }
}
