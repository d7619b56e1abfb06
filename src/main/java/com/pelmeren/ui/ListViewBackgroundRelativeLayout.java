/*
 * RelativeLayout that shows a centered placeholder when a MaterialListView has no items.
 * updateLayout checks the list's adapter. With zero items it inflates the placeholder once, fills
 * in its icon, title and message, adds it as a child and shows it with a 300 ms color-filter
 * animation. With items present it hides the placeholder. The emptyView field and the
 * isEmptyViewShowing flag persist between calls, so inflation happens once and the animation runs
 * only when the placeholder goes from hidden to shown.
 */
package com.pelmeren.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.exporter.commons.ui.AlphaSatColorMatrixEvaluator;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;

public class ListViewBackgroundRelativeLayout extends RelativeLayout {

    public static final String LOGTAG = "ListViewBackgroundRelativeLayout";

    /**
     * Null until the first empty list is seen; after that it is reused for the life of this
     * layout.
     */
    View emptyView;

    private boolean isEmptyViewShowing = false;

    public ListViewBackgroundRelativeLayout(Context context) {
        super(context);
    }

    public ListViewBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ListViewBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the first call has an effect. Later calls keep the first icon, title and message even
     * when different ones are passed.
     */
    private void setEmptyViewFromXMLRes(int emptyXmlRes, int iconRes, String title, String message) {

        if (emptyView == null) {
            emptyView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(emptyXmlRes, null);

            ((ImageView) emptyView.findViewById(R.id.iv_emptyview_image)).setImageResource(iconRes);
            ((TextView) emptyView.findViewById(R.id.tv_emptytitle)).setText(title);
            ((TextView) emptyView.findViewById(R.id.tv_emptymessage)).setText(message);


            // addView without params gives the child this RelativeLayout's default LayoutParams,
            // so the cast to RelativeLayout's LayoutParams below holds.
            addView(emptyView);

            LayoutParams layoutParams = (LayoutParams) emptyView.getLayoutParams();
            // -1 is RelativeLayout.TRUE, which centers the placeholder both horizontally and
            // vertically.
            layoutParams.addRule(CENTER_IN_PARENT, -1);
            emptyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Expects emptyView to exist already; updateLayout calls setEmptyViewFromXMLRes just before
     * this.
     */
    private void showEmptyView() {
        // animate only when the empty view is not already showing
        if (!isEmptyViewShowing) {
            emptyView.setVisibility(VISIBLE);
            ImageView emptyViewImage = (ImageView)emptyView.findViewById(R.id.iv_emptyview_image);
            final AlphaSatColorMatrixEvaluator matrixEval = new AlphaSatColorMatrixEvaluator();
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrixEval.getColorMatrix());
            final Drawable drawable = emptyViewImage.getDrawable();

            // The filter is set before the animator starts, so the image is filtered from the
            // first frame.
            drawable.setColorFilter(colorFilter);

            // Any exception here leaves the placeholder visible with the filter already set, only
            // without animation.
            try {
                // Animates the filter's "colorMatrix" property through matrixEval. Each update
                // sets the same filter object on the drawable again, so the drawable picks up the
                // changed matrix.
                ObjectAnimator anim = ObjectAnimator.ofObject(colorFilter, "colorMatrix", matrixEval, matrixEval.getColorMatrix());

                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        drawable.setColorFilter(colorFilter);
                    }
                });

                anim.setDuration(300);
                anim.start();
            } catch (Exception e) {
                // probably the animation error
            }

        }
        // Set even on repeat calls, so a list that stays empty does not replay the animation.
        isEmptyViewShowing = true;
    }

    /**
     * Returns early when no placeholder was ever created. Otherwise the placeholder is set to GONE
     * rather than removed, so a later empty list reuses it.
     */
    public void hideEmptyView() {
        if (emptyView == null)
            return;
        emptyView.setVisibility(GONE);
        isEmptyViewShowing = false;
    }

    /**
     * Resolves the title and message string resources, then delegates to the String overload.
     */
    public boolean updateLayout(MaterialListView listView, int imageRes, int title, int message) {
        return updateLayout(listView, imageRes, getContext().getString(title), getContext().getString(message));
    }

    /**
     * Returns true for a null list, a null adapter or zero items, and false otherwise.
     */
    public boolean updateLayout(MaterialListView listView, int imageRes, String title, String message) {
        // In this case true is returned, but the placeholder is neither shown nor hidden.
        if ((listView == null) || (listView.getAdapter() == null)) {
            return true;
        } else {

            if (listView.getAdapter().getItemCount() == 0) {

                PcbLog.d(LOGTAG, "we have an empty ListView, setting background id:" + hashCode() + " " + "[" + toString() + "]");

                setEmptyViewFromXMLRes(R.layout.emptyview_base, imageRes, title, message);

                showEmptyView();

                return true;
            } else {

                PcbLog.d(LOGTAG, "we have NOT empty ListView, removing background id:" + hashCode() + " " + "[" + toString() + "]");

                hideEmptyView();

                return false;
            }
        }
    }

}
