package com.pelmeren.exporter.commons.ui;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;

/**
 * Color interpolator class for the color matrix filter on the preview image
 */
public class AlphaSatColorMatrixEvaluator implements TypeEvaluator {
    /**
     * The one matrix that getColorMatrix hands out and evaluate rewrites and returns on every
     * call.
     */
    private ColorMatrix colorMatrix;
    float[] elements;

    public AlphaSatColorMatrixEvaluator() {
        elements = new float[20];
        colorMatrix = new ColorMatrix();
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * Ignores startValue and endValue; the frame depends only on fraction. Unwritten elements stay
     * 0, so alpha offset and channel-to-alpha terms stay zero.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // alpha animation - grows linearly, fully opaque once 3 * fraction reaches 2
        float currentAlpha = Math.min(3 * fraction, 2) / 2;
        // Index 18 scales alpha in the row-major 4x5 layout: fraction 0 gives 0, 0.5 gives 0.75,
        // from 2/3 on gives 1.
        elements[0 + 18] = currentAlpha;

        // darkening offset of the RGB channels, fades out once 3 * fraction reaches 2.5
        float currentSat = Math.round((1 - Math.min(3 * fraction, 2.5f) / 2.5f) * 100);
        // These are the R, G and B offsets. Fraction 0 gives -100, fraction 0.5 gives round(40) =
        // 40 and so -40, and from 5/6 on the offset is 0.
        elements[4] = elements[9] = elements[14] = -currentSat;

        // saturation animation - grayscale weights fade out as fraction grows past 0.2
        float currentBr = 1 - Math.max(0.2f, fraction);

        // The weights sum to 1.0, so each gray row keeps overall brightness.
        float rLum = 0.213f;
        float gLum = 0.715f;
        float bLum = 0.072f;
        // At fraction 0 each row is 0.8 times gray; at fraction 1 currentBr is 0 and the diagonal
        // is 1, giving unchanged colors.
        elements[0] = currentBr * rLum + fraction;
        elements[1] = currentBr * gLum;
        elements[2] = currentBr * bLum;
        elements[5] = currentBr * rLum;
        elements[6] = currentBr * gLum + fraction;
        elements[7] = currentBr * bLum;
        elements[10] = currentBr * rLum;
        elements[11] = currentBr * gLum;
        elements[12] = currentBr * bLum + fraction;
        colorMatrix.set(elements);


        return colorMatrix;
    }


}
