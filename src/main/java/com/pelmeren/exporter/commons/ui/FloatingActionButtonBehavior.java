/*
 * A CoordinatorLayout behavior that moves a floating action button up so a Snackbar does not cover
 * it. It reacts only to Snackbar layouts.
 */
package com.pelmeren.exporter.commons.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {


    /**
     * The Context and AttributeSet signature lets the behavior be declared from layout XML.
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The overlap is translation minus height, capped at zero. For a snackbar 120 high, fully
        // shown (translation 0) gives -120, and one pushed down by 120 gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }
}
