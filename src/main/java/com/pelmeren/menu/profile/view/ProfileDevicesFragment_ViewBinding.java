/*
 * Binds ProfileDevicesFragment's grid and pull-to-refresh layout from the inflated view, throwing
 * with the field's name if either view is missing or of another type. unbind nulls both fields and
 * clears target, so a second call throws IllegalStateException.
 */
package com.pelmeren.menu.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.evlevo.droidpcb.R;

public class ProfileDevicesFragment_ViewBinding implements Unbinder {
  private ProfileDevicesFragment target;

  @UiThread
  public ProfileDevicesFragment_ViewBinding(ProfileDevicesFragment target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mGridView'", GridView.class);
    target.mPullrePullRefresh = Utils.findRequiredViewAsType(source, R.id.profile_devices_swiperefresh, "field 'mPullrePullRefresh'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a null target marks the binding as already unbound.
    this.target = null;

    target.mGridView = null;
    target.mPullrePullRefresh = null;
  }
}
