/*
 * Image view that always reports a square size, taking both of its dimensions from the width
 * constraint it is given.
 */
package com.pelmeren.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image that will be perfectly square - height will be set to width
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured under the width spec as well. If the measured height still
        // differs, for example 300 by 200, it is forced to 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        if(width != getMeasuredHeight()){
            setMeasuredDimension(width, width);
        }
    }
}
