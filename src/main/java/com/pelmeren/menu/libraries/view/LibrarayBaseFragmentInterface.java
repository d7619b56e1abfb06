/*
 * Contract the library pager uses on each tab fragment: list view, tab title, shown notice and
 * selected library.
 */
package com.pelmeren.menu.libraries.view;

import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

public interface LibrarayBaseFragmentInterface {
    MaterialListView getListView();
    String getTabName();
    void onFragmentShown();
    void setCurrentLibraryModel(LibraryModel currentLibraryModel);
}
