/*
 * Connects a ProfileAddressesFragment to the views of its inflated layout. The constructor looks
 * up each required view under source, casts it to the field's type and stores it on the fragment.
 * It also wires the two edit image buttons to the fragment's click handlers through debouncing
 * listeners. unbind reverses this: it nulls every view field on the fragment and detaches both
 * click listeners, so the fragment no longer holds the views. The constructor must run before the
 * fragment reads its view fields, and unbind may run only once per binding, since a second call
 * throws IllegalStateException.
 */
package com.pelmeren.menu.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class ProfileAddressesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills; unbind sets it to null, and that null then marks
   * the binding as already cleared.
   */
  private ProfileAddressesFragment target;

  /**
   * Keeps the shipping edit button so unbind can remove the click listener set on it; the
   * fragment's own field for the button is nulled separately.
   */
  private View view2131296522;

  /**
   * Keeps the billing edit button for the same reason, so unbind can detach its listener.
   */
  private View view2131296517;

  @UiThread
  public ProfileAddressesFragment_ViewBinding(final ProfileAddressesFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent under
    // source or the view has another type, so a layout mismatch shows up at bind time rather than
    // as a later null dereference.
    target.card_billing_address = Utils.findRequiredViewAsType(source, R.id.card_billing_address, "field 'card_billing_address'", CardView.class);
    target.cb_ship_and_bill_same = Utils.findRequiredViewAsType(source, R.id.cb_ship_and_bill_same, "field 'cb_ship_and_bill_same'", CheckBox.class);
    target.tv_addr_shipping_fullname = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_fullname, "field 'tv_addr_shipping_fullname'", TextView.class);
    target.tv_addr_shipping_email = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_email, "field 'tv_addr_shipping_email'", TextView.class);
    target.tv_addr_shipping_phone = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_phone, "field 'tv_addr_shipping_phone'", TextView.class);
    target.tv_addr_shipping_line1 = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_line1, "field 'tv_addr_shipping_line1'", TextView.class);
    target.tv_addr_shipping_line2 = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_line2, "field 'tv_addr_shipping_line2'", TextView.class);
    target.tv_addr_shipping_zipcode = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_zipcode, "field 'tv_addr_shipping_zipcode'", TextView.class);
    target.tv_addr_shipping_city = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_city, "field 'tv_addr_shipping_city'", TextView.class);
    target.tv_addr_shipping_county = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_county, "field 'tv_addr_shipping_county'", TextView.class);
    target.tv_addr_shipping_country = Utils.findRequiredViewAsType(source, R.id.tv_addr_shipping_country, "field 'tv_addr_shipping_country'", TextView.class);
    target.tv_addr_billing_fullname = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_fullname, "field 'tv_addr_billing_fullname'", TextView.class);
    target.tv_addr_billing_email = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_email, "field 'tv_addr_billing_email'", TextView.class);
    target.tv_addr_billing_phone = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_phone, "field 'tv_addr_billing_phone'", TextView.class);
    target.tv_addr_billing_line1 = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_line1, "field 'tv_addr_billing_line1'", TextView.class);
    target.tv_addr_billing_line2 = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_line2, "field 'tv_addr_billing_line2'", TextView.class);
    target.tv_addr_billing_zipcode = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_zipcode, "field 'tv_addr_billing_zipcode'", TextView.class);
    target.tv_addr_billing_city = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_city, "field 'tv_addr_billing_city'", TextView.class);
    target.tv_addr_billing_county = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_county, "field 'tv_addr_billing_county'", TextView.class);
    target.tv_addr_billing_country = Utils.findRequiredViewAsType(source, R.id.tv_addr_billing_country, "field 'tv_addr_billing_country'", TextView.class);
    // The button is fetched once as a plain View, then cast into the field and kept for listener
    // removal, so one lookup serves both uses; the description names both the field and the method
    // so a failure message points to either.
    view = Utils.findRequiredView(source, R.id.ib_shipping_edit, "field 'ib_shipping_edit' and method 'onShippingEditSignClicked'");
    target.ib_shipping_edit = Utils.castView(view, R.id.ib_shipping_edit, "field 'ib_shipping_edit'", ImageButton.class);
    view2131296522 = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
    // click's re-enable has run on the main thread, so a quick double tap reaches
    // onShippingEditSignClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShippingEditSignClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_billing_edit, "field 'ib_billing_edit' and method 'onBillingEditSignClicked'");
    target.ib_billing_edit = Utils.castView(view, R.id.ib_billing_edit, "field 'ib_billing_edit'", ImageButton.class);
    view2131296517 = view;
    // Same debouncing as for the shipping button, here forwarding to onBillingEditSignClicked with
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillingEditSignClicked(p0);
      }
    });
    target.linlay_billing_address = Utils.findRequiredViewAsType(source, R.id.linlay_billing_address, "field 'linlay_billing_address'", LinearLayout.class);
    target.linlay_shipping_address = Utils.findRequiredViewAsType(source, R.id.linlay_shipping_address, "field 'linlay_shipping_address'", LinearLayout.class);
    target.rellay_shipping_address_empty = Utils.findRequiredViewAsType(source, R.id.rellay_shipping_address_empty, "field 'rellay_shipping_address_empty'", RelativeLayout.class);
    target.rellay_billing_address_empty = Utils.findRequiredViewAsType(source, R.id.rellay_billing_address_empty, "field 'rellay_billing_address_empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAddressesFragment target = this.target;
    // Reading target into a local and then clearing the field first makes a second unbind call
    // fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to views of the old layout; any
    // fragment code that reads them after unbind gets null.
    target.card_billing_address = null;
    target.cb_ship_and_bill_same = null;
    target.tv_addr_shipping_fullname = null;
    target.tv_addr_shipping_email = null;
    target.tv_addr_shipping_phone = null;
    target.tv_addr_shipping_line1 = null;
    target.tv_addr_shipping_line2 = null;
    target.tv_addr_shipping_zipcode = null;
    target.tv_addr_shipping_city = null;
    target.tv_addr_shipping_county = null;
    target.tv_addr_shipping_country = null;
    target.tv_addr_billing_fullname = null;
    target.tv_addr_billing_email = null;
    target.tv_addr_billing_phone = null;
    target.tv_addr_billing_line1 = null;
    target.tv_addr_billing_line2 = null;
    target.tv_addr_billing_zipcode = null;
    target.tv_addr_billing_city = null;
    target.tv_addr_billing_county = null;
    target.tv_addr_billing_country = null;
    target.ib_shipping_edit = null;
    target.ib_billing_edit = null;
    target.linlay_billing_address = null;
    target.linlay_shipping_address = null;
    target.rellay_shipping_address_empty = null;
    target.rellay_billing_address_empty = null;

    // The anonymous listeners capture target, so they are detached from the kept buttons as well;
    // otherwise the views would still reach the fragment.
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
  }
}
