/*
 * Layout whose reported height is its width times 0.22. super.onMeasure measures it and its
 * children with the given specs, then setMeasuredDimension replaces only the height. The ratio is
 * a per-instance field read through an overridable getter.
 */
package com.pelmeren.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardTitleBackgroundRelativeLayout extends LinearLayout {
    private float HEIGHT_TO_WIDTH_RATIO = 0.22f;

    public CardTitleBackgroundRelativeLayout(Context context) {
        super(context);
    }

    public CardTitleBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTitleBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CardTitleBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Children keep the sizes measured against the original height spec; only this view's
        // reported height changes. For example, a width of 400 px gives a height of 88 px.
        setMeasuredDimension(measuredWidth, (int) (measuredWidth * getHEIGHT_TO_WIDTH_RATIO()));

    }

    public float getHEIGHT_TO_WIDTH_RATIO() {
        return HEIGHT_TO_WIDTH_RATIO;
    }
}
