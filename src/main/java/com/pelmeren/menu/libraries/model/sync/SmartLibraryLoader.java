/*
 * Loads the library lists for a LibraryModel.Type into per-type MaterialListViews. It first reads
 * the local database when the type allows offline use, then, if online, reads the network in an
 * AsyncTask. The shared instance must be given at least a presenter and a view pager through
 * updateComponents, or loadLibraries does nothing. The background stage reconciles the database
 * and server lists differently for each type: OWN drops inactive server entries, then pulls,
 * pushes or marks conflicts; DEFAULT pulls new and conflicted entries and deletes what
 * ListSynchronizer reports as pushable; CLOUD takes the server list as is. Results become cards on
 * the UI thread, and per-type loading flags and background layouts are updated.
 */
package com.pelmeren.menu.libraries.model.sync;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.LibraryPresenter;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.libraries.view.LibViewPagerAdapter;
import com.pelmeren.menu.libraries.view.LibraryBaseFragment;
import com.pelmeren.menu.synchronizable.ListSynchronizer;
import com.pelmeren.menu.synchronizable.Synchronizable;
import com.pelmeren.menu.synchronizable.SynchronizableResultHolder;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.ConnectionHelper;
import com.evlevo.droidpcb.R;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SmartLibraryLoader {

    // --------------------------------------------------------------------------------- LOG TAG
    private static final String LOGTAG = "SmartLibraryLoader";

    // --------------------------------------------------------------------------------- SINGLETON
    private static SmartLibraryLoader ourInstance;

    /**
     * Lazily creates the shared instance; getInstance returns null until this has been called
     * once.
     */
    public static SmartLibraryLoader newInstance() {
        if(ourInstance == null)
            ourInstance = new SmartLibraryLoader();
        return ourInstance;
    }

    public static SmartLibraryLoader getInstance() {
        return ourInstance;
    }

    private SmartLibraryLoader() { }

    // ------------------------------------------------------------------------------ COMPONENTS
    private LibraryPresenter presenter;
    private ViewPager viewPager;
    /**
     * The three maps are keyed by type; a type with no entry gives a null list view or layout,
     * which the load paths either skip or hit inside a caught try block.
     */
    private Map<LibraryModel.Type, MaterialListView> listViewMap = new HashMap<>();
    private Map<LibraryModel.Type, Boolean> loadingInProgressMap = new HashMap<>();
    private Map<LibraryModel.Type, ListViewBackgroundRelativeLayout> bgLayoutMap = new HashMap<>();
    private LibraryModel currentLibraryModel;
    /**
     * Set only through getIsLoadingInProgress and used in onPostExecute to stop the refresh
     * indicator.
     */
    private LibraryBaseFragment currentFragment;

    // --------------------------------------------------------------------------------- PUBLIC
    public void loadLibraries(LibraryModel.Type type) { loadLibraries(type, false); }

    /**
     * The early return leaves the lists, the loading flags and the last sync date untouched.
     * Otherwise a database load (if allowed) and a network load are both started, and the method
     * returns before the network task ends.
     */
    public void loadLibraries(LibraryModel.Type type, boolean forcedCreated) {

        // IMPORTANT REINITIALIZE - reinit context
        if(!isFullyInitialised())
            return;

        // Reinitialises the singletons against the last recorded activity before any presenter or
        // repository call below.
        SingletonInitializer.reinitialize(LastActivityHolder.getActivity());

        // Cleared on every load, so any model chosen earlier does not survive a reload.
        currentLibraryModel = null;

        // always first try to display data from offline db - if offline enable
        if(type.isUseOffline()) {
            PcbLog.d(LOGTAG, "loading libraries from LOCAL DB ...");
            loadLibrariesFromLocalDb(type);
        } else
            PcbLog.d(LOGTAG, "loading libraries OFFLINE denied. please wait, the list will be updated from network by async task ...");

        // Runs whatever the offline setting is; when offline it only refreshes the background
        // layout and starts no task.
        loadLibrariesFromNetwork(type);


        // Recorded when loading starts, also when offline, not when the network task finishes.
        ConnectionHelper.getInstance().setLastSyncDate(new Date());

        PcbLog.d(LOGTAG, "Loading FINISHED. please note, the network async task may be still in progress !");
    }

    private void loadLibrariesFromLocalDb(LibraryModel.Type type) {

        // Cards come ready-made from the presenter, unlike the network path, which converts models
        // to cards through LibraryRepository.
        List<Card> cardList = presenter.loadLibrariesFromDb(type);

        MaterialListView listView = getListView(type);
        // With no registered list view the cards are discarded and the background layout is not
        // updated.
        if(listView == null)
            return;

        // clearAll before addAll replaces the list contents instead of appending to the previous
        // cards.
        listView.getAdapter().clearAll();
        listView.getAdapter().addAll(cardList);
        listView.getAdapter().notifyDataSetChanged();

        try {
            // bgLayoutMap holds no entry for a type whose layout was never registered; the
            // resulting exception is caught and printed.
            bgLayoutMap.get(type).updateLayout(listView, getProperImage(type), getProperTextLine1(type), getProperTextLine2(type));

        } catch (Exception e) { e.printStackTrace(); }
    }

    private void loadLibrariesFromNetwork(LibraryModel.Type type) {

        // offline - only refresh the background layout and abort load attempt from network
        if(!ConnectionHelper.getInstance().isOnline()) {
            try {
                bgLayoutMap.get(type).updateLayout(getListView(type), getProperImage(type), getProperTextLine1(type), getProperTextLine2(type));
            } catch (Exception e) { e.printStackTrace(); }

            return;
        }

        PcbLog.d(LOGTAG, "loading libraries from NETWORK for type " + type);

        // Set before execute, so getIsLoadingInProgress reports true for this type until
        // onPostExecute resets it.
        loadingInProgressMap.put(type, true);
        new AsyncTask<Void, Void, List<LibraryModel>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                PcbLog.d(LOGTAG, "Library sync started UI");
            }

            @Override
            protected List<LibraryModel> doInBackground(Void... params) {

                PcbLog.d(LOGTAG, "Library sync started BG");

                // SYNC
                List<LibraryModel> updatedList = synchronizeLibrariesWithNetwork(type);

                PcbLog.d(LOGTAG, "Library sync finished BG");

                return updatedList;
            }

            @Override
            protected void onPostExecute(List<LibraryModel> updatedList) {
                super.onPostExecute(updatedList);

                // Runs on the UI thread and converts whatever list the sync returned (database,
                // server or reloaded) into cards.
                List<Card> cardList = LibraryRepository.getInstance().getCardList(updatedList);

                MaterialListView listView = getListView(type);

                // A missing list view skips only the card update; the background layout is still
                // updated, with a null list view.
                if(listView != null) {
                    listView.getAdapter().clearAll();
                    listView.getAdapter().addAll(cardList);
                    listView.getAdapter().notifyDataSetChanged();
                }

                try{
                    bgLayoutMap.get(type).updateLayout(listView, getProperImage(type), getProperTextLine1(type), getProperTextLine2(type));

                } catch (Exception e) { e.printStackTrace(); }


                // set loading in progress to FALSE
                loadingInProgressMap.put(type, false);

                // stop refresh indicator
                try {
                    // currentFragment is whichever fragment last called getIsLoadingInProgress,
                    // possibly for another type, or null; any exception here is swallowed.
                    currentFragment.stopRefresh();
                } catch (Exception ex) { }
                PcbLog.d(LOGTAG, "Library sync finished UI");

            }
        }.execute();
    }

    /**
     * True only for CLOUD while page index 2 is shown and the pager's adapter, cast to
     * LibViewPagerAdapter, returns a fragment for that page.
     */
    private boolean isRefreshingIndicatorNeeded(LibraryModel.Type type) {
        return LibraryModel.Type.CLOUD.equals(type) && viewPager != null
                && viewPager.getCurrentItem() == 2 && viewPager.getAdapter() != null
                && ((LibViewPagerAdapter) viewPager.getAdapter()).getFragment(viewPager.getCurrentItem()) != null;
    }

    /*
    * SYNCHRONIZES LIBRARIES WITH NETWORK
    * */
    private List<LibraryModel> synchronizeLibrariesWithNetwork(LibraryModel.Type type) {

        // 1. pobierz z bazy
        List<LibraryModel> viewListDb = LibraryRepository.getInstance().loadLibrariesFromDb(type);

        // 2. pobierz z sieci
        List<LibraryModel> serverListAll = LibraryRepository.getInstance().pullLibList(type);

        // A null server list means no server answer; the database list is returned unchanged and
        // nothing is pulled, pushed or deleted.
        if(serverListAll == null) {
            PcbLog.d(LOGTAG, "synchronizeLibrariesWithNetwork:: NO SERVER - NO SYNC :-)");
            return viewListDb;
        }

        // ZALEŻNIE OD TYPU, OBIEKTY BĘDĄ INACZEJ LICZONE
        if(LibraryModel.Type.OWN.equals(type))
            return snychronizeListsAsOwnLibraries(viewListDb, serverListAll, type);
        else if(LibraryModel.Type.DEFAULT.equals(type))
            return snychronizeListsAsDefaultLibraries(viewListDb, serverListAll, type);
        else if(LibraryModel.Type.CLOUD.equals(type))
            return serverListAll;
        else
            return null;
    }

    /**
     * The viewListDb argument is used only in the log line; the list that is synchronised is
     * re-read from the database after inactive libraries are deleted. The final reload lets the
     * caller see the effect of the pulls, pushes and conflict marks.
     */
    private List<LibraryModel> snychronizeListsAsOwnLibraries(List<LibraryModel> viewListDb, List<LibraryModel> serverListAll, LibraryModel.Type type) {

        PcbLog.d(LOGTAG, "syncing lists DB: " + viewListDb.size() + "  NET: " + serverListAll.size());

        // usuń del/notactive z viewList i serverList
        ListHolder listHolder = deleteLibrariesAndCleanLists(viewListDb, serverListAll, type);
        // A fresh database read taken after the deletions, so removed libraries cannot reappear as
        // pushable.
        List<LibraryModel> viewListDb2 = listHolder.getLibsDb();
        List<LibraryModel> serverListAll2 = listHolder.getLibsNet();

        // synchronize
        SynchronizableResultHolder resultHolder = ListSynchronizer.getInstance().snychronizeLibraryLists(viewListDb2, serverListAll2);

        // print result info
        PcbLog.d(LOGTAG, "Sync result: " + resultHolder.getResultInfo());

        // persistable localy and on server
        pullLibraries(resultHolder.getPersistableList(), type);

        // pushable to server
        pushLibraries(resultHolder.getPushableList());

        // conflicted
        markConflicted(resultHolder.getConflictList());

        return LibraryRepository.getInstance().loadLibrariesFromDb(type);
    }

    /**
     * Each item is cast to LibraryModel, then fetched from the server by UUID and type, then
     * passed to handleJustCreatedConflicted; the pull must come before that call.
     */
    private void pullLibraries(List<Synchronizable> pullable, LibraryModel.Type type) {
        PcbLog.d(LOGTAG, "pulling " + pullable.size() + " libraries from server ...");

        for (Synchronizable syn : pullable) {
            LibraryModel lib = (LibraryModel) syn;
            LibraryRepository.getInstance().pullLib(lib.getUuid(), type);

            LibraryRepository.getInstance().handleJustCreatedConflicted(lib);
        }
    }

    /**
     * Sends every library in the list to the server one at a time; the local database is not
     * re-read here.
     */
    private void pushLibraries(List<Synchronizable> pushable) {
        PcbLog.d(LOGTAG, "pushing " + pushable.size() + " libraries to server ...");

        for (Synchronizable syn : pushable) {
            LibraryModel lib = (LibraryModel) syn;
            LibraryRepository.getInstance().push(lib);
        }
    }

    /**
     * Each conflicting library is marked through the repository rather than overwritten locally or
     * remotely.
     */
    private void markConflicted(List<Synchronizable> conflicted) {
        PcbLog.d(LOGTAG, "marking " + conflicted.size() + " libraries as conflicted ...");

        for (Synchronizable syn : conflicted) {
            LibraryModel lib = (LibraryModel) syn;
            LibraryRepository.getInstance().markAsConflicted(lib);
        }
    }

    /**
     * Example: the server returns A (active), B (inactive, stored locally) and C (inactive, not
     * stored); the server list becomes [A], B is deleted locally with its components, and C is
     * ignored.
     */
    private ListHolder deleteLibrariesAndCleanLists(List<LibraryModel> libsDb, List<LibraryModel> libsNet, LibraryModel.Type type) {

        // ZRÓB ACTIVE LISTĘ
        List<LibraryModel> serverListSimple = new LinkedList<>();

        // keep active server libraries, delete inactive ones locally
        for(LibraryModel model : libsNet) {
            if(model.getActive())
                serverListSimple.add(model);
            else {
                // is there locally?
                LibraryModel localModel = LibraryRepository.getInstance().getByUuid(model.getUuid());

                // Only inactive libraries that exist locally are deleted; unknown UUIDs need no
                // action.
                if(localModel != null) {
                    PcbLog.d(LOGTAG, "removing library with all its components " + model.toString());

                    // remove library with all its components
                    LibraryRepository.getInstance().delete(localModel);
                }
            }
        }

        // do not filter localy - just take all DB
        List<LibraryModel> viewListSimple = LibraryRepository.getInstance().loadLibrariesFromDb(type);

        // Pairs the reloaded database list with the active-only server list.
        return new ListHolder(viewListSimple, serverListSimple);
    }

    /**
     * Deletes each listed library after looking it up locally by UUID; always returns null, which
     * the caller ignores.
     */
    private ListHolder deleteLibraries(List<Synchronizable> libsDelete) {

        // REMOVE THIS LIBS
        for (Synchronizable syn : libsDelete) {
            PcbLog.d(LOGTAG, "removing library with all its components " + syn.toString());
            LibraryRepository.getInstance().delete(LibraryRepository.getInstance().getByUuid(syn.getUuid()));
        }

        return null;
    }

    /**
     * The server is authoritative here: new entries and conflicts both take the server version,
     * and local entries reported as pushable are deleted rather than pushed. Pulls run before
     * deletions, and the database is re-read at the end.
     */
    private List<LibraryModel> snychronizeListsAsDefaultLibraries(List<LibraryModel> viewListDb, List<LibraryModel> serverListAll, LibraryModel.Type type) {

        PcbLog.d(LOGTAG, "syncing lists DB: " + viewListDb.size() + "  NET: " + serverListAll.size());

        // synchronize
        SynchronizableResultHolder resultHolder = ListSynchronizer.getInstance().snychronizeLibraryLists(viewListDb, serverListAll);

        // print result info
        PcbLog.d(LOGTAG, "Sync result: " + resultHolder.getResultInfo());

        // persistable from server -> to databse - ADD
        pullLibraries(resultHolder.getPersistableList(), type);

        // conflict - pull server version
        pullLibraries(resultHolder.getConflictList(), type);

        // pushable -> delete from DB
        deleteLibraries(resultHolder.getPushableList());

        return LibraryRepository.getInstance().loadLibrariesFromDb(type);
    }





    /**
     * A null presenter, view pager or layout keeps the previous value. A non-null type always
     * replaces its list view entry, even with a null listView, which makes later loads for that
     * type skip the list update. Returns this so calls can be chained.
     */
    public SmartLibraryLoader updateComponents(
            MaterialListView listView,
            LibraryPresenter presenter,
            ViewPager viewPager,
            LibraryModel.Type type,
            ListViewBackgroundRelativeLayout bgLayout) {

        if(presenter != null)
            this.presenter = presenter;

        if(viewPager != null)
            this.viewPager = viewPager;

        if(type != null)
            addListView(type, listView);

        if(bgLayout != null)
            bgLayoutMap.put(type, bgLayout);

        return this;
    }

    /**
     * Checks only the presenter and the view pager; list views and layouts may still be missing.
     * Collects every missing part into one log line.
     */
    public boolean isFullyInitialised() {
        boolean result = true;

        StringBuilder sb = new StringBuilder();

        if(presenter == null) {
            result = false;
            sb.append("presenter is NULL;");
        }

        if(viewPager == null) {
            result = false;
            sb.append("viewPager is NULL;");
        }

        if(!result)
            PcbLog.d(LOGTAG, "is not fully initialised [" + sb.toString() + "]");

        return result;
    }

    // ------------------------------------------------------------------------------ GETTERS/SETTERS
    public LibraryPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(LibraryPresenter presenter) {
        this.presenter = presenter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public LibraryModel getCurrentLibraryModel() {
        return currentLibraryModel;
    }

    public void setCurrentLibraryModel(LibraryModel currentLibraryModel) {
        this.currentLibraryModel = currentLibraryModel;
    }

    /**
     * Replaces any list view stored earlier under the same type.
     */
    public void addListView(LibraryModel.Type type, MaterialListView listView) {
        if(listViewMap == null)
            listViewMap = new HashMap<>();

        listViewMap.put(type, listView);
    }

    public MaterialListView getListView(LibraryModel.Type type) {
        if(listViewMap == null)
            return null;
        return listViewMap.get(type);
    }

    /**
     * Also stores the calling fragment so the network task can stop its refresh indicator. A type
     * that was never loaded reports FALSE.
     */
    public Boolean getIsLoadingInProgress(LibraryModel.Type type, LibraryBaseFragment currentFragment) {
        if(loadingInProgressMap == null)
            return false;

        Boolean result = loadingInProgressMap.get(type);
        if(result == null) result = Boolean.FALSE;

        this.currentFragment = currentFragment;
        return result;
    }

    /**
     * Each method maps the type to a resource id for the empty-list background; a type other than
     * OWN, DEFAULT or CLOUD gets the default text.
     */
    private int getProperTextLine1(LibraryModel.Type type) {
        if(LibraryModel.Type.OWN.equals(type))
            return R.string.emptyview_title_library_own;
        else if(LibraryModel.Type.DEFAULT.equals(type))
            return R.string.emptyview_title_library_downloaded;
        else if(LibraryModel.Type.CLOUD.equals(type))
            return R.string.emptyview_title_library_cloud;
        else
            return R.string.emptyview_title_default;
    }

    /**
     * OWN, DEFAULT and CLOUD share one drawable; any other type gets a second one.
     */
    private int getProperImage(LibraryModel.Type type) {
        if(LibraryModel.Type.OWN.equals(type))
            return R.drawable.ic_ev_projects;
        else if(LibraryModel.Type.DEFAULT.equals(type))
            return R.drawable.ic_ev_projects;
        else if(LibraryModel.Type.CLOUD.equals(type))
            return R.drawable.ic_ev_projects;
        else
            return R.drawable.ic_ev_expored_projects;
    }

    private int getProperTextLine2(LibraryModel.Type type) {
        if(LibraryModel.Type.OWN.equals(type))
            return R.string.emptyview_message_library_own;
        else if(LibraryModel.Type.DEFAULT.equals(type))
            return R.string.emptyview_message_library_downloaded;
        else if(LibraryModel.Type.CLOUD.equals(type))
            return R.string.emptyview_message_library_cloud;
        else
            return R.string.emptyview_message_default;
    }

    // ---------------------------------------------------------------------------- SUBCLASSES
    private class ListHolder {
        /**
         * Holds the two lists so deleteLibrariesAndCleanLists can return the database and server
         * lists together.
         */
        private List<LibraryModel> libsDb;
        private List<LibraryModel> libsNet;

        public ListHolder(List<LibraryModel> libsDb, List<LibraryModel> libsNet) {
            this.libsDb = libsDb;
            this.libsNet = libsNet;
        }

        public List<LibraryModel> getLibsDb() {
            return libsDb;
        }

        public void setLibsDb(List<LibraryModel> libsDb) {
            this.libsDb = libsDb;
        }

        public List<LibraryModel> getLibsNet() {
            return libsNet;
        }

        public void setLibsNet(List<LibraryModel> libsNet) {
            this.libsNet = libsNet;
        }
    }
}
