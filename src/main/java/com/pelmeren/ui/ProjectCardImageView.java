/*
 * ImageView whose height is always three quarters of its measured width. onMeasure measures
 * normally, then overrides the height with setMeasuredDimension; for example, 400 px wide gives
 * 300 px tall.
 */
package com.pelmeren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProjectCardImageView extends ImageView {

    private static final float HeightToWidthRatio = 0.75f;

    public ProjectCardImageView(Context context) {
        super(context);
    }

    public ProjectCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The (int) cast truncates: a width of 201 px gives 150.75, which becomes 150.
        setMeasuredDimension(measuredWidth, (int)(measuredWidth * HeightToWidthRatio));
    }
}
