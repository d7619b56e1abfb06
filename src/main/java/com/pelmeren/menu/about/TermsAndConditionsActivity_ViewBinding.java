/*
 * Binds `TermsAndConditionsActivity`'s `WebView` field and clears it again. The one-argument
 * constructor uses the window's decor view as the root, so the lookup searches the activity's
 * whole view hierarchy.
 */
package com.pelmeren.menu.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
    this.target = target;

    // The lookup is optional, so `mWebView` is left null when the layout has no view with this ID.
    target.mWebView = Utils.findOptionalViewAsType(source, R.id.wv_termsandconditions, "field 'mWebView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // `target` is null only after a previous `unbind`, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
