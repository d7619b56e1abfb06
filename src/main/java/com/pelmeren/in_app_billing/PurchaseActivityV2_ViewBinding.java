/*
 * Connects PurchaseActivityV2's three button fields to views in its layout and routes clicks on
 * the pro and premium buttons to onProClick and onPremiumClick. The one-argument constructor
 * searches the activity's decor view, and the two-argument one does the lookups, failing if an id
 * is missing or of the wrong type. unbind undoes this once by nulling the fields and removing both
 * listeners; a second call throws.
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

public class PurchaseActivityV2_ViewBinding implements Unbinder {
  private PurchaseActivityV2 target;

  private View proClickView;
  private View premiumClickView;

  @UiThread
  public PurchaseActivityV2_ViewBinding(PurchaseActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseActivityV2_ViewBinding(final PurchaseActivityV2 target, View source) {
    this.target = target;

    View view;
    // The free button is only assigned to its field and gets no click listener.
    target.btnFree = Utils.findRequiredViewAsType(source, R.id.btn_purchase_free, "field 'btnFree'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_purchase_pro, "field 'btnPro' and method 'onProClick'");
    target.btnPro = Utils.castView(view, R.id.btn_purchase_pro, "field 'btnPro'", Button.class);
    proClickView = view;
    // The debouncing listener ignores further debounced clicks until the current one has been
    // handled, so two quick taps in the same pass call onProClick once.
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
    PurchaseActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the null check above rejects any second unbind.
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
