/*
 * Loads project cards in the background through the presenter and then, back on the UI thread,
 * stores them as the unfiltered list in the SmartProjectLoader singleton and draws them into the
 * adapter. Messages posted on the default EventBus tell subscribers to stop the refresh indicator
 * and to refresh the list once the cards are drawn.
 */
package com.pelmeren.menu.project.model.sync;

import android.os.AsyncTask;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.presenter.ProjectCardDrawer;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectNetworkAsyncTask extends AsyncTask<Void, Void, List<Card>> {
    private static final String LOGTAG = "SmartProjectLoader-AT";
    private MaterialListAdapter adapter;
    private ProjectPresenter presenter;

    public ProjectNetworkAsyncTask(MaterialListAdapter adapter, ProjectPresenter presenter) {
        this.adapter = adapter;
        this.presenter = presenter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PcbLog.d(LOGTAG, "started on UI");
    }

    @Override
    protected List<Card> doInBackground(Void... voids) {
        PcbLog.d(LOGTAG, "started on BG");
        // This is posted from the background thread before presenter.loadCards runs, so
        // subscribers get the stop-refreshing message while loading is still in progress.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW, null, null));
        List<Card> cards = presenter.loadCards();
        PcbLog.d(LOGTAG, "finished on BG");
        return cards;
    }

    @Override
    protected void onPostExecute(List<Card> cardsResult) {
        super.onPostExecute(cardsResult);
        // The list is stored before drawing so that a later filterProjects call filters this
        // network result instead of the earlier database list.
        SmartProjectLoader.getInstance().setListBeforeFiltering(cardsResult);
        ProjectCardDrawer.draw(adapter, cardsResult, false);
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW, null, null));
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH, null, null));
        PcbLog.d(LOGTAG, "finished on UI");
    }
}
