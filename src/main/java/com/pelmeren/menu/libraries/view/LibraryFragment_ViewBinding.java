/*
 * Connects LibraryFragment's fields to the inflated layout. The list view, pager and tab strip are
 * optional and stay null when absent, while the ad view and add button must exist. The button gets
 * a debounced click listener that calls createNewLibrary, and unbind nulls every field and
 * detaches that listener.
 */
package com.pelmeren.menu.libraries.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.evlevo.droidpcb.R;

public class LibraryFragment_ViewBinding implements Unbinder {
  private LibraryFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's button field is
   * cleared.
   */
  private View fabView;

  @UiThread
  public LibraryFragment_ViewBinding(final LibraryFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findOptionalViewAsType(source, R.id.material_listview, "field 'mListView'", MaterialListView.class);
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.library_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findOptionalViewAsType(source, R.id.library_tabs, "field 'mTabs'", TabLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.fab_library_new, "field 'fab_addnewlib' and method 'createNewLibrary'");
    target.fab_addnewlib = Utils.castView(view, R.id.fab_library_new, "field 'fab_addnewlib'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession, so one tap
    // triggers createNewLibrary once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.createNewLibrary();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryFragment target = this.target;
    // A second unbind throws instead of touching a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mViewPager = null;
    target.mTabs = null;
    target.mAdView = null;
    target.fab_addnewlib = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
