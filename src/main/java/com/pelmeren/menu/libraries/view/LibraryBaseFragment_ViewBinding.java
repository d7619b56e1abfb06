/*
 * Connects LibraryBaseFragment's swipe layout and background view to views found in the inflated
 * layout, and fails if either id is missing or has another type. unbind clears both fields again.
 */
package com.pelmeren.menu.libraries.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

public class LibraryBaseFragment_ViewBinding implements Unbinder {
  private LibraryBaseFragment target;

  @UiThread
  public LibraryBaseFragment_ViewBinding(LibraryBaseFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.library_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.backgroundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.library_bg_relative_layout, "field 'backgroundRelativeLayout'", ListViewBackgroundRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryBaseFragment target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching a
    // target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.backgroundRelativeLayout = null;
  }
}
