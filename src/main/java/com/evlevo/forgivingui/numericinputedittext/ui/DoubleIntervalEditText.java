/*
 * Numeric text field that checks a signed decimal number against a double interval, taken from the
 * XML attributes valid_range and correction or set in code. Validation parses the text, may
 * rewrite it with the interval's corrected value, then checks where the parsed number lies and
 * shows a focused error when enabled. getValue runs the same check silently.
 */
package com.evlevo.forgivingui.numericinputedittext.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;

import com.evlevo.forgivingui.numericinputedittext.interval.DoubleInterval;
import com.evlevo.forgivingui.numericinputedittext.interval.base.IntervalBase;
import com.evlevo.forgivingui.numericinputedittext.ui.base.InputEditTextBase;

@SuppressWarnings("unused")
public class DoubleIntervalEditText extends InputEditTextBase {

    /**
     * Stays null after the one-argument constructor, because setAttributes returns early without
     * attributes; the methods below create the default interval on first use.
     */
    DoubleInterval mInterval;

    public DoubleIntervalEditText(Context context) {
        super(context);
        setAttributes(context, null);
    }

    public DoubleIntervalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public DoubleIntervalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DoubleIntervalEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setAttributes(context, attrs);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        setBaseAttributes(context, attrs);

        String range = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "valid_range");
        // Falls back to 0.01 when the attribute is absent.
        float correction = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "correction", 0.01f);

        mInterval = (range == null) ? DoubleInterval.getDefaultDoubleInterval() : new DoubleInterval(range);
        mInterval.setCorrectionValue(correction);

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void setValidInterval(String validInterval) {
        // Builds a fresh interval, so a correction set earlier on the previous interval is not
        // reapplied here.
        mInterval = new DoubleInterval(validInterval);
    }

    /**
     * @param correction offset to be applied by auto-correction
     */
    public void setCorrectionValue(float correction)
    {
        if (mInterval == null) {
            mInterval = DoubleInterval.getDefaultDoubleInterval();
        }
        mInterval.setCorrectionValue(correction);
    }

    @Override
    public boolean isValid() {
        return isValid(false);
    }

    /**
     * With isSilent true there is no focus request, error message or auto-correction; only the
     * boolean result is computed.
     */
    private boolean isValid(boolean isSilent)
    {
        String value = getText().toString();

        if (value.isEmpty()) {
            if (!isSilent && showMessageOnError) {
                requestFocus();
                setError("Empty field");
            }
            return false;
        }

        double val;

        try {
            // Parsed as a double, the same way getValue reads the text.
            val = Double.valueOf(value);
        }
        catch(Exception e) {

            // Any parse failure, such as "1.2.3", counts as invalid.
            if (!isSilent && showMessageOnError) {
                requestFocus();
                setError("Invalid format");
            }

            return  false;
        }

        boolean correctVal = isValueInRange(val, isSilent);

        // Clears an earlier error only when the number is in range, so an out-of-range message set
        // just before is kept.
        if (!isSilent && correctVal && showMessageOnError) {
            setError(null);
        }

        return correctVal;
    }

    private boolean isValueInRange(double value, boolean isSilent) {

        if (mInterval == null) {
            mInterval = DoubleInterval.getDefaultDoubleInterval();
        }

        // The text is replaced before the position check, but that check still uses the parsed
        // original value, so an out-of-range entry returns false even after its text is corrected.
        if (!isSilent && autoCorrectOnError) {
            setValue(mInterval.getCorrectedValue(value));
        }

        IntervalBase.IntervalPosition pos = mInterval.locateValueInRange(value);

        switch (pos) {
            case INSIDE:
                return true;

            case OUTOFRANGE_MAX:
                if (!isSilent && showMessageOnError) {
                    requestFocus();
                    setError(getMaxErrorMessageBase() + mInterval.getMaxValue());
                }
                return false;

            case OUTOFRANGE_MIN:
                if (!isSilent && showMessageOnError) {
                    requestFocus();
                    setError(getMinErrorMessageBase() + mInterval.getMinValue());
                }
                return false;
        }

        // Reached for any position other than the three handled cases.
        return false;
    }

    public void setValue(double value) {
        // Large or tiny values come out in E notation, e.g. 1.0E7, which Double.valueOf in
        // getValue reads back.
        setText(Double.toString(value));
    }

    @SuppressWarnings("unused")
    public Double getValue() {

        // Returns null for empty, unparsable or out-of-range text without touching focus, errors
        // or the text.
        if (!isValid(true))
            return null;

        return  Double.valueOf(getText().toString());

    }

    protected String getMinErrorMessageBase() {

        // A closed bound is itself allowed, so the message names it; an open bound needs a
        // strictly larger value.
        if (mInterval.isIntervalMinClosed())
            return "Minimum value is ";

        else
            return "Minimum value must be > ";
    }

    protected String getMaxErrorMessageBase() {

        // Mirrors the minimum case: an open bound needs a strictly smaller value.
        if (mInterval.isIntervalMaxClosed())
            return "Maximum value is ";

        else
            return "Maximum value must be < ";
    }
}
