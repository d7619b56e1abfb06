/*
 * Binds SinglePageFragment's three view fields to views in its inflated layout, and clears them
 * again. The constructor looks up each view by id, and unbind sets the fields back to null.
 */
package com.pelmeren.menu.tips.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class SinglePageFragment_ViewBinding implements Unbinder {
  private SinglePageFragment target;

  @UiThread
  public SinglePageFragment_ViewBinding(SinglePageFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, naming the field in
    // the message.
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.linlay_loading = Utils.findRequiredViewAsType(source, R.id.linlay_loading, "field 'linlay_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePageFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.iv_background = null;
    target.tv_title = null;
    target.linlay_loading = null;
  }
}
