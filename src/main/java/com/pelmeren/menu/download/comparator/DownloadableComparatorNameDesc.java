/*
 * Orders Downloadable items by name in reverse, comparing b's name to a's; any exception, such as
 * a null name, returns -1.
 */
package com.pelmeren.menu.download.comparator;

import com.pelmeren.menu.download.model.Downloadable;

import java.util.Comparator;

public class DownloadableComparatorNameDesc implements Comparator<Downloadable> {
    @Override
    public int compare(Downloadable a, Downloadable b) {
        try {
            return b.getName().compareTo(a.getName());
        } catch (Exception ex) {
            return -1;
        }

    }
}
