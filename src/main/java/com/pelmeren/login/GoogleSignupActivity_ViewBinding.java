/*
 * Binds GoogleSignupActivity's views by looking up each required view in the source hierarchy and
 * assigning it to the activity's public fields. It also routes clicks on the signup button to
 * onSignupClick. The one-argument constructor uses the window's decor view, so it only works after
 * setContentView. unbind nulls the fields, detaches the listener and throws if it is called a
 * second time.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.evlevo.droidpcb.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoogleSignupActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound marker: unbind sets it to null, and a null value makes a repeated unbind
   * throw.
   */
  private GoogleSignupActivity target;

  /**
   * Kept only so unbind can detach the click listener from the button.
   */
  private View viewSignup;

  @UiThread
  public GoogleSignupActivity_ViewBinding(GoogleSignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleSignupActivity_ViewBinding(final GoogleSignupActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, so the layout must contain all five views
    // with these types.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'etPassword'", ShowHidePasswordEditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.input_password_2, "field 'etPassword2'", ShowHidePasswordEditText.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_google_signup_email, "field 'tvEmail'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_google_signup_name, "field 'tvName'", TextView.class);
    target.iv_profileImage = Utils.findRequiredViewAsType(source, R.id.iv_google_signup_profile, "field 'iv_profileImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_signup, "method 'onSignupClick'");
    viewSignup = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps does not finish the
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignupClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleSignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.etPassword2 = null;
    target.tvEmail = null;
    target.tvName = null;
    target.iv_profileImage = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    viewSignup.setOnClickListener(null);
    viewSignup = null;
  }
}
