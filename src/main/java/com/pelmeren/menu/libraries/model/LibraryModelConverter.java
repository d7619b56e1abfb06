/*
 * Static helpers that convert lists between greenDAO entities and API model objects in both
 * directions. Entity-to-model conversion goes through the model constructors that take an entity,
 * and model-to-entity conversion goes through getPcbLibrary or getPcbComponent. Each helper keeps
 * the input order and builds a new LinkedList. A null input returns null rather than an empty
 * list, while an empty input returns an empty list.
 */
package com.pelmeren.menu.libraries.model;

import com.pelmeren.dao.PCB_Component;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import java.util.LinkedList;
import java.util.List;

public class LibraryModelConverter {
    public static List<LibraryModel> pcbLibraryToLibraryModel(List<PCB_Library> libraries) {
        if (libraries != null) {
            List<LibraryModel> result = new LinkedList<>();
            for (PCB_Library library : libraries) {
                result.add(new LibraryModel(library));
            }
            return result;
        } else {
            return null;
        }
    }

    public static List<PCB_Library> libraryModelToPcb_Library(List<LibraryModel> libModels) {
        if (libModels != null) {
            List<PCB_Library> result = new LinkedList<>();
            for (LibraryModel libModel : libModels) {
                result.add(libModel.getPcbLibrary());
            }
            return result;
        } else {
            return null;
        }
    }

    public static List<ComponentModel> pcbComponentToComponentModel(List<PCB_Component> components) {
        if (components != null) {
            List<ComponentModel> result = new LinkedList<>();
            for (PCB_Component component : components) {
                result.add(new ComponentModel(component));
            }
            return result;
        } else {
            return null;
        }
    }

    public static List<PCB_Component> componentModelToPcb_Component(List<ComponentModel> componentModels) {
        if (componentModels != null) {
            List<PCB_Component> result = new LinkedList<>();
            for (ComponentModel componentModel : componentModels) {
                result.add(componentModel.getPcbComponent());
            }
            return result;
        } else {
            return null;
        }
    }
}
