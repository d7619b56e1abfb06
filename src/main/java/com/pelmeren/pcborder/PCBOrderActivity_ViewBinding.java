/*
 * Connects PCBOrderActivity's bound fields and click methods to views in a view hierarchy,
 * implementing ButterKnife's Unbinder. The one-argument constructor uses the window's decor view
 * as the source. The two-argument one looks up each view by id, with required lookups that throw
 * when a view is missing or has the wrong type, and attaches debounced click listeners that
 * forward to the activity's three click methods. unbind clears the fields and listeners and throws
 * if called a second time.
 */
package com.pelmeren.pcborder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.R;
import com.evlevo.forgivingui.numericinputedittext.ui.IntegerInputEditText;

public class PCBOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private PCBOrderActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View btNextView;
  private View boardTypeInfoView;
  private View drcErrorInfoView;

  @UiThread
  public PCBOrderActivity_ViewBinding(PCBOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PCBOrderActivity_ViewBinding(final PCBOrderActivity target, View source) {
    this.target = target;

    View view;
    // Here R is com.google.android.gms.R, as imported; the toolbar id matches the activity's
    // annotation, while the other ids use com.evlevo.droidpcb.R by full name.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'container'", RelativeLayout.class);
    target.order_project_name = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_project_name, "field 'order_project_name'", TextView.class);
    target.order_board_size_x = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_board_size_x, "field 'order_board_size_x'", TextView.class);
    target.order_board_size_y = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_board_size_y, "field 'order_board_size_y'", TextView.class);
    target.order_errormessage = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.order_errormessage, "field 'order_errormessage'", TextView.class);
    target.et_numberofboards = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.et_numberofboards, "field 'et_numberofboards'", IntegerInputEditText.class);
    target.rg_pcbtype = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.rg_pcbtype, "field 'rg_pcbtype'", RadioGroup.class);
    target.tv_boardprice = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_boardprice, "field 'tv_boardprice'", TextView.class);
    target.tv_shipping_price = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_shipping_price, "field 'tv_shipping_price'", TextView.class);
    target.tv_price_total = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_price_total, "field 'tv_price_total'", TextView.class);
    target.tv_manufacturing_date = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.tv_manufacturing_date, "field 'tv_manufacturing_date'", TextView.class);
    // One lookup serves both the field and the click binding; the view is then cast to Button for
    // the field.
    view = Utils.findRequiredView(source, com.evlevo.droidpcb.R.id.bt_next, "field 'bt_next' and method 'onNextClicked'");
    target.bt_next = Utils.castView(view, com.evlevo.droidpcb.R.id.bt_next, "field 'bt_next'", Button.class);
    btNextView = view;
    // DebouncingOnClickListener ignores a repeat click posted before the previous one has been
    // handled, so a double tap on Next runs onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClicked(clicked);
      }
    });
    target.rb_hobby = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.rb_hobby, "field 'rb_hobby'", RadioButton.class);
    target.rb_standard = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.rb_standard, "field 'rb_standard'", RadioButton.class);
    target.linlay_drc_error = Utils.findRequiredViewAsType(source, com.evlevo.droidpcb.R.id.linlay_drc_error, "field 'linlay_drc_error'", LinearLayout.class);
    // ib_boardtype has no field in the activity; it is bound only for its click method.
    view = Utils.findRequiredView(source, com.evlevo.droidpcb.R.id.ib_boardtype, "method 'onBoardTypeInfoClicked'");
    boardTypeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBoardTypeInfoClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.evlevo.droidpcb.R.id.ib_order_error_info, "method 'onDrcErrorInfoButtonClicked'");
    drcErrorInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDrcErrorInfoButtonClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PCBOrderActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so this binding cannot be used again.
    this.target = null;

    target.mToolbar = null;
    target.container = null;
    target.order_project_name = null;
    target.order_board_size_x = null;
    target.order_board_size_y = null;
    target.order_errormessage = null;
    target.et_numberofboards = null;
    target.rg_pcbtype = null;
    target.tv_boardprice = null;
    target.tv_shipping_price = null;
    target.tv_price_total = null;
    target.tv_manufacturing_date = null;
    target.bt_next = null;
    target.rb_hobby = null;
    target.rb_standard = null;
    target.linlay_drc_error = null;

    // Listeners are removed so the views no longer call into the released activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
    boardTypeInfoView.setOnClickListener(null);
    boardTypeInfoView = null;
    drcErrorInfoView.setOnClickListener(null);
    drcErrorInfoView = null;
  }
}
