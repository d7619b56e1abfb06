/*
 * Checks the numeric field that validates its text against an interval written in bracket
 * notation. It verifies the error text it shows for each bound, that getValue is null while the
 * text is invalid, and that auto-correction replaces an out-of-range entry with the nearest bound.
 */
package com.evlevo.forgivingui.numericinputedittext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoubleIntervalEditTextTest {

    @Test
    public void outOfRangeInputIsRejectedNamingTheBound() {
        DoubleIntervalEditText et = new DoubleIntervalEditText(RuntimeEnvironment.getApplication());
        // '[' closes the lower bound at 0 and ')' opens the upper bound at 10.
        et.setValidInterval("[0;10)");

        et.setText("12");
        assertFalse(et.isValid());
        // An open bound is reported with "<", while a closed one (below) is given as a plain
        // minimum.
        assertEquals("Maximum value must be < 10.0", et.getError().toString());
        assertNull(et.getValue());

        // the open upper bound itself is outside, the closed lower one inside
        et.setText("10");
        assertFalse(et.isValid());
        et.setText("-0.5");
        assertFalse(et.isValid());
        assertEquals("Minimum value is 0.0", et.getError().toString());
        et.setText("0");
        assertTrue(et.isValid());
        // Valid text clears the error.
        assertNull(et.getError());

        et.setText("2.5");
        // A delta of 0.0 requires the parsed value to match exactly.
        assertEquals(2.5, et.getValue(), 0.0);
    }

    @Test
    public void autoCorrectionReplacesAnOutOfRangeValueWithTheBound() {
        // The same interval and auto-correction come here from XML attributes, as a layout would
        // give them.
        DoubleIntervalEditText et = new DoubleIntervalEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.valid_range, "[1;5]")
                        .addAttribute(R.attr.autocorrect_on_error, "true")
                        .build());

        et.setText("7");
        // The out-of-range entry is reported as invalid, and afterwards the text holds the upper
        // bound 5.0, which then passes.
        assertFalse(et.isValid());
        assertEquals("5.0", et.getText().toString());
        assertTrue(et.isValid());
    }
}
