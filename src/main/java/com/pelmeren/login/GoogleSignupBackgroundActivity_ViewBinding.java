/*
 * Looks up GoogleSignupBackgroundActivity's progress bar in the source view, by default the
 * window's decor view, and assigns it to the activity's field. unbind nulls that field and throws
 * when called a second time.
 */
package com.pelmeren.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class GoogleSignupBackgroundActivity_ViewBinding implements Unbinder {
  private GoogleSignupBackgroundActivity target;

  @UiThread
  public GoogleSignupBackgroundActivity_ViewBinding(GoogleSignupBackgroundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleSignupBackgroundActivity_ViewBinding(GoogleSignupBackgroundActivity target,
      View source) {
    this.target = target;

    // The field is package-private, so this class has to stay in the activity's package. A missing
    // view or a view of another type throws.
    target.pb_googlesignup = Utils.findRequiredViewAsType(source, R.id.pb_google_signup, "field 'pb_googlesignup'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleSignupBackgroundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb_googlesignup = null;
  }
}
