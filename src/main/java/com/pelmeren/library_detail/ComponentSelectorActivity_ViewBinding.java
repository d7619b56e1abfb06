/*
 * Connects a ComponentSelectorActivity to its views. The constructor looks up the toolbar under
 * the given root (by default the window's decor view) and stores it in the activity's mToolbar;
 * unbind clears that field and this binding's target.
 */
package com.pelmeren.library_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

/**
 * Fills the picker's toolbar field; it stays null when the layout lacks it.
 */
public class ComponentSelectorActivity_ViewBinding implements Unbinder {
  private ComponentSelectorActivity target;

  @UiThread
  public ComponentSelectorActivity_ViewBinding(ComponentSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComponentSelectorActivity_ViewBinding(ComponentSelectorActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComponentSelectorActivity target = this.target;
    // unbind may run only once, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
