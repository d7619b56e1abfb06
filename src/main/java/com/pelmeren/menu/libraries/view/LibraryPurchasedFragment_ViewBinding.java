/*
 * Binds LibraryPurchasedFragment's list view to its layout when constructed and clears it on
 * unbind, chaining to the base-class binding for the inherited fields.
 */
package com.pelmeren.menu.libraries.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.evlevo.droidpcb.R;

public class LibraryPurchasedFragment_ViewBinding extends LibraryBaseFragment_ViewBinding {
  private LibraryPurchasedFragment target;

  @UiThread
  public LibraryPurchasedFragment_ViewBinding(LibraryPurchasedFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view found is not a MaterialListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.library_material_listview, "field 'mListView'", MaterialListView.class);
  }

  @Override
  public void unbind() {
    LibraryPurchasedFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
