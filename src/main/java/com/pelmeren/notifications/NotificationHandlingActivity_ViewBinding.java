/*
 * Connects NotificationHandlingActivity's two TextView fields to views in its layout and clears
 * them again. The one-argument constructor searches the window's decor view; unbind nulls both
 * fields and works once per binding.
 */
package com.pelmeren.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlevo.droidpcb.R;

public class NotificationHandlingActivity_ViewBinding implements Unbinder {
  private NotificationHandlingActivity target;

  @UiThread
  public NotificationHandlingActivity_ViewBinding(NotificationHandlingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationHandlingActivity_ViewBinding(NotificationHandlingActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view is not a TextView; the quoted
    // field name appears in that error.
    target.tv_notification_title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'tv_notification_title'", TextView.class);
    target.tv_notification_message = Utils.findRequiredViewAsType(source, R.id.tv_notification_message, "field 'tv_notification_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationHandlingActivity target = this.target;
    // A second unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_notification_title = null;
    target.tv_notification_message = null;
  }
}
