/*
 * Fills ForgotPasswordActivity's inputEmail and btnSend fields from views under a root view. It
 * also routes clicks on the send button to onSendButtonClick through a debouncing listener. unbind
 * nulls both fields and removes the listener; a second call throws IllegalStateException.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view2131296336;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an
    // AutoCompleteTextView, so a layout mismatch fails at bind time.
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.forgott_pass_input_email, "field 'inputEmail'", AutoCompleteTextView.class);
    // One lookup serves both the btnSend field and the click handler: the button is found once,
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_forgott_pass_send, "field 'btnSend' and method 'onSendButtonClick'");
    target.btnSend = Utils.castView(view, R.id.btn_forgott_pass_send, "field 'btnSend'", Button.class);
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the activity's fields be cleared after this.target has been nulled.
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEmail = null;
    target.btnSend = null;

    view2131296336.setOnClickListener(null);
    view2131296336 = null;
  }
}
