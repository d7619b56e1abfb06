/*
 * Wires the views of ExporterBaseActivity from a root view into its fields and attaches the export
 * button's click handler; unbind clears them again. The one-argument constructor uses the window's
 * decor view as root, so the layout must already be set.
 */
package com.pelmeren.exporter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.evlevo.droidpcb.R;

public class ExporterBaseActivity_ViewBinding implements Unbinder {
  private ExporterBaseActivity target;

  private View fabExportView;

  @UiThread
  public ExporterBaseActivity_ViewBinding(ExporterBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExporterBaseActivity_ViewBinding(final ExporterBaseActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the view is missing. The button view is kept so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.fab_export, "field 'fab_export' and method 'buttonpress'");
    target.fab_export = Utils.castView(view, R.id.fab_export, "field 'fab_export'", FloatingActionButton.class);
    fabExportView = view;
    // The debouncing listener drops rapid repeated clicks before forwarding to buttonpress.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonpress();
      }
    });
    // The optional lookup leaves the field null when the layout has no such view.
    target.mCoordianatorLayout = Utils.findOptionalViewAsType(source, R.id.coordinatorlayout, "field 'mCoordianatorLayout'", CoordinatorLayout.class);
    target.exportercontent_frame = Utils.findRequiredViewAsType(source, R.id.exportercontent_frame, "field 'exportercontent_frame'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExporterBaseActivity target = this.target;
    // A second unbind fails, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab_export = null;
    target.mCoordianatorLayout = null;
    target.exportercontent_frame = null;
    target.mToolbar = null;

    fabExportView.setOnClickListener(null);
    fabExportView = null;
  }
}
