/*
 * Connects GdprActivity's five @BindView fields, plus its Next and Exit click handlers, to views
 * found under the window's decor view or a given root. Each required lookup throws if the id is
 * absent or the view has the wrong type. unbind reverses the wiring: it nulls the fields, removes
 * both click listeners and drops the target, and it throws IllegalStateException if called a
 * second time.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class GdprActivity_ViewBinding implements Unbinder {
  private GdprActivity target;

  private View view2131296342;

  private View view2131296333;

  @UiThread
  public GdprActivity_ViewBinding(GdprActivity target) {
    // Searches the activity's whole window when no root view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GdprActivity_ViewBinding(final GdprActivity target, View source) {
    this.target = target;

    View view;
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree_tnc, "field 'cb_agree'", CheckBox.class);
    target.tv_agree_tnc = Utils.findRequiredViewAsType(source, R.id.tv_agree_tnc, "field 'tv_agree_tnc'", TextView.class);
    target.tv_link_tnc = Utils.findRequiredViewAsType(source, R.id.tv_link_tnc, "field 'tv_link_tnc'", TextView.class);
    target.tv_link_privacy = Utils.findRequiredViewAsType(source, R.id.tv_link_privacy, "field 'tv_link_privacy'", TextView.class);
    // btn_next is both a field and a click target, so it is looked up once and then cast to
    // AppCompatButton.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", AppCompatButton.class);
    view2131296342 = view;
    // The debouncing listener drops rapid repeat taps, so onNextClick is not triggered twice by a
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onExitClick'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local variable so the activity's fields can still be cleared after this.target is
    // nulled.
    GdprActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_agree = null;
    target.tv_agree_tnc = null;
    target.tv_link_tnc = null;
    target.tv_link_privacy = null;
    target.btn_next = null;

    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
