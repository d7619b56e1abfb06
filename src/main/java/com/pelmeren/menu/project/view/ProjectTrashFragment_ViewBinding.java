/*
 * Connects a ProjectTrashFragment to its inflated views. The constructor fills the fragment's view
 * fields and attaches click handlers to the remove-all and undelete-all buttons. unbind() clears
 * those fields and detaches the handlers. The two clicked views are kept in fields so unbind can
 * reach them again, and unbind may be called only once.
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

public class ProjectTrashFragment_ViewBinding implements Unbinder {
  private ProjectTrashFragment target;

  /**
   * Holds the remove-all view for unbind; view2131296502 does the same for the undelete-all view.
   */
  private View view2131296501;

  private View view2131296502;

  @UiThread
  public ProjectTrashFragment_ViewBinding(final ProjectTrashFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.material_listview, "field 'mListView'", MaterialListView.class);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.project_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    target.backgroundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.project_bg_relative_layout, "field 'backgroundRelativeLayout'", ListViewBackgroundRelativeLayout.class);
    target.mMenubutton = Utils.findOptionalViewAsType(source, R.id.fab_project_menu, "field 'mMenubutton'", FloatingActionMenu.class);
    target.mImportButton = Utils.findOptionalViewAsType(source, R.id.fab_project_import, "field 'mImportButton'", FloatingActionButton.class);
    target.mNewProject = Utils.findOptionalViewAsType(source, R.id.fab_project_newproject, "field 'mNewProject'", FloatingActionButton.class);
    // This is a required lookup because a click method is attached to the view. Binding throws
    // when the id is missing, even though the fragment marks mFabRemoveAll @Nullable. castView
    // then checks that the view is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fab_project_trash_removeall, "method 'removeAll'");
    target.mFabRemoveAll = Utils.castView(view, R.id.fab_project_trash_removeall, "field 'mFabRemoveAll'", FloatingActionButton.class);
    view2131296501 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls removeAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_project_trash_undeleteall, "method 'undeleteAll'");
    target.mFabUndoAll = Utils.castView(view, R.id.fab_project_trash_undeleteall, "field 'mFabUndoAll'", FloatingActionButton.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undeleteAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectTrashFragment target = this.target;
    // Fails on a second call, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mAdView = null;
    target.backgroundRelativeLayout = null;
    target.mMenubutton = null;
    target.mImportButton = null;
    target.mNewProject = null;
    target.mFabRemoveAll = null;
    target.mFabUndoAll = null;

    // The listeners capture target. Removing them stops the retained views from keeping the
    // fragment reachable or calling into it after unbind.
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
  }
}
