/*
 * Connects the dialog activity to its layout: the constructor looks up the three panel layouts and
 * six buttons under a root view, stores the panels in the activity's fields and gives each button
 * a click listener that calls the matching handler. unbind reverses this by clearing those fields
 * and listeners. The buttons are kept in fields so that unbind can reach them again, and unbind
 * works only once per binding.
 */
package com.pelmeren.rating;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class AppRatingDialogActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null marks the binding as cleared.
   */
  private AppRatingDialogActivity target;

  /**
   * The six view fields each hold one button found in the constructor, kept only so unbind can
   * remove its listener.
   */
  private View view2131296343;

  private View view2131296344;

  private View view2131296349;

  private View view2131296350;

  private View view2131296334;

  private View view2131296335;

  @UiThread
  public AppRatingDialogActivity_ViewBinding(AppRatingDialogActivity target) {
    // The decor view is the window's root, so lookups cover the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppRatingDialogActivity_ViewBinding(final AppRatingDialogActivity target, View source) {
    this.target = target;

    View view;
    // The description strings only name the field or method in the error raised when a required
    // view is absent or, here, of another type.
    target.nudgeLayout = Utils.findRequiredViewAsType(source, R.id.ard_nudge_layout, "field 'nudgeLayout'", LinearLayout.class);
    target.rateLayout = Utils.findRequiredViewAsType(source, R.id.ard_rate_layout, "field 'rateLayout'", LinearLayout.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.ard_feedback_layout, "field 'feedbackLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_nudge_not_really, "method 'onNudgeNegativeClick'");
    view2131296343 = view;
    // The debouncing listener ignores a repeat click that arrives before the first is handled, so
    // a quick double tap cannot, for example, call onCanceled twice and add two dismissals.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNudgeNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nudge_yes, "method 'onNudgePositiveClick'");
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNudgePositiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_no_thx, "method 'onRatingNegativeClick'");
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_yes, "method 'onRatingPositiveClick'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingPositiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback_no_thx, "method 'onFeedbackNegativeClick'");
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback_yes, "method 'onFeedbackPositiveClick'");
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackPositiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppRatingDialogActivity target = this.target;
    // target is nulled before anything else so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity loses its panel references here; any use of them after unbind fails.
    target.nudgeLayout = null;
    target.rateLayout = null;
    target.feedbackLayout = null;

    // Removing each listener drops the anonymous class that holds target, so the buttons no longer
    // keep the activity reachable.
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
  }
}
