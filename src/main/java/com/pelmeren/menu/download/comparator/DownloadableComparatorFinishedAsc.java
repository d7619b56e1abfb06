/*
 * Orders Downloadable items by finish date, oldest first; any exception while comparing, such as a
 * null date, returns -1.
 */
package com.pelmeren.menu.download.comparator;

import com.pelmeren.menu.download.model.Downloadable;

import java.util.Comparator;

public class DownloadableComparatorFinishedAsc implements Comparator<Downloadable> {
    @Override
    public int compare(Downloadable a, Downloadable b) {
        try {
            return a.getFinished().compareTo(b.getFinished());
        } catch (Exception ex) {
            return -1;
        }
    }
}
