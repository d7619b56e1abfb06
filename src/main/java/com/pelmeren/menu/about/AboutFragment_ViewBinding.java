/*
 * Connects `AboutFragment`'s annotated fields and click handlers to views in its inflated layout,
 * and later undoes that connection. The constructor looks up each view by ID under the given root.
 * Required lookups fail with the quoted description when a view is missing, while the menu lookup
 * may leave the field null. The three button views are kept so that `unbind` can remove their
 * listeners. `unbind` may run only once per instance.
 */
package com.pelmeren.menu.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.evlevo.droidpcb.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * `target` is set to null in `unbind`, and that null value marks the binding as already cleared.
   */
  private AboutFragment target;

  /**
   * These three fields hold the email, Facebook and Twitter button views in that order, so their
   * listeners can be detached later.
   */
  private View view2131296489;

  private View view2131296490;

  private View view2131296492;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // The quoted string names the method or field that needed this view; it appears in the error
    // when the ID is absent.
    view = Utils.findRequiredView(source, R.id.fab_about_email, "method 'openEmail'");
    target.fab_email = Utils.castView(view, R.id.fab_about_email, "field 'fab_email'", FloatingActionButton.class);
    view2131296489 = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so `openEmail` does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_about_facebook, "method 'openFacebook'");
    target.fab_facebook = Utils.castView(view, R.id.fab_about_facebook, "field 'fab_facebook'", FloatingActionButton.class);
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_about_twitter, "method 'openTwitter'");
    target.fab_twitter = Utils.castView(view, R.id.fab_about_twitter, "field 'fab_twitter'", FloatingActionButton.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTwitter();
      }
    });
    // This is the only optional lookup here, so `fab_menu` is null when the layout lacks that ID,
    // matching its `@Nullable` field.
    target.fab_menu = Utils.findOptionalViewAsType(source, R.id.fab_about_menu, "field 'fab_menu'", FloatingActionMenu.class);
    target.tv_link_tnc = Utils.findRequiredViewAsType(source, R.id.tv_link_tnc, "field 'tv_link_tnc'", TextView.class);
    target.tv_link_privacy = Utils.findRequiredViewAsType(source, R.id.tv_link_privacy, "field 'tv_link_privacy'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second call throws instead of clearing the same bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab_email = null;
    target.fab_facebook = null;
    target.fab_twitter = null;
    target.fab_menu = null;
    target.tv_link_tnc = null;
    target.tv_link_privacy = null;

    // The anonymous listeners capture `target`, so they are removed to stop the views holding on
    // to the fragment.
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
  }
}
