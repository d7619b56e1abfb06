/*
 * Binds ProfileMainFragment to its layout. The pager, tabs and action menu are optional lookups
 * that stay null when missing, while the edit button and the three action buttons are required and
 * throw if absent. The logout, change email and change password buttons get debouncing listeners
 * that call the fragment's handlers, and the buttons are kept in fields so unbind can detach those
 * listeners after nulling the fragment's view fields. unbind clears target first, so a second call
 * throws IllegalStateException.
 */
package com.pelmeren.menu.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.evlevo.droidpcb.R;

public class ProfileMainFragment_ViewBinding implements Unbinder {
  private ProfileMainFragment target;

  private View view2131296341;

  private View view2131296329;

  private View view2131296348;

  @UiThread
  public ProfileMainFragment_ViewBinding(final ProfileMainFragment target, View source) {
    this.target = target;

    View view;
    // An optional lookup returns null when the id is absent, matching the @Nullable fields, but
    // still throws if the view found has another type.
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.profile_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findOptionalViewAsType(source, R.id.profile_tabs, "field 'mTabs'", TabLayout.class);
    target.mFloatingActionMenu = Utils.findOptionalViewAsType(source, R.id.fab_profile_menu, "field 'mFloatingActionMenu'", FloatingActionMenu.class);
    target.mEditButton = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mEditButton'", FloatingActionButton.class);
    // A method-only binding with no fragment field; the view is kept here only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onLogoutButtonPressed'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_changeemail, "method 'onChangeEmailPressed'");
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeEmailPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pw, "method 'onChangePasswordPressed'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabs = null;
    target.mFloatingActionMenu = null;
    target.mEditButton = null;

    // Detaching the listeners means the buttons no longer reference the fragment through them.
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
  }
}
