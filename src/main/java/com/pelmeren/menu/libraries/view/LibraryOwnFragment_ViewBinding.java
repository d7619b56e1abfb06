/*
 * Binds LibraryOwnFragment's list view to its layout when constructed and clears it on unbind,
 * chaining to the base-class binding for the inherited fields.
 */
package com.pelmeren.menu.libraries.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.evlevo.droidpcb.R;

public class LibraryOwnFragment_ViewBinding extends LibraryBaseFragment_ViewBinding {
  private LibraryOwnFragment target;

  @UiThread
  public LibraryOwnFragment_ViewBinding(LibraryOwnFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a MaterialListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.library_material_listview, "field 'mListView'", MaterialListView.class);
  }

  @Override
  public void unbind() {
    LibraryOwnFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
