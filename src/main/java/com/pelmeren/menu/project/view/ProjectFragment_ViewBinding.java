/*
 * Connects ProjectFragment's fields to views inside a root view and sends clicks on the import and
 * new-project buttons to their handler methods. The constructor looks up each view. A required
 * lookup fails with an error naming the field if its view is missing, while an optional lookup
 * leaves the field null. unbind clears all nine fields and both click listeners, and a second call
 * throws.
 */
package com.pelmeren.menu.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

public class ProjectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null value to detect a repeated unbind.
   */
  private ProjectFragment target;

  /**
   * Holds the import button so unbind can remove its click listener.
   */
  private View view2131296498;

  /**
   * Holds the new-project button so unbind can remove its click listener.
   */
  private View view2131296500;

  @UiThread
  public ProjectFragment_ViewBinding(final ProjectFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.material_listview, "field 'mListView'", MaterialListView.class);
    target.mMenubutton = Utils.findOptionalViewAsType(source, R.id.fab_project_menu, "field 'mMenubutton'", FloatingActionMenu.class);
    // This view is looked up as required because a click method is bound to it. It is then cast to
    // the field's type.
    view = Utils.findRequiredView(source, R.id.fab_project_import, "method 'startImportProject'");
    target.mImportButton = Utils.castView(view, R.id.fab_project_import, "field 'mImportButton'", FloatingActionButton.class);
    view2131296498 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so startImportProject runs only once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startImportProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_project_newproject, "method 'createNewProject'");
    target.mNewProject = Utils.castView(view, R.id.fab_project_newproject, "field 'mNewProject'", FloatingActionButton.class);
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewProject();
      }
    });
    // These four views are optional. A missing view leaves its field null, which the fragment
    // checks before use.
    target.mFabRemoveAll = Utils.findOptionalViewAsType(source, R.id.fab_project_trash_removeall, "field 'mFabRemoveAll'", FloatingActionButton.class);
    target.mFabUndoAll = Utils.findOptionalViewAsType(source, R.id.fab_project_trash_undeleteall, "field 'mFabUndoAll'", FloatingActionButton.class);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.project_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    // Required, because refreshEmptyLayout uses this layout without checking for null.
    target.backgroundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.project_bg_relative_layout, "field 'backgroundRelativeLayout'", ListViewBackgroundRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectFragment target = this.target;
    // A repeated unbind fails loudly instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    target.mListView = null;
    target.mMenubutton = null;
    target.mImportButton = null;
    target.mNewProject = null;
    target.mFabRemoveAll = null;
    target.mFabUndoAll = null;
    target.mSwipeRefreshLayout = null;
    target.mAdView = null;
    target.backgroundRelativeLayout = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
  }
}
