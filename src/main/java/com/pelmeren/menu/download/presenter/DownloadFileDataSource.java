/*
 * Lists the files in the exports directory given by PcbDownloader and wraps each one in a
 * Downloadable. It then sorts the list with the comparator picked from the Sort value, or newest
 * first when no sort is given. Any failure while listing gives an empty list instead of an
 * exception. Deletion acts directly on the wrapped file and only logs thrown exceptions.
 */
package com.pelmeren.menu.download.presenter;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.menu.download.comparator.DownloadableComparatorCreatedAsc;
import com.pelmeren.menu.download.comparator.DownloadableComparatorCreatedDesc;
import com.pelmeren.menu.download.comparator.DownloadableComparatorNameAsc;
import com.pelmeren.menu.download.comparator.DownloadableComparatorNameDesc;
import com.pelmeren.menu.download.model.Downloadable;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DownloadFileDataSource {

    public static final String LOGTAG = "DownloadFileDataSource";

    public enum Sort {
        NAME_ASC,
        NAME_DESC,
        DATE_ASC,
        DATE_DESC
    }

    public List<Downloadable> getDownloadables(Sort sort) {
        Sort _sort = sort;

        // A null sort falls back to DATE_DESC, so getComparator always gets one of its four
        // handled values from this path.
        if(_sort==null) _sort = Sort.DATE_DESC;

        List<File> files = listFiles();

        return sortDownloadables(asDownloadableList(files),_sort);
    }


    private List<Downloadable> sortDownloadables(List<Downloadable> downloadables, Sort sort){

        Collections.sort(downloadables, getComparator(sort));

        return downloadables;
    }


    public Comparator<Downloadable> getComparator(Sort sort) {
        if(Sort.NAME_ASC.equals(sort)){
            return new DownloadableComparatorNameAsc();
        } else if(Sort.NAME_DESC.equals(sort)){
            return new DownloadableComparatorNameDesc();
        } else if(Sort.DATE_ASC.equals(sort)){
            return new DownloadableComparatorCreatedAsc();
        } else if(Sort.DATE_DESC.equals(sort)){
            return new DownloadableComparatorCreatedDesc();
        }

        // Reached only for a null sort. Collections.sort with a null comparator falls back to the
        // natural ordering of the elements.
        return null;
    }

    private List<Downloadable> asDownloadableList(List<File> files) {

        List<Downloadable> downloadables = new LinkedList<Downloadable>();

        for(File file : files){
            downloadables.add(new Downloadable(file));
        }

        return downloadables;
    }

    private List<File> listFiles(){

        try {
            String path = PcbDownloader.getExportsDirectory(true);

            PcbLog.d("Files", "Path: " + path);
            File f = new File(path);
            // File.listFiles returns null when the path is not a readable directory. Arrays.asList
            // then throws, and the catch turns that into an empty list.
            return Arrays.asList(f.listFiles());
        } catch (Exception e){
            return new LinkedList<File>();
        }
    }

    public void delete(Downloadable downloadable){

        try {
            // The boolean result of File.delete is ignored, so only thrown exceptions are logged.
            downloadable.getFile().delete();
        } catch (Exception e){
            PcbLog.d(LOGTAG,"can't delete file from disk");
        }

    }
}
