/*
 * Shows the current length unit as a label, "mm" when UnitHelper reports that metric is needed and
 * "mil" otherwise, set by every constructor.
 */
package com.evlevo.uielements.floatinputedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evlevo.droidpcb.units.UnitHelper;

public class PCBUnitTextView extends AppCompatTextView {
    private static final String STR_UNIT_IMPERIAL = "mil";
    private static final String STR_UNIT_METRIC = "mm";

    public PCBUnitTextView(Context context) {
        super(context);
        // refresh the unit text once the object is created
        refresUnit();
    }

    public PCBUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresUnit();
    }

    public PCBUnitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refresUnit();
    }

    /**
     * The label is set only when this runs, so call it again after the unit setting changes.
     */
    public void refresUnit() {
        if (UnitHelper.isMetricNeeded()) {
            setText(STR_UNIT_METRIC);
        } else {
            setText(STR_UNIT_IMPERIAL);
        }
    }
}
