/*
 * An EditText for whole numbers that checks its text against a DoubleInterval, read from the
 * valid_range attribute or set later with setValidInterval. Every constructor goes through
 * setAttributes, which loads the base class flags first and then builds the interval with a
 * correction step of 1. isValid parses the text and places the value in the interval, then shows
 * errors and may replace the text; getValue runs the same check silently. The base flags
 * showMessageOnError and autoCorrectOnError decide whether errors are shown and whether the text
 * is corrected.
 */
package com.evlevo.forgivingui.numericinputedittext.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;

import com.evlevo.forgivingui.numericinputedittext.interval.DoubleInterval;
import com.evlevo.forgivingui.numericinputedittext.ui.base.InputEditTextBase;

/**
 * Whole-number input, valid when the text is an integer inside the interval of app:valid_range
 * (every integer when the attribute is absent).
 */
public class IntegerInputEditText extends InputEditTextBase {

    DoubleInterval mInterval;

    public IntegerInputEditText(Context context) {
        super(context);
        setAttributes(context, null);
    }

    public IntegerInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public IntegerInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IntegerInputEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setAttributes(context, attrs);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        setBaseAttributes(context, attrs);

        String range = attrs == null ? null : attrs.getAttributeValue(NAMESPACE_APP, "valid_range");
        mInterval = (range == null) ? DoubleInterval.getDefaultDoubleInterval() : new DoubleInterval(range);
        // A step of 1 moves an out-of-range value to the nearest integer inside an open bound:
        // with "(0;10)" an entry of -5 becomes 1, not 0.01.
        mInterval.setCorrectionValue(1f);

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    @Override
    public void setValidInterval(String validInterval) {
        // The new interval replaces the old one, so the step has to be set again here; otherwise
        // the default of 0.01 would apply.
        mInterval = new DoubleInterval(validInterval);
        mInterval.setCorrectionValue(1f);
    }

    @Override
    public boolean isValid() {
        return isValid(false);
    }

    private boolean isValid(boolean isSilent) {
        String value = getText().toString().trim();

        if (value.isEmpty()) {
            showError(isSilent, "Empty field");
            return false;
        }

        int val;
        try {
            // Text such as "1.5", or a number outside the int range, fails here and is reported as
            // a format error, not as out of range.
            val = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            showError(isSilent, "Invalid format");
            return false;
        }

        // The int is widened to double for the range test: with "[1;100]", 0 gives OUTOFRANGE_MIN
        // and the message "Minimum value is 1".
        switch (mInterval.locateValueInRange(val)) {
            case OUTOFRANGE_MIN:
                showError(isSilent, (mInterval.isIntervalMinClosed() ? "Minimum value is " : "Minimum value must be > ")
                        + formatBound(mInterval.getMinValue()));
                correct(isSilent, val);
                return false;
            case OUTOFRANGE_MAX:
                showError(isSilent, (mInterval.isIntervalMaxClosed() ? "Maximum value is " : "Maximum value must be < ")
                        + formatBound(mInterval.getMaxValue()));
                correct(isSilent, val);
                return false;
            default:
                // Clears an earlier error only on a visible check with messages enabled.
                if (!isSilent && showMessageOnError)
                    setError(null);
                return true;
        }
    }

    private void showError(boolean isSilent, String message) {
        if (!isSilent && showMessageOnError) {
            requestFocus();
            setError(message);
        }
    }

    /**
     * With "[0;5]" and autocorrection on, 9 is replaced by 5; the double is rounded back to an int
     * before the text is set.
     */
    private void correct(boolean isSilent, int value) {
        if (!isSilent && autoCorrectOnError)
            setValue((int) Math.round(mInterval.getCorrectedValue(value)));
    }

    private static String formatBound(double bound) {
        // Whole bounds are printed without ".0", so 50.0 shows as "50".
        return bound == Math.rint(bound) ? Long.toString((long) bound) : Double.toString(bound);
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    /**
     * The value, or null when the text is not valid. The check is silent: no error, no correction.
     */
    public Integer getValue() {
        if (!isValid(true))
            return null;
        // Parsing cannot fail here, because the silent check has just accepted the same trimmed
        // text.
        return Integer.valueOf(getText().toString().trim());
    }
}
