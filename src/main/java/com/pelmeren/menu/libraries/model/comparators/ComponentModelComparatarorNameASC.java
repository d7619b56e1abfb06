/*
 * Orders components by name alphabetically, ignoring letter case, so that for example "resistor"
 * and "Resistor" compare as equal.
 */
package com.pelmeren.menu.libraries.model.comparators;

import com.pelmeren.menu.libraries.model.pojo.ComponentModel;

import java.util.Comparator;

public class ComponentModelComparatarorNameASC implements Comparator<ComponentModel> {


    @Override
    public int compare(ComponentModel first, ComponentModel second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    }
}
