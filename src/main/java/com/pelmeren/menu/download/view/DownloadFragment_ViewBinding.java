/*
 * Connects DownloadFragment's view fields to views under a given root. The list view and the
 * background are required, so the lookup fails if either is missing, while the refresh layout and
 * the ad view are optional and stay null when absent. unbind nulls all four fields and can run
 * only once per binding.
 */
package com.pelmeren.menu.download.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.gms.ads.AdView;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    // Kept so unbind can reach the same fragment later.
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.material_listview, "field 'mListView'", MaterialListView.class);
    target.backgroundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.download_backgroundrelativelayout, "field 'backgroundRelativeLayout'", ListViewBackgroundRelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.download_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    // A second unbind finds target already null and throws, which is why DownloadFragment nulls
    // its Unbinder after the call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.backgroundRelativeLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mAdView = null;
  }
}
