package com.evlevo.forgivingui.numericinputedittext.interval.base;

/**
 * An interval written as text: "[" / "]" close a bound, "(" / ")" open it, the bounds are
 * separated by ";" (or ","), and an empty bound or "inf" leaves that side unbounded, e.g.
 * "[1;100]", "(0;inf)".
 */
public abstract class IntervalBase {

    public enum IntervalPosition {
        INSIDE,
        OUTOFRANGE_MIN,
        OUTOFRANGE_MAX
    }

    protected boolean mIntervalMinClosed = true;
    protected boolean mIntervalMaxClosed = true;

    public boolean isIntervalMinClosed() {
        return mIntervalMinClosed;
    }

    public boolean isIntervalMaxClosed() {
        return mIntervalMaxClosed;
    }

    /**
     * Reads the brackets into the closed flags and returns the texts of the two bounds, trimmed.
     */
    protected String[] parseInterval(String interval) {
        String text = interval == null ? "" : interval.trim();
        if (text.length() < 3)
            throw new IllegalArgumentException("Invalid interval: " + interval);

        char first = text.charAt(0);
        char last = text.charAt(text.length() - 1);

        if (first == '[')
            mIntervalMinClosed = true;
        else if (first == '(' || first == ']')
            mIntervalMinClosed = false;
        else
            throw new IllegalArgumentException("Invalid interval: " + interval);

        if (last == ']')
            mIntervalMaxClosed = true;
        else if (last == ')' || last == '[')
            mIntervalMaxClosed = false;
        else
            throw new IllegalArgumentException("Invalid interval: " + interval);

        String inner = text.substring(1, text.length() - 1);
        int separator = inner.indexOf(';');
        if (separator < 0)
            separator = inner.indexOf(',');
        if (separator < 0)
            throw new IllegalArgumentException("Invalid interval: " + interval);

        return new String[]{inner.substring(0, separator).trim(), inner.substring(separator + 1).trim()};
    }

    protected static boolean isUnbounded(String bound) {
        return bound.isEmpty() || bound.equalsIgnoreCase("inf") || bound.equalsIgnoreCase("+inf")
                || bound.equalsIgnoreCase("-inf");
    }
}
