/*
 * Draws an optional diagonal label band over the top right corner of the image. Every constructor
 * runs init, which loads the label text and colours from resources once; setLabelVisual switches
 * the band and requests a redraw, and onDraw paints it over the image, sized from the width alone.
 */
package com.pelmeren.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.evlevo.droidpcb.R;

/**
 * Square image that can show a label (the "free" mark of a library) across its top right corner.
 */
public class LabelSquareImageView extends SquareImageView {

    /**
     * Off by default, so the view shows a plain image until setLabelVisual(true) is called.
     */
    private boolean labelVisual = false;
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String labelText;

    public LabelSquareImageView(Context context) {
        super(context);
        init(context);
    }

    public LabelSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        labelText = context.getString(R.string.label_square_image_free);
        bandPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        textPaint.setColor(ContextCompat.getColor(context, R.color.textcolorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setLabelVisual(boolean labelVisual) {
        this.labelVisual = labelVisual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is zero and the band would have no size, so drawing stops there.
        if (!labelVisual || getWidth() == 0) {
            return;
        }
        // A band at 45 degrees over the top right corner, with the label centred on it.
        float w = getWidth();
        float band = w * 0.12f;
        textPaint.setTextSize(band * 0.6f);
        canvas.save();
        // Rotating about (w, 0) pivots on the top right corner; for w = 200 the band is 24 high
        // with 14.4 text, its middle 44 from the corner and its ends at x 100 and 300, reaching
        // past both edges.
        canvas.rotate(45, w, 0);
        float bandCenterY = w * 0.22f;
        canvas.drawRect(w - w * 0.5f, bandCenterY - band / 2, w + w * 0.5f, bandCenterY + band / 2, bandPaint);
        // Subtracting half of ascent plus descent centres the glyphs on the band's middle line
        // rather than putting the baseline there.
        canvas.drawText(labelText, w, bandCenterY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
