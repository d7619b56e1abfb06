/*
 * Wires LoginActivity's two buttons to loginWithGoogle and signupWithPCBAcc through debouncing
 * click listeners and keeps each button so unbind can detach it. No fields are bound. unbind
 * throws if called a second time.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used only as the already-unbound marker; no fields on it are assigned.
   */
  private LoginActivity target;

  private View viewLoginWithGoogle;
  private View viewSignupWithPcbAcc;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing button id throws, so the layout must contain both buttons.
    view = Utils.findRequiredView(source, R.id.btn_loginwithgoogle, "method 'loginWithGoogle'");
    viewLoginWithGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginWithGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginwithpcbacc, "method 'signupWithPCBAcc'");
    viewSignupWithPcbAcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.signupWithPCBAcc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unlike the other bindings, there are no target fields to null, only the two listeners to
    // detach.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewLoginWithGoogle.setOnClickListener(null);
    viewLoginWithGoogle = null;
    viewSignupWithPcbAcc.setOnClickListener(null);
    viewSignupWithPcbAcc = null;
  }
}
