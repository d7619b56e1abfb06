/*
 * Connects SignupActivityV2's annotated fields to their views and the Google button to
 * loginWithGoogle, and undoes both on unbind. The one-argument constructor looks up views in the
 * window's decor view. Unbind may run only once; a second call throws.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class SignupActivityV2_ViewBinding implements Unbinder {
  private SignupActivityV2 target;

  /**
   * Kept so that unbind can remove the click listener from the Google button.
   */
  private View view2131296339;

  @UiThread
  public SignupActivityV2_ViewBinding(SignupActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivityV2_ViewBinding(final SignupActivityV2 target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, and names the field in the message.
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree_tnc, "field 'cb_agree'", CheckBox.class);
    target.tv_agree_tnc = Utils.findRequiredViewAsType(source, R.id.tv_agree_tnc, "field 'tv_agree_tnc'", TextView.class);
    target.tv_link_tnc = Utils.findRequiredViewAsType(source, R.id.tv_link_tnc, "field 'tv_link_tnc'", TextView.class);
    target.tv_link_privacy = Utils.findRequiredViewAsType(source, R.id.tv_link_privacy, "field 'tv_link_privacy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_loginwithgoogle, "method 'loginWithGoogle'");
    view2131296339 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the next frame, so a
    // double tap runs loginWithGoogle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithGoogle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivityV2 target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_agree = null;
    target.tv_agree_tnc = null;
    target.tv_link_tnc = null;
    target.tv_link_privacy = null;

    view2131296339.setOnClickListener(null);
    view2131296339 = null;
  }
}
