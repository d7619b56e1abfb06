/*
 * Extends the base binding. The parent binds the swipe and background views first, then the CLOUD
 * list view is bound as a required view.
 */
package com.pelmeren.menu.libraries.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.evlevo.droidpcb.R;

public class LibraryCloudFragment_ViewBinding extends LibraryBaseFragment_ViewBinding {
  private LibraryCloudFragment target;

  @UiThread
  public LibraryCloudFragment_ViewBinding(LibraryCloudFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.library_material_listview, "field 'mListView'", MaterialListView.class);
  }

  @Override
  public void unbind() {
    LibraryCloudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears this class's own field before the parent clears and nulls its fields.
    target.mListView = null;

    super.unbind();
  }
}
