/*
 * Orders Downloadable items by creation date, oldest first; any exception while comparing, such as
 * a null date, returns -1.
 */
package com.pelmeren.menu.download.comparator;

import com.pelmeren.menu.download.model.Downloadable;

import java.util.Comparator;

public class DownloadableComparatorCreatedAsc implements Comparator<Downloadable> {
    @Override
    public int compare(Downloadable a, Downloadable b) {
        try {
            return a.getCreated().compareTo(b.getCreated());
        } catch (Exception ex) {
            return -1;
        }
    }
}
