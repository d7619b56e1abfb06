/*
 * Loads the libraries of one type into that type's list view. It first reads the local database
 * when the type allows offline use, then refreshes from the network in a background task. One
 * shared instance holds the presenter, view pager, per-type list views, background layouts and
 * loading flags, and callers fill these through updateComponents; loadLibraries returns early
 * until isFullyInitialised sees a presenter and a view pager. When the task finishes, on the UI
 * thread, it redraws the list, clears that type's loading flag, stops the refresh of the fragment
 * recorded by getIsLoadingInProgress and posts a libraries-loaded event.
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
import com.pelmeren.menu.libraries.view.LibraryBaseFragment;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SmartLibraryLoaderV2
{
    private static final String LOGTAG = "SmartLibraryLoaderV2";

    // -- SINGLETON

    private static SmartLibraryLoaderV2 ourInstance;

    /**
     * Returns the shared instance and creates it only on the first call, so later calls get the
     * same object and its stored components.
     */
    public static SmartLibraryLoaderV2 newInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new SmartLibraryLoaderV2();
        }
        return ourInstance;
    }

    /**
     * Same lazy creation as newInstance, which it delegates to.
     */
    public static SmartLibraryLoaderV2 getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = newInstance();
        }
        return ourInstance;
    }


    // -- MEMBERS
    private LibraryPresenter                          presenter;

    private ViewPager                                 viewPager;

    /**
     * Cleared to null at the start of every loadLibraries call, so a selection from before a
     * reload is dropped.
     */
    private LibraryModel                              currentLibraryModel;

    private Map<LibraryModel.Type, MaterialListView>               listViewMap                = new HashMap<>();

    /**
     * True from just before the network task starts until its onPostExecute runs; a type with no
     * entry counts as not loading.
     */
    private Map<LibraryModel.Type, Boolean>                        loadingInProgressMap       = new HashMap<>();

    private Map<LibraryModel.Type, ListViewBackgroundRelativeLayout> bgLayoutMap;

    /**
     * Set only as a side effect of getIsLoadingInProgress; used to stop the pull-to-refresh
     * indicator once the network task ends.
     */
    private LibraryBaseFragment                       currentFragment;


    private SmartLibraryLoaderV2()
    {
        bgLayoutMap = new HashMap<>();
    }

    // -- METHODS

    public void loadLibraries(LibraryModel.Type type)
    {
        loadLibraries(type, false);
    }

    /**
     * Shows local data at once for offline-capable types, then always starts the network step,
     * which redraws again when it completes.
     */
    public void loadLibraries(LibraryModel.Type type, boolean resetComponents)
    {

        // stop loading if not fully instantiated
        if (!isFullyInitialised())
        {
            return;
        }

        // just created libraries are loaded as own libraries
        if(LibraryModel.Type.JUST_CREATED.equals(type))
        {
            // The synchronizer runs the uuid alignment for a just-created library only under OWN,
            // so mapping JUST_CREATED to OWN here makes that step run.
            type = LibraryModel.Type.OWN;
        }

        // reinitialize singletons with the last activity
        SingletonInitializer.reinitialize(LastActivityHolder.getActivity());

        // reset current library
        currentLibraryModel = null;

        // ## step1 : load libs and sync
        if (type.isUseOffline())
        {
            PcbLog.d(LOGTAG, "loading libraries from LOCAL DB ...");
            loadLibrariesFromLocalDb(type);
        }
        else
        {
            // The list keeps its previous content until onPostExecute draws the network result.
            PcbLog.d(LOGTAG, "loading libraries OFFLINE denied. please wait, the list will be updated from network by async task ...");
        }

        // ## step2 : sync with remote and update listViewElements
        syncLibrariesWithNetwork(type);

        // Stamped as soon as the task is started, so the date is also set when the device is
        // offline or the later sync fails.
        ConnectionHelper.getInstance().setLastSyncDate(new Date());


        PcbLog.d(LOGTAG, "Loading FINISHED. please note, the network async task may be still in progress !");
    }

    private void loadLibrariesFromLocalDb(LibraryModel.Type type)
    {
        //load data from local DB
        List<Card> cards = presenter.loadLibrariesFromDb(type);

        //update UI components
        presenter.drawLibrariesFromCardsOnUI(cards, getListView(type), bgLayoutMap.get(type), type);

    }

    private void syncLibrariesWithNetwork(final LibraryModel.Type type)
    {
        if (!ConnectionHelper.getInstance().isOnline())
        {
            // Offline: no task is started and no loading flag is set; the presenter only refreshes
            // the layout of what is already shown.
            presenter.updateLayout(type, getListView(type), bgLayoutMap.get(type));
            return;
        }
        PcbLog.d(LOGTAG, "loading libraries from NETWORK for type " + type);

        // Set before execute so that a fragment polling getIsLoadingInProgress during the network
        // call sees true.
        loadingInProgressMap.put(type,Boolean.TRUE);

        new AsyncTask<Void, Void, List<LibraryModel>>()
        {

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                PcbLog.d(LOGTAG, "Library sync started UI");

            }

            @Override
            protected List<LibraryModel> doInBackground(Void... params)
            {
                PcbLog.d(LOGTAG, "Library sync started BG");

                // Runs on the background thread, which the synchronizer requires. It returns the
                // network list only for CLOUD; for other types, and on network failure, it returns
                // null and writes its results to the database instead.
                List<LibraryModel> libraryModels =  SmartLibrarySynchronizerV2.getInstance().synchronizeLibraries(type);

                PcbLog.d(LOGTAG, "Library sync finished BG");

                return libraryModels;
            }


            @Override
            protected void onPostExecute(List<LibraryModel> data)
            {
                super.onPostExecute(data);

                // Offline-capable types are redrawn from the database the synchronizer just
                // updated. Other types are drawn from the returned models, which are null unless
                // the type is CLOUD and the network call succeeded.
                if(type.isUseOffline())
                {
                    loadLibrariesFromLocalDb(type);
                }
                else
                {
                    //update UI components
                    presenter.drawLibrariesFromModelsOnUI(data, getListView(type), bgLayoutMap.get(type), type);
                }

                loadingInProgressMap.put(type,Boolean.FALSE);

                // Stop the refreshing indicator
                try
                {
                    // currentFragment is null if getIsLoadingInProgress was never called; the
                    // catch absorbs that and any other failure so the event below is still posted.
                    currentFragment.stopRefresh();
                }
                catch (Exception ignored){}
                // Posted after every finished task, including one whose sync returned null.
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.NETWORK_LIBRARIES_LOADED_DATABASE_UPDATED, null, null));


                PcbLog.d(LOGTAG, "Library sync finished UI");
            }

        }.execute();
    }








    // -- STATE METHODS

    public SmartLibraryLoaderV2 updateComponents(MaterialListView _listView, LibraryPresenter _presenter,
                                                 ViewPager _viewPager, LibraryModel.Type type, ListViewBackgroundRelativeLayout bgLayout)
    {
        // Each null argument leaves the stored value unchanged, so a caller can update only some
        // components. The list view is stored only when a type is given, and that includes a null
        // list view.
        if (_presenter != null)
        {
            presenter = _presenter;
        }
        if (_viewPager != null)
        {
            viewPager = _viewPager;
        }
        if(type != null)
        {
            addListView(type, _listView);
        }
        if(bgLayout != null)
        {
            bgLayoutMap.put(type, bgLayout);
        }

        return this;
    }

    /**
     * Needs only the presenter and the view pager; list views and background layouts may still be
     * missing. The log names each missing member.
     */
    public boolean isFullyInitialised()
    {
        boolean initialized = true;
        StringBuilder msg = new StringBuilder();

        if (presenter == null)
        {
            msg.append("presenter is NULL;");
            initialized = false;
        }
        if (viewPager == null)
        {
            msg.append("viewPager is NULL;");
            initialized = false;
        }

        if (!initialized)
        {
            PcbLog.d(LOGTAG, "is not fully initialised [" + msg.toString() + "]");
        }

        return initialized;
    }


    // -- GETTERs a SETTERs

    public LibraryPresenter getPresenter()
    {
        return presenter;
    }

    public void setPresenter(LibraryPresenter _presenter)
    {
        presenter = _presenter;
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }

    public void setViewPager(ViewPager _viewPager)
    {
        viewPager = _viewPager;
    }

    public LibraryModel getCurrentLibraryModel()
    {
        return currentLibraryModel;
    }

    public void setCurrentLibraryModel(LibraryModel _currentLibraryModel)
    {
        currentLibraryModel = _currentLibraryModel;
    }

    public void addListView(LibraryModel.Type t, MaterialListView _listView)
    {
        if(listViewMap == null)
        {
            listViewMap = new HashMap<>();
        }
        listViewMap.put(t, _listView);
    }

    public MaterialListView getListView(LibraryModel.Type t)
    {
        if(listViewMap == null)
        {
            return null;
        }
        return listViewMap.get(t);
    }

    /**
     * Reading the flag also records the caller's fragment, which the running task uses to stop its
     * refresh indicator.
     */
    public Boolean getIsLoadingInProgress(LibraryModel.Type type, LibraryBaseFragment currentFragment)
    {
        if(loadingInProgressMap == null)
        {
            return Boolean.FALSE;
        }
        Boolean result = loadingInProgressMap.get(type);
        result = result == null ? Boolean.FALSE : result;
        this.currentFragment = currentFragment;

        return result;
    }

    /**
     * Pairs a database list and a network list of libraries.
     */
    private class ListHolder
    {
        private List<LibraryModel> libsDb;
        private List<LibraryModel> libsNet;

        public ListHolder(List<LibraryModel> libsDb, List<LibraryModel> libsNet)
        {
            this.libsDb = libsDb;
            this.libsNet = libsNet;
        }

        public List<LibraryModel> getLibsDb()
        {
            return libsDb;
        }

        public void setLibsDb(List<LibraryModel> libsDb)
        {
            this.libsDb = libsDb;
        }

        public List<LibraryModel> getLibsNet()
        {
            return libsNet;
        }

        public void setLibsNet(List<LibraryModel> libsNet)
        {
            this.libsNet = libsNet;
        }
    }

}
