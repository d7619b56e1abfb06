/*
 * Checks a float typed in the current display unit against optional limits held in mm, and reads
 * or writes that value in mm through UnitHelper. isValid runs its checks in a fixed order: empty
 * text, number format, equality with a disallowed minimum, below the minimum, above the maximum.
 * Each failure focuses the field and sets an error; a failure on a limit also rewrites the text
 * with a value within that limit. Values are written back rounded to two decimals by
 * UnitFormatter.
 */
package com.evlevo.uielements.floatinputedittext;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.evlevo.droidpcb.units.UnitFormatter;
import com.evlevo.droidpcb.units.UnitHelper;

public class SimpleFloatInputEditText extends TextInputEditText {

    private static final String ErrorMessage_Empty = "Empty field";
    private static final String ErrorMessage_FormatProblem = "Invalid format";
    private static final String ErrorMessage_MaxValue = "Maximum value is ";
    private static final String ErrorMessage_MinValue = "Minimum value is ";
    private static final String ErrorMessage_MustbeGreaterThan = "Must be > ";

    /**
     * Null means no limit, and isValid skips the check for that bound until a setter runs.
     */
    private Float maxValueInMM = null;
    private Float minValueInMM = null;

    public SimpleFloatInputEditText(Context context) {
        super(context);
    }

    public SimpleFloatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleFloatInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxMetricValue(float maxValueInMM) {
        this.maxValueInMM = maxValueInMM;
    }

    public void setMinMetricValue(float minValueInMM) {
        this.minValueInMM = minValueInMM;
    }

    /**
     * Pass false to make the minimum itself invalid, so the value must be strictly greater.
     */
    public boolean isValid(boolean minValueEnabled) {
        String userInput = this.getText().toString();

        // not the empty string
        if (userInput.isEmpty()) {
            this.requestFocus();
            this.setError(ErrorMessage_Empty);
            return false;
        }

        // is it a valid number?
        try {
            // Parsed only to reject text that is not a number; later checks read the value again
            // through getValueInMM.
            float testValue = Float.valueOf(userInput);
        } catch (Exception e) {
            this.requestFocus();
            this.setError(ErrorMessage_FormatProblem);
            return false;
        }

        // Min value is set, but not acceptable
        if (minValueInMM != null && this.getValueInMM() == minValueInMM && !minValueEnabled) {
            // Replaces the text with 0.01 mm above the minimum, shown in the display unit with two
            // decimals.
            this.setValueInMM(minValueInMM + 0.01f);
            this.requestFocus();
            this.setError(ErrorMessage_MustbeGreaterThan + UnitFormatter.getFormattedFloatAsString(UnitHelper.getOutputDefaultValue(minValueInMM), 2));
            return false;
        }

        // smaller than minimum possible value
        if (minValueInMM != null && this.getValueInMM() < minValueInMM
                && this.getValueInMM() < UnitHelper.getInputInDefaultUnit(Float.valueOf(UnitFormatter.getFormattedFloatAsString(UnitHelper.getOutputDefaultValue(minValueInMM), 2)))) {
            // A value below minValueInMM is reset here only if it is also below the two-decimal
            // display form of the minimum, read back in mm, so a shortfall smaller than that
            // rounding is accepted.
            this.setValueInMM(minValueInMM);
            this.requestFocus();
            this.setError(ErrorMessage_MinValue + UnitFormatter.getFormattedFloatAsString(UnitHelper.getOutputDefaultValue(minValueInMM), 2));
            return false;
        }

        // larger than maximum possible value
        if (this.maxValueInMM != null && this.getValueInMM() > this.maxValueInMM) {
            this.setValueInMM(maxValueInMM);
            this.requestFocus();
            this.setError(ErrorMessage_MaxValue + UnitFormatter.getFormattedFloatAsString(UnitHelper.getOutputDefaultValue(maxValueInMM), 2));
            return false;
        }
        return true;
    }

    @Deprecated
    public float getValue() {
        // Reads the raw text with no unit handling; non-numeric text throws NumberFormatException.
        return Float.valueOf(this.getText().toString());
    }

    public void setHintWithDefaultUnit(String hint) {
        // The suffix follows the unit reported at this call and is not refreshed afterwards.
        this.setHint(hint + ((!UnitHelper.isMetricNeeded()) ? " (mil)" : " (mm)"));
    }

    public void setValueInMM(float valueInMM) {
        this.setText(UnitFormatter.getFormattedFloatAsString(UnitHelper.getOutputDefaultValue(valueInMM), 2));
    }

    public float getValueInMM() {
        // Float.valueOf throws on empty or non-numeric text, so run isValid first.
        return UnitHelper.getInputInDefaultUnit(Float.valueOf(this.getText().toString()));
    }
}
