/*
 * Connects PCBOrderSummaryActivity's annotated fields to views in its layout and wires the next
 * button to sendOrder. The one-argument constructor searches the activity's decor view; the
 * two-argument constructor looks up each id and fails if a view is missing or has the wrong type.
 * unbind undoes this once by clearing every field and the click listener, and a second call
 * throws.
 */
package com.pelmeren.pcborder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class PCBOrderSummaryActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private PCBOrderSummaryActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View btNext;

  @UiThread
  public PCBOrderSummaryActivity_ViewBinding(PCBOrderSummaryActivity target) {
    // Delegates with the whole window's view tree as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PCBOrderSummaryActivity_ViewBinding(final PCBOrderSummaryActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is absent or of
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'container'", RelativeLayout.class);
    target.order_project_name = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_project_name, "field 'order_project_name'", TextView.class);
    target.order_board_size_x = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_board_size_x, "field 'order_board_size_x'", TextView.class);
    target.order_board_size_y = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_board_size_y, "field 'order_board_size_y'", TextView.class);
    target.tv_numberofboards = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_numberofboards, "field 'tv_numberofboards'", TextView.class);
    target.tv_boardtype = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_boardtype, "field 'tv_boardtype'", TextView.class);
    target.tv_boardprice = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_boardprice, "field 'tv_boardprice'", TextView.class);
    target.tv_shipping_price = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_shipping_price, "field 'tv_shipping_price'", TextView.class);
    target.tv_price_total = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_price_total, "field 'tv_price_total'", TextView.class);
    target.tv_aszf_link = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_aszf_link, "field 'tv_aszf_link'", TextView.class);
    target.cb_aszf = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.cb_aszf, "field 'cb_aszf'", CheckBox.class);
    // Looked up without a type check because only setOnClickListener is needed.
    view = Utils.findRequiredView(source, com.evlevo.droidpcb.R.id.bt_next, "method 'sendOrder'");
    btNext = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so one double tap does not call sendOrder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PCBOrderSummaryActivity target = this.target;
    // target is cleared right after this check, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.container = null;
    target.order_project_name = null;
    target.order_board_size_x = null;
    target.order_board_size_y = null;
    target.tv_numberofboards = null;
    target.tv_boardtype = null;
    target.tv_boardprice = null;
    target.tv_shipping_price = null;
    target.tv_price_total = null;
    target.tv_aszf_link = null;
    target.cb_aszf = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    btNext.setOnClickListener(null);
    btNext = null;
  }
}
