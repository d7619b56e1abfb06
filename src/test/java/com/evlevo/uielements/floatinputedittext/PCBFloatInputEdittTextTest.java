/*
 * Checks the board width field as inflated from the advanced settings dialog layout, which
 * supplies its limits. Values are stored in millimetres whatever unit is shown, and the shown unit
 * follows the static PCB.metricUnitKelle flag. An entry outside the limits is replaced by the
 * limit, and the mil limits apply on their own, not as converted millimetre ones.
 */
package com.evlevo.uielements.floatinputedittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.editor.PCB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board width field of the board size dialog, with the limits its layout gives it. */
@RunWith(RobolectricTestRunner.class)
public class PCBFloatInputEdittTextTest {

    /**
     * Re-inflated before each test, so no text or error carries over.
     */
    private PCBFloatInputEdittText width;

    @Before
    public void inflate() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.Theme_AppCompat);
        // A null parent inflates the dialog content on its own, without attaching it anywhere.
        View dialog = LayoutInflater.from(activity).inflate(R.layout.content_dialog_advancedsettings, null);
        width = (PCBFloatInputEdittText) dialog.findViewById(R.id.et_board_size_width);
    }

    @After
    public void backToMillimetres() {
        // The unit flag is static and shared, so it is set back here or later tests would run in
        // mils.
        PCB.metricUnitKelle = true;
    }

    @Test
    public void millimetresAreKeptAndAValueAboveTheMaximumIsSetToIt() {
        width.setValueInMM(60);
        assertEquals(60, width.getValueInMM(), 0);

        // 600 is over the 500 maximum: the text becomes 500.0 and the stored value follows it.
        width.setText("600");
        assertFalse(width.isValid());
        assertEquals("500.0", width.getText().toString());
        assertEquals("Maximum value is 500.0", width.getError().toString());
        assertEquals(500, width.getValueInMM(), 0);
    }

    @Test
    public void milsAreShownAndReadBackInMillimetresWithTheirOwnLimits() {
        PCB.metricUnitKelle = false;
        width.setValueInMM(25.4f);
        // 25.4 mm / 0.0254 mm per mil = 1000 mil shown.
        assertEquals(1000, Float.parseFloat(width.getText().toString()), 0.01);

        width.setText("2000");
        // 2000 mil x 0.0254 = 50.8 mm.
        assertEquals(50.8, width.getValueInMM(), 0.001);

        // 100 mil is inside the millimetre range but below the mil minimum
        width.setText("100");
        assertFalse(width.isValid());
        // The entry is corrected up to the 200 mil minimum, which is 5.08 mm.
        assertEquals("200.0", width.getText().toString());
        assertTrue(width.isValid());
        assertEquals(5.08, width.getValueInMM(), 0.001);
    }
}
