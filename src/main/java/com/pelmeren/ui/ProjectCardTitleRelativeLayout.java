/*
 * Variant of CardTitleBackgroundLinearLayout that uses 0.18 instead of 0.22. The inherited
 * onMeasure reads the ratio through the getter overridden here, so 500 px wide gives 90 px tall.
 */
package com.pelmeren.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ProjectCardTitleRelativeLayout extends CardTitleBackgroundLinearLayout {

    /**
     * This is a separate field from the parent's private static one; only the overridden getter
     * below makes onMeasure use it.
     */
    protected float HEIGHT_TO_WIDTH_RATIO = 0.18f;

    public ProjectCardTitleRelativeLayout(Context context) {
        super(context);
    }

    public ProjectCardTitleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectCardTitleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProjectCardTitleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public float getHEIGHT_TO_WIDTH_RATIO() {
        return HEIGHT_TO_WIDTH_RATIO;
    }
}
