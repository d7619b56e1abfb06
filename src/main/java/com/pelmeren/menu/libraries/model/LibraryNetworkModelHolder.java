/*
 * Pairs a decoded LibraryModel with its component list, as decodeJsonResponse fills it. Both
 * fields start null, and the list stays null when the response had no usable components. toString
 * prints both through their own toString.
 */
package com.pelmeren.menu.libraries.model;

import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import java.util.List;

public class LibraryNetworkModelHolder {

  private LibraryModel libraryModel;
  private List<ComponentModel> componentModelList;

  public LibraryModel getLibraryModel() {
    return libraryModel;
  }

  public void setLibraryModel(LibraryModel libraryModel) {
    this.libraryModel = libraryModel;
  }

  public List<ComponentModel> getComponentModelList() {
    return componentModelList;
  }

  public void setComponentModelList(List<ComponentModel> componentModelList) {
    this.componentModelList = componentModelList;
  }

  @Override
  public String toString() {
    return "LibraryNetworkModelHolder{" +
               "libraryModel=" + libraryModel +
               ", componentModelList=" + componentModelList +
               '}';
  }
}
