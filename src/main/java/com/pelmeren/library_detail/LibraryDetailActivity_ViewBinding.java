/*
 * Connects LibraryDetailActivity's annotated fields to views found under a source view, and wires
 * the download button to the activity's onClick through a debouncing listener. The swipe layout
 * and the button are looked up as required views, while the list, image and two title views are
 * optional and may be left null. unbind clears every field and the click listener, and can succeed
 * only once.
 */
package com.pelmeren.library_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.evlevo.droidpcb.R;

public class LibraryDetailActivity_ViewBinding implements Unbinder {
  private LibraryDetailActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view2131296574;

  @UiThread
  public LibraryDetailActivity_ViewBinding(LibraryDetailActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LibraryDetailActivity_ViewBinding(final LibraryDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lib_detail_material_listview, "field 'mListView'", MaterialListView.class);
    target.mLibImage = Utils.findOptionalViewAsType(source, R.id.lib_detail_image, "field 'mLibImage'", ImageView.class);
    // Found once as a required view for the click method, then cast to fill the field as well.
    view = Utils.findRequiredView(source, R.id.lib_detail_fab_download, "method 'onClick'");
    target.fabDownload = Utils.castView(view, R.id.lib_detail_fab_download, "field 'fabDownload'", FloatingActionButton.class);
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lib_detail_swiperefresh, "field 'mSwipeRefreshLayout'", PullRefreshLayout.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_library_title, "field 'tvTitle'", TextView.class);
    target.toolBarTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'toolBarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryDetailActivity target = this.target;
    // target is nulled by the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLibImage = null;
    target.fabDownload = null;
    target.mSwipeRefreshLayout = null;
    target.tvTitle = null;
    target.toolBarTitle = null;

    view2131296574.setOnClickListener(null);
    view2131296574 = null;
  }
}
