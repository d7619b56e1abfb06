/*
 * Orders Downloadable items by creation date, newest first, by comparing b's date to a's; any
 * exception returns -1.
 */
package com.pelmeren.menu.download.comparator;

import com.pelmeren.menu.download.model.Downloadable;

import java.util.Comparator;

public class DownloadableComparatorCreatedDesc implements Comparator<Downloadable> {
    @Override
    public int compare(Downloadable a, Downloadable b) {
        try {
            return b.getCreated().compareTo(a.getCreated());
        } catch (Exception ex) {
            return -1;
        }
    }
}
