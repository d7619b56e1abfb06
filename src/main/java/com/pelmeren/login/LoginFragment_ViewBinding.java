/*
 * Fills LoginFragment's view fields from an inflated layout and clears them again. The constructor
 * looks up each id under the given root and casts the view to the field's type;
 * Utils.findRequiredViewAsType fails, naming the quoted field, when a view is missing or of
 * another type. unbind sets the same six fields back to null.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.evlevo.droidpcb.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", AutoCompleteTextView.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", ShowHidePasswordEditText.class);
    target._loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_loginButton'", AppCompatButton.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.link_signup, "field '_signupButton'", AppCompatButton.class);
    target._forgotpwlink = Utils.findRequiredViewAsType(source, R.id.link_forgot_password, "field '_forgotpwlink'", TextView.class);
    target._cantlogin = Utils.findRequiredViewAsType(source, R.id.link_cant_login, "field '_cantlogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The target reference works as the bound flag: null means unbind already ran, so a second
    // call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._signupButton = null;
    target._forgotpwlink = null;
    target._cantlogin = null;
  }
}
