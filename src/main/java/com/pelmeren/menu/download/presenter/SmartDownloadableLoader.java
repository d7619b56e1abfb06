/*
 * Fills a card list adapter with downloadables from local storage, the network, or both. Local
 * items are read and shown at once on the calling thread. Network items are fetched on an
 * AsyncTask, and entries whose uuid matches a local one are dropped and handed to
 * ProjectRepository. DownloadRepository then merges and sorts what is left, and onPostExecute
 * replaces the adapter contents and posts an event that ends the pull-to-refresh spinner.
 */
package com.pelmeren.menu.download.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.download.view.DownloadFragment;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A new instance is made for each load. It holds the adapter to fill and an optional fragment that
 * is told to refresh its empty-state layout.
 */
public class SmartDownloadableLoader {

    //region Vars

    public static final String LOGTAG = "SmartDownloadableLoader";

    private Context context;
    private MaterialListAdapter adapter;
    private DownloadFragment downloadFragment;
    //endregion

    //region Constructor

    public SmartDownloadableLoader(Context context, MaterialListAdapter adapter, DownloadFragment downloadFragment) {
        this.context = context;
        this.adapter = adapter;
        this.downloadFragment = downloadFragment;
        PcbLog.d(LOGTAG, "new instance created.");
    }
    //endregion

    //region public methods

    public void loadDownloadables(LoadingType type, DownloadFileDataSource.Sort sort) {
        PcbLog.d(LOGTAG, "loading downloadables with type " + type.toString() + " and sorting order " + sort.toString());

        // Clears any selection and the selection view through DownloadRepository before the list
        // is rebuilt.
        DownloadRepository.getInstance().clearAllSelectionAndSwithchToNormalView();

        // Final so the background task can read it. It is filled before that task starts and stays
        // empty for NETWORK, so the merge then gets no local items.
        final List<Downloadable> localList = new LinkedList<>();

        if (LoadingType.LOCAL.equals(type) || LoadingType.BOTH.equals(type)) {
            PcbLog.d(LOGTAG, " -> loading local files ...");

            localList.addAll(DownloadRepository.getInstance().getDownloadablesFromLocal());

            // Local cards appear at once, before any network result arrives; with BOTH they are
            // replaced again in onPostExecute.
            adapter.clearAll();
            adapter.addAll(DownloadRepository.getInstance().getCardList(localList));
            adapter.notifyDataSetChanged();

            // With BOTH the empty-state refresh is left to onPostExecute, after the merged list is
            // shown.
            if(LoadingType.LOCAL.equals(type) && downloadFragment != null) {
                downloadFragment.refreshEmptyLayout();
            }

            PcbLog.d(LOGTAG, " -> local files: " + localList.size());
        }

        if (LoadingType.NETWORK.equals(type) || LoadingType.BOTH.equals(type)) {
            // loading from network in async mode and if ready show data to user
            AsyncTask<Void, Void, List<Downloadable>> networkLoader = new AsyncTask<Void, Void, List<Downloadable>>() {

                @Override
                protected List<Downloadable> doInBackground(Void... voids) {
                    PcbLog.d(LOGTAG, " -> loading network downloadables ...");

                    // Runs off the main thread; a null result is logged as 0 files.
                    List<Downloadable> networkList = DownloadRepository.getInstance().getDownloadablesFromNetwork();
                    PcbLog.d(LOGTAG, " -> network files: " + (networkList == null ? 0 : networkList.size()));

                    // Removes from networkList every entry whose uuid matches a local one, so the
                    // merge receives those items only through localList.
                    processListComparationAndRemoveDownloadedFromNetwork(localList, networkList);

                    // everything ready now we need to prepare the combined list for display
                    List<Downloadable> sortedMergedList = DownloadRepository.getInstance().mergeLists(localList, networkList, sort);
                    return sortedMergedList;
                }

                @Override
                protected void onPostExecute(List<Downloadable> mergedDownloadables) {
                    // Runs on the main thread, so the adapter can be cleared and refilled here.
                    super.onPostExecute(mergedDownloadables);

                    adapter.clearAll();
                    adapter.addAll(DownloadRepository.getInstance().getCardList(mergedDownloadables));
                    adapter.notifyDataSetChanged();
                    if(downloadFragment != null) {
                        downloadFragment.refreshEmptyLayout();
                    }

                    // Tells DownloadFragment to stop the pull-to-refresh spinner. It is posted
                    // only after a network load, so a LOCAL load never sends it.
                    EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW, null, null));
                }
            };

            // execute returns immediately, so loadDownloadables returns before the network list
            // arrives.
            networkLoader.execute();
        }
    }

    /**
     * Example: local uuids {a, b} and network uuids {b, c}. b is found, collected and removed from
     * networkList, which leaves {c}, and then b is passed on for removal. A null networkList finds
     * nothing and stays untouched.
     */
    private void processListComparationAndRemoveDownloadedFromNetwork(List<Downloadable> localList, List<Downloadable> networkList) {
        // both lists passed in, compare by uuid and remove duplicated downloadables from network list
        PcbLog.d(LOGTAG, " -> processing data merge by uuid ...");
        List<Downloadable> duplicated = new LinkedList<>();
        for (Downloadable local : localList) {
            Downloadable foundDownloadable = findDownloadableByUuid(local.getUuid(), networkList);
            if (foundDownloadable != null) {
                duplicated.add(foundDownloadable);
                // Removing from networkList does not disturb the loop, which walks localList.
                networkList.remove(foundDownloadable);
            }
        }

        if (duplicated.size() > 0) {
            removeDownloadablesFromNetwork(duplicated);
        }
    }

    /**
     * Hands each duplicate network entry to ProjectRepository.removeDownloadable, one call per
     * entry.
     */
    private void removeDownloadablesFromNetwork(List<Downloadable> downloadables) {
        PcbLog.d(LOGTAG, " -> duplicated downloadables: " + downloadables.size());
        for (Downloadable d : downloadables) {
            PcbLog.d(LOGTAG, " -> -> removing: " + d.getUuid());
            ProjectRepository.getInstance().removeDownloadable(d);
        }
    }

    /**
     * Linear search that returns the first entry with an equal uuid. It returns null for a null
     * uuid, a null list or no match, and entries with a null uuid never match.
     */
    private Downloadable findDownloadableByUuid(String uuid, List<Downloadable> list) {
        if(uuid == null) return null;
        if(list == null) return null;

        for (Downloadable d : list) {
            if (uuid.equals(d.getUuid())) {
                return d;
            }
        }

        return null;
    }
    //endregion

    public enum LoadingType {
        /**
         * BOTH runs the local and the network branch, while LOCAL and NETWORK each run only one.
         */
        LOCAL, NETWORK, BOTH
    }
}
