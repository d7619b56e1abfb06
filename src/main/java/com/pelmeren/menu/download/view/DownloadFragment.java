/*
 * Shows the downloadables as material cards with pull-to-refresh, an empty-state background and an
 * optional ad. Each resume registers on the EventBus and starts a SmartDownloadableLoader for both
 * sources, sorted by date descending. The same load runs on pull-to-refresh and on a
 * RELOAD_DOWNLOADABLES event, and a STOP_REFRESHING_LISTVIEW event ends the spinner. Deleting
 * selected items first removes their cards from the adapter only; the repository delete runs when
 * the undo Snackbar times out, and pressing undo reloads the list instead.
 */
package com.pelmeren.menu.download.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.OnDismissCallback;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.gms.ads.AdView;
import com.pelmeren.AdHelper;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.download.presenter.DownloadFileDataSource;
import com.pelmeren.menu.download.presenter.DownloadRepository;
import com.pelmeren.menu.download.presenter.SmartDownloadableLoader;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends Fragment {

    //region Vars
    private static final String LOGTAG = "DownloadFragment";

    /**
     * Nullable because the binding looks this view up as optional, so a layout without it leaves
     * the field null and bindSwiperefresh skips it.
     */
    @Nullable
    @BindView(R.id.download_swiperefresh)
    PullRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.material_listview)
    MaterialListView mListView;

    @BindView(R.id.download_backgroundrelativelayout)
    ListViewBackgroundRelativeLayout backgroundRelativeLayout;

    /**
     * Created on the first onResume and kept across later resumes.
     */
    ProjectPresenter mProjectPresenter;
    MaterialListAdapter mListAdapter;

    /**
     * Optional view that is null when the layout has no ad view; it is passed as is to AdHelper on
     * each resume.
     */
    @Nullable
    @BindView(R.id.ad_view)
    AdView mAdView;

    //endregion
    int noOfPermissionChecks = 0;

    private Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so the counter checked in onResume starts from zero for this
        // instance.
        noOfPermissionChecks = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_download, container, false);
        // Binds the @BindView fields to views of the inflated layout; the Unbinder is kept so
        // onDestroyView can clear them.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView from calling unbind again, which
        // the generated binding rejects with an exception.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so events such as STOP_REFRESHING_LISTVIEW
        // are handled only while the fragment is resumed.
        EventBus.getDefault().register(this);
        bindSwiperefresh();

        if(mProjectPresenter == null) {
            mProjectPresenter = new ProjectPresenter(ProjectRepository.getInstance(), mListAdapter);
        }

        AdHelper.getInstnance(mAdView).refreshState();
        PcbDownloader downloader = new PcbDownloader(getActivity());
        // Once one check has been counted, every later resume counts again, even with the
        // permission granted. Before that, only resumes without storage permission are counted.
        // The counter is only logged.
        if(noOfPermissionChecks > 0 || !downloader.isStoragePermissionGranted()){
            noOfPermissionChecks++;
            PcbLog.d(LOGTAG, "Permission check, round:"+ noOfPermissionChecks);
        }

        // Uses the adapter of the bound list view; the loader replaces its cards and calls
        // refreshEmptyLayout back on this fragment.
        SmartDownloadableLoader downloadableLoader = new SmartDownloadableLoader(getActivity(), mListView.getAdapter(), this);
        downloadableLoader.loadDownloadables(SmartDownloadableLoader.LoadingType.BOTH, DownloadFileDataSource.Sort.DATE_DESC);
    }


    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        // The cast fails if the host is not a MenuActivity, and a null host fails on the call. Any
        // exception is swallowed, so pausing continues regardless.
        try {
            ((MenuActivity)getActivity()).setToolbarTitle(null);
        } catch (Exception ex) {
            // ignore this for now
        }
    }

    private void bindSwiperefresh() {
        // Does nothing when the layout has no pull-to-refresh view.
        if(mSwipeRefreshLayout == null) {
            return;
        }

        mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // DownloadFragment.this is needed because a plain this would refer to the
                // listener.
                SmartDownloadableLoader downloadableLoader = new SmartDownloadableLoader(getActivity(), mListView.getAdapter(), DownloadFragment.this);
                downloadableLoader.loadDownloadables(SmartDownloadableLoader.LoadingType.BOTH, DownloadFileDataSource.Sort.DATE_DESC);
            }
        });
    }

    /**
     * Runs on the main thread, so the view and adapter work below is allowed even when the event
     * was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SimpleEventMessage simpleEventMessage) {
        if (SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW.equals(simpleEventMessage.getType())) {
            // Returns only when the spinner exists. Without it the message falls through to the
            // later checks, none of which match its type.
            if (mSwipeRefreshLayout!=null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
        if (SimpleEventMessage.Types.START_SHARE_TO.equals(simpleEventMessage.getType())) {
            Intent intent = (Intent) simpleEventMessage.getCorrespondingObject();
            // From API 24 StrictMode can reject intents carrying file URIs. The relaxing method is
            // looked up by reflection because it is not public API, and any failure is only
            // printed before the chooser starts anyway.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share)));

            return;
        }
        if (SimpleEventMessage.Types.RELOAD_DOWNLOADABLES.equals(simpleEventMessage.getType())) {
            SmartDownloadableLoader downloadableLoader = new SmartDownloadableLoader(getActivity(), mListView.getAdapter(), this);
            downloadableLoader.loadDownloadables(SmartDownloadableLoader.LoadingType.BOTH, DownloadFileDataSource.Sort.DATE_DESC);
        }
    }


    /**
     * Removes the selected cards from the view at once and leaves the real delete to the Snackbar.
     * A timeout calls removeAllSelected, while undo posts RELOAD_DOWNLOADABLES, which rebuilds the
     * list and brings the cards back.
     */
    public void processDeleteSelectedDownloadablesWithUndoOption() {
        // The first child of the activity's content frame is used as the Snackbar anchor.
        View view = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

        removeSelectedJustFromList();

        Snackbar.make(view, getString(R.string.items_deleted), Snackbar.LENGTH_LONG).setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {

                // Only a timeout deletes. Dismissal by the action, a swipe, a newer Snackbar or a
                // manual dismiss leaves the repository untouched.
                switch (event) {
                    case Snackbar.Callback.DISMISS_EVENT_ACTION:
                        // user pressed undo
                        break;
                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                        DownloadRepository.getInstance().removeAllSelected();
                        break;
                    default:
                        break;
                }

            }
        }).setAction(getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.RELOAD_DOWNLOADABLES, null, null));
            }
        }).show();
    }

    /**
     * Selected cards shown on screen are removed with a dismiss animation, and selected cards off
     * screen are removed without animation once the last animation ends. Example: with three
     * selected and one on screen, that one animates out, its onDismiss empties
     * visibleCardsToRemove, and the other two are removed at once.
     */
    public void removeSelectedJustFromList() {
        PcbLog.d(LOGTAG, "removing selected cards from view ... items in adapter:" + mListView.getAdapter().getItemCount());

        List<Card> visibleCards = new LinkedList<Card>();

        // first collect the selected visible elements, these are removed with animation
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            // Maps each on-screen child view back to its adapter position and then to its card.
            int pos = mListView.getChildAdapterPosition(v);
            Card c = mListView.getAdapter().getCard(pos);
            if (((Downloadable)c.getTag()).isSelected()) {
                visibleCards.add(c);
            }
        }
        PcbLog.d(LOGTAG, "visible cards: " + visibleCards.size());

        // then collect invisible, that we have to remove without animation
        // once the animation of the last visible card is done
        List<Card> invisibleCards = new LinkedList<Card>();
        for (int i = 0; i < mListView.getAdapter().getItemCount(); i++) {
            Card c = mListView.getAdapter().getCard(i);
            // Skips cards already queued for animated removal, so no card is removed twice.
            if (((Downloadable)c.getTag()).isSelected() && !visibleCards.contains(c)) {
                invisibleCards.add(c);
            }
        }
        PcbLog.d(LOGTAG, "invisible cards: " + invisibleCards.size());

        final List<Card> visibleCardsToRemove = visibleCards;
        final List<Card> invisibleCardsToRemove = invisibleCards;

        // register for onDismiss to remove the invisible cards
        this.mListView.setOnDismissCallback(new OnDismissCallback() {
            @Override
            public void onDismiss(@NonNull Card c, int i) {
                // Each finished dismiss drops its card from the pending list. When the list
                // empties, the off-screen cards are removed with animate set to false.
                visibleCardsToRemove.remove(c);
                PcbLog.d(LOGTAG, "onDismiss list size:" + visibleCardsToRemove.size());
                // when the last card have already played his animation, delete invisible cards immediately
                if (visibleCardsToRemove.size() == 0) {
                    PcbLog.d(LOGTAG, "lefutott az utolso animacio is :)");
                    PcbLog.d(LOGTAG, "removing invisible cards without animation ...");

                    for (Card tr : invisibleCardsToRemove) {
                        tr.setDismissible(true);
                        PcbLog.d(LOGTAG, "before card removeCrossHair: " + mListView.getAdapter().getPosition(tr));
                        mListView.getAdapter().remove(tr, false);
                    }
                }
            }
        });

        // with no visible selected card no dismiss fires, so remove the invisible ones now
        if (visibleCardsToRemove.isEmpty()) {
            for (Card tr : invisibleCardsToRemove) {
                tr.setDismissible(true);
                mListView.getAdapter().remove(tr, false);
            }
        }

        // remove all visible elements from adapter, with dismiss animation
        PcbLog.d(LOGTAG, "removing visible cards with animation ...");
        // Removing with animate set to true leads to the dismiss callback registered above for
        // each card.
        for (Card tr : visibleCardsToRemove) {
            tr.setDismissible(true);
            PcbLog.d(LOGTAG, "before card removeCrossHair: " + mListView.getAdapter().getPosition(tr));
            mListView.getAdapter().remove(tr, true);
        }

    }

    /**
     * The list view is passed in so the background can choose between the list and the empty-state
     * view. Once the view is gone (unbound in onDestroyView), a late load changes nothing.
     */
    public void refreshEmptyLayout() {
        if (backgroundRelativeLayout == null) {
            return;
        }
        backgroundRelativeLayout.updateLayout(this.mListView, R.drawable.ic_ev_expored_projects,R.string.emptyview_title_exported_files_fragment,R.string.emptyview_message_exported_files_fragment);
    }
}
