/*
 * Copies views from an inflated layout into a ProjectSharedWithMeFragment's fields and later
 * clears them again. The constructor resolves each view by id under source. unbind() drops the
 * fragment reference and nulls the same fields, and it may run only once per binding object.
 */
package com.pelmeren.menu.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

public class ProjectSharedWithMeFragment_ViewBinding implements Unbinder {
  private ProjectSharedWithMeFragment target;

  @UiThread
  public ProjectSharedWithMeFragment_ViewBinding(ProjectSharedWithMeFragment target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent under source or the view has another type.
    // Optional lookups leave the field null when the view is absent, so the fragment must check
    // those fields before use.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.material_listview, "field 'mListView'", MaterialListView.class);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.project_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    target.backgroundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.project_bg_relative_layout, "field 'backgroundRelativeLayout'", ListViewBackgroundRelativeLayout.class);
    target.mMenubutton = Utils.findOptionalViewAsType(source, R.id.fab_project_menu, "field 'mMenubutton'", FloatingActionMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSharedWithMeFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mAdView = null;
    target.backgroundRelativeLayout = null;
    target.mMenubutton = null;
  }
}
