/*
 * Singleton that fills a card list adapter with projects. loadProjects first draws cards from the
 * local database synchronously and then, if the device is online, starts a ProjectNetworkAsyncTask
 * that later redraws the list with the presenter's loaded cards. init must supply a non-null
 * adapter and presenter first, otherwise loading is logged and skipped. The full card list is
 * shared with the async task through listBeforeFiltering, and filterProjects draws from it.
 * Sorting redraws the cards currently shown in the adapter.
 */
package com.pelmeren.menu.project.model.sync;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectCardDrawer;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Main project loader
 */
public class SmartProjectLoader {
    private static final String LOGTAG = "SmartProjectLoader";

    //sort order and loader state
    public enum SortOrder {
        DATE_AZ, DATE_ZA, NAME_AZ, NAME_ZA
    }

    public enum State {
        NORMAL, DELETED, SHARED_WITH_ME
    }

    //singleton instance
    private static SmartProjectLoader ourInstance = new SmartProjectLoader();

    //attributes
    private ProjectPresenter presenter;
    private MaterialListAdapter adapter;
    private State state;
    private SortOrder sortOrder = SortOrder.DATE_AZ;
    /**
     * Holds the last full card list drawn from the database or the network, so filtering starts
     * from all cards rather than from the already filtered view. It is null until a load has run.
     */
    private List<Card> listBeforeFiltering;


    public static SmartProjectLoader getInstance() {
        return ourInstance;
    }

    private SmartProjectLoader() {
    }

    /**
     * Returns this so calls can be chained, for example init(...).loadProjects(). Nothing is
     * checked for null here; isAlive does that check at load time.
     */
    public SmartProjectLoader init(MaterialListAdapter adapter, ProjectPresenter presenter, State state) {
        this.presenter = presenter;
        this.adapter = adapter;
        this.state = state;
        return this;
    }

    private boolean isAlive() {
        if (presenter == null || adapter == null) {
            PcbLog.e(LOGTAG, "SmartProjectLoader is not initialised! Please call initCrossHair() first !");
            return false;
        } else {
            return true;
        }
    }

    public void loadProjects() {
        //==== ABORT IF NOT INITIALISED YET =====
        if (!isAlive()) {
            return;
        }

        //==== PROCESS LOADING =====
        PcbLog.d(LOGTAG, "Loading sequence initiated NORMAL");
        // The database cards are drawn first so the list shows content while the network task
        // runs.
        loadProjectsFromDatabase();
        loadAndSyncFromNetwork();

        //==== FINISH =====
        PcbLog.d(LOGTAG, "Loading finished. PLEASE NOTE THE NETOWRK SYNC MAY BE STILL IN PROGRESS ON BACKGROUND TASK");
    }

    private void loadProjectsFromDatabase() {
        PcbLog.d(LOGTAG, "Loading from DATABASE ...");
        List<Card> cards = presenter.loadCardsFromLocalDb();
        PcbLog.d(LOGTAG, "fetched " + cards.size() + " records.");
        SmartProjectLoader.getInstance().setListBeforeFiltering(cards);
        ProjectCardDrawer.draw(adapter, cards, true);
        //trigger list refresh
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH, null, null));
    }

    private void loadAndSyncFromNetwork() {
        if (!ConnectionHelper.getInstance().isOnline()) {
            //stop the swipe refreshing icon, the operation is finished
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW, null, null));
            return;
        }
        PcbLog.d(LOGTAG, "Loading and syncing from NETWORK ...");
        // execute returns at once, and the task's onPostExecute later overwrites
        // listBeforeFiltering and redraws the list. The sync date is therefore recorded when the
        // task starts, not when it finishes.
        new ProjectNetworkAsyncTask(adapter, presenter).execute();
        ConnectionHelper.getInstance().setLastSyncDate(new Date());
    }


    /**
     * Does nothing while no adapter has been set. Unlike loadProjects, it does not check the
     * presenter.
     */
    public void loadProjectsFromDatabaseAndRefreshUI() {
        PcbLog.d(LOGTAG, "reloading UI if possible :-)");
        if (adapter != null) {
            loadProjectsFromDatabase();
        }
    }

    public List<Card> getCardsInCurrentView() {
        List<Card> cards = new LinkedList<Card>();
        // Any exception, including a null adapter before init, ends the loop and returns the cards
        // collected so far, which may be an empty list.
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                cards.add(adapter.getCard(i));
            }
        } catch (Exception e) {
            //I do not care
        }
        return cards;
    }

    public List<ProjectModel> getProjectsInCurrentView() {
        List<ProjectModel> projects = new LinkedList<ProjectModel>();
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each card's tag is cast to ProjectModel. A card with another tag type throws a
                // ClassCastException, which ends collection at that card.
                ProjectModel pm = (ProjectModel) adapter.getCard(i).getTag();
                projects.add(pm);
            }
        } catch (Exception e) {
            //I do not care
        }
        return projects;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        reloadProjects();
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Redraws from the cards currently in the adapter, not from listBeforeFiltering, so cards
     * hidden by a filter stay hidden.
     */
    public void reloadProjects() {
        List<Card> cards = getCardsInCurrentView();
        ProjectCardDrawer.draw(adapter, cards, true);
    }

    public void filterProjects(String filter) {
        // Filtering starts from the full last-loaded list rather than the shown cards, so each new
        // filter string is applied to all cards.
        List<Card> input = this.listBeforeFiltering;
        ProjectCardDrawer.draw(adapter, input, true, filter);
    }

    public MaterialListAdapter getAdapter() {
        return adapter;
    }

    public State getState() {
        return state;
    }

    public List<Card> getListBeforeFiltering() {
        return listBeforeFiltering;
    }

    public void setListBeforeFiltering(List<Card> listBeforeFiltering) {
        this.listBeforeFiltering = listBeforeFiltering;
    }

}
