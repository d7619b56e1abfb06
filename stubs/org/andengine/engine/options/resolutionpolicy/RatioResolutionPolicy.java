// Stand-in for AndEngine's RatioResolutionPolicy (org.andengine.engine.options.resolutionpolicy): the surface takes
// the largest size of the given width:height ratio that fits the space it is given.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View;

public class RatioResolutionPolicy {

    private final float mRatio;

    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }

    /** The measured width and height for the given measure specs. */
    public int[] measure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        final int specWidth = View.MeasureSpec.getSize(pWidthMeasureSpec);
        final int specHeight = View.MeasureSpec.getSize(pHeightMeasureSpec);
        if (specWidth == 0 || specHeight == 0) {
            return new int[]{specWidth, specHeight};
        }
        if ((float) specWidth / specHeight < mRatio) {
            return new int[]{specWidth, Math.round(specWidth / mRatio)};
        }
        return new int[]{Math.round(specHeight * mRatio), specHeight};
    }
}
