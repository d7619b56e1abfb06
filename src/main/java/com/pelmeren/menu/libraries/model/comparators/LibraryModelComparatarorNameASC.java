/*
 * Orders libraries alphabetically by name, ignoring case, except that a library of type
 * JUST_CREATED is placed ahead of every other library.
 */
package com.pelmeren.menu.libraries.model.comparators;

import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import java.util.Comparator;

public class LibraryModelComparatarorNameASC implements Comparator<LibraryModel> {


    @Override
    public int compare(LibraryModel first, LibraryModel second) {
        // the just-created library always sorts first
        if(LibraryModel.Type.JUST_CREATED.equals(first.getType())){
            return -1;
        }
        if(LibraryModel.Type.JUST_CREATED.equals(second.getType())){
            return 1;
        }
        // When neither library is just-created, they are compared by name alone, ignoring case, as
        // for components.
        return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    }
}
