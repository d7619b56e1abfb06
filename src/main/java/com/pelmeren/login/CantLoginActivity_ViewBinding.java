/*
 * Wires CantLoginActivity's two click handlers to views found under a root view, and detaches them
 * again on unbind. The one-argument constructor searches the activity's whole window from its
 * decor view. Each listener is a DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class CantLoginActivity_ViewBinding implements Unbinder {
  private CantLoginActivity target;

  private View view2131296901;

  private View view2131296337;

  @UiThread
  public CantLoginActivity_ViewBinding(CantLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CantLoginActivity_ViewBinding(final CantLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_contactus, "method 'openEmail'");
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_got_it, "method 'onGotItClicked'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind fail fast; removing the listeners means the
    // views no longer call back into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296901.setOnClickListener(null);
    view2131296901 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
  }
}
