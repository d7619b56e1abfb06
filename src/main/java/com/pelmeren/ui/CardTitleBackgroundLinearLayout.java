/*
 * LinearLayout whose height follows its width. onMeasure lets the superclass measure, then
 * replaces the height with width times the ratio. The ratio is read through
 * getHEIGHT_TO_WIDTH_RATIO, so a subclass that overrides the getter changes the proportion.
 */
package com.pelmeren.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardTitleBackgroundLinearLayout extends LinearLayout {
    /**
     * Static, so it is shared by every instance; 0.22 turns a 500 px width into a 110 px height.
     */
    private static float HEIGHT_TO_WIDTH_RATIO = 0.22f;

    public CardTitleBackgroundLinearLayout(Context context) {
        super(context);
    }

    public CardTitleBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTitleBackgroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CardTitleBackgroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // The (int) cast truncates: 333 px × 0.22 = 73.26 gives 73.
        setMeasuredDimension(measuredWidth, (int) (measuredWidth * getHEIGHT_TO_WIDTH_RATIO()));

    }

    /**
     * onMeasure reads the ratio through this getter rather than the field, which lets subclasses
     * supply their own value.
     */
    public float getHEIGHT_TO_WIDTH_RATIO() {
        return HEIGHT_TO_WIDTH_RATIO;
    }
}
