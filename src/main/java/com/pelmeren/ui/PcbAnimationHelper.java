/*
 * Flips an ImageView around its vertical axis. It shrinks scaleX from 1 to 0 over half the
 * duration, swaps in the new image when that ends, then grows scaleX from 0 back to 1 over the
 * other half. The two phases are chained through the first animator's end listener.
 */
package com.pelmeren.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

public class PcbAnimationHelper {

    public static void flip(final ImageView view, final int newResourceId, final long duration) {
        ValueAnimator shrink = ValueAnimator.ofFloat(1f, 0f);
        // Long division truncates, so a duration of 301 ms gives two halves of 150 ms each.
        shrink.setDuration(duration / 2);
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                view.setScaleX(value);
            }
        });

        shrink.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {

            }

            // Android calls onAnimationEnd after a cancel as well, so the image is swapped and
            // regrown even when the shrink is cancelled.
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The resource changes while scaleX is 0, so the swap happens while the image is
                // invisible.
                view.setImageResource(newResourceId);
                ValueAnimator inflate = ValueAnimator.ofFloat(0f, 1f);
                inflate.setDuration(duration / 2);
                inflate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        view.setScaleX(value);
                    }
                });
                inflate.start();
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        shrink.start();


    }

}
