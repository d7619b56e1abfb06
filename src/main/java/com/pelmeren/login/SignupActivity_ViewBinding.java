/*
 * Sets each @BindView field of SignupActivity from the layout and clears them all on unbind. No
 * listeners are added here; SignupActivity sets its own in onCreate. The one-argument constructor
 * searches from the activity's decor view, so it must run after setContentView.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.evlevo.droidpcb.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, so a layout without
    // one of these ids fails when binding, not later.
    target.mSignupImageView = Utils.findRequiredViewAsType(source, R.id.signup_image_circle, "field 'mSignupImageView'", CircleImageView.class);
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", ShowHidePasswordEditText.class);
    target._passwordText2 = Utils.findRequiredViewAsType(source, R.id.input_password_2, "field '_passwordText2'", ShowHidePasswordEditText.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signupButton'", Button.class);
    target._loginLink = Utils.findRequiredViewAsType(source, R.id.link_login, "field '_loginLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // The target reference is the only state. Setting it to null marks the binding cleared, and a
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes the activity's references to the views in this layout.
    target.mSignupImageView = null;
    target._nameText = null;
    target._emailText = null;
    target._passwordText = null;
    target._passwordText2 = null;
    target._signupButton = null;
    target._loginLink = null;
  }
}
