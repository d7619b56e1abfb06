/*
 * Connects PurchaseActivity's three button fields to views in its layout and sends clicks on the
 * pro and premium buttons to onProClick and onPremiumClick. The single-argument constructor uses
 * the activity's decor view as the search root, and the two-argument one does the lookups,
 * throwing if an id is absent or not a Button. unbind reverses all of it once by nulling the
 * fields and detaching both listeners; calling it again throws.
 */
package com.pelmeren.in_app_billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
  private PurchaseActivity target;

  private View proClickView;
  private View premiumClickView;

  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
    this.target = target;

    View view;
    // Only a field is set for the free button; it gets no click handler.
    target.btnFree = Utils.findRequiredViewAsType(source, R.id.btn_purchase_free, "field 'btnFree'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_purchase_pro, "field 'btnPro' and method 'onProClick'");
    target.btnPro = Utils.castView(view, R.id.btn_purchase_pro, "field 'btnPro'", Button.class);
    proClickView = view;
    // Debouncing drops further debounced clicks until this one is processed, so a quick double tap
    // runs onProClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_purchase_premium, "field 'btnPremium' and method 'onPremiumClick'");
    target.btnPremium = Utils.castView(view, R.id.btn_purchase_premium, "field 'btnPremium'", Button.class);
    premiumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the check above reject any repeated unbind.
    this.target = null;

    target.btnFree = null;
    target.btnPro = null;
    target.btnPremium = null;

    proClickView.setOnClickListener(null);
    proClickView = null;
    premiumClickView.setOnClickListener(null);
    premiumClickView = null;
  }
}
