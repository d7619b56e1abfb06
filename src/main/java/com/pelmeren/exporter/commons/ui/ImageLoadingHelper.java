/*
 * Shows a bitmap in an ImageView with a 1.5 second reveal, or replays that reveal on the view's
 * current drawable. Each method attaches a ColorMatrixColorFilter to the drawable and animates the
 * filter's colorMatrix property with an AlphaSatColorMatrixEvaluator. The evaluator rewrites and
 * returns one shared matrix from the fraction alone. An update listener reapplies the filter on
 * every frame so the drawable picks up the changed matrix.
 */
package com.pelmeren.exporter.commons.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.PcbLog;

public class ImageLoadingHelper {

    public static final String LOGTAG = "ImageLoadingHelper";

    public static void loadImageWithAnimation(final ImageView iv, Bitmap bitmap) {
        try {
            // Wraps the bitmap with the view's resources so that density scaling follows the
            // device.
            final BitmapDrawable drawable = new BitmapDrawable(iv.getContext().getResources(), bitmap);
            iv.setImageDrawable(drawable);

            final AlphaSatColorMatrixEvaluator ev = new AlphaSatColorMatrixEvaluator();

            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ev.getColorMatrix());
            drawable.setColorFilter(filter);

            // The start value is the evaluator's own matrix. evaluate ignores the start and end
            // values, so the animation is driven only by the fraction.
            ObjectAnimator anim = ObjectAnimator.ofObject(filter, "colorMatrix", ev, ev.getColorMatrix());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // Setting the same filter again makes the drawable redraw with the matrix the
                    // evaluator just changed.
                    drawable.setColorFilter(filter);
                }
            });
            anim.setDuration(1500);
            anim.start();
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "creepy device error... :)", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Requires the view to already hold a drawable, since the filter is set on iv.getDrawable().
     * The duration is chosen by the caller.
     */
    public static void animate(final ImageView iv, long duration){

        final AlphaSatColorMatrixEvaluator ev = new AlphaSatColorMatrixEvaluator();
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ev.getColorMatrix());
        final Drawable drawable = iv.getDrawable();
        drawable.setColorFilter(filter);

        ObjectAnimator anim = ObjectAnimator.ofObject(filter, "colorMatrix", ev, ev.getColorMatrix());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                drawable.setColorFilter(filter);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    public static void loadImageWithAnimation(final ImageView iv, int drawableResID) {
        final Resources res = iv.getContext().getResources();
        // Decodes the resource at full size before wrapping it, then runs the same 1500 ms reveal
        // as the bitmap overload.
        Bitmap mBitmap = BitmapFactory.decodeResource(res, drawableResID);
        final BitmapDrawable drawable = new BitmapDrawable(iv.getContext().getResources(), mBitmap);
        iv.setImageDrawable(drawable);

        final AlphaSatColorMatrixEvaluator ev = new AlphaSatColorMatrixEvaluator();

        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ev.getColorMatrix());
        drawable.setColorFilter(filter);

        ObjectAnimator anim = ObjectAnimator.ofObject(filter, "colorMatrix", ev, ev.getColorMatrix());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                drawable.setColorFilter(filter);
            }
        });

        anim.setDuration(1500);
        anim.start();
    }
}
