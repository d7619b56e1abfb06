/*
 * Connects PreLoginActivity's two buttons to its @OnClick methods and disconnects them again. The
 * one-argument constructor binds against the window's decor view. The other looks up each id under
 * the given root, keeps the view in a field and sets a DebouncingOnClickListener that forwards to
 * the handler. unbind clears the target, removes both listeners and the kept views, and throws if
 * called again.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class PreLoginActivity_ViewBinding implements Unbinder {
  private PreLoginActivity target;

  /**
   * Kept only so that unbind can remove this button's listener later.
   */
  private View view2131296320;

  private View view2131296327;

  @UiThread
  public PreLoginActivity_ViewBinding(PreLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreLoginActivity_ViewBinding(final PreLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_newuser, "method 'onNewUserBtnClicked'");
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewUserBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_already_user, "method 'onAlreadyUserBtnClicked'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlreadyUserBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
