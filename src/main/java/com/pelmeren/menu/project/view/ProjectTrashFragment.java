/*
 * Shows the user's trashed projects and lets them empty the trash or restore all of it.
 * onCreateView inflates the shared project layout and binds the fields. Each onResume subscribes
 * to the event bus, wires pull-to-refresh, creates the presenter once, and asks SmartProjectLoader
 * to fill the list adapter with DELETED projects. Event bus messages then either stop the refresh
 * spinner or redraw the empty-list background. onPause ends the subscription.
 */
package com.pelmeren.menu.project.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.pelmeren.AdHelper;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectTrashFragment extends BaseFragment {

    private static final String LOGTAG = "ProjectTrashFragment";

    @BindView(R.id.material_listview)
    MaterialListView mListView;
    @Nullable
    @BindView(R.id.project_swiperefresh)
    PullRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @BindView(R.id.ad_view)
    AdView mAdView;
    @BindView(R.id.project_bg_relative_layout)
    ListViewBackgroundRelativeLayout backgroundRelativeLayout;
    @Nullable
    @BindView(R.id.fab_project_menu)
    FloatingActionMenu mMenubutton;
    @Nullable
    @BindView(R.id.fab_project_import)
    FloatingActionButton mImportButton;
    @Nullable
    @BindView(R.id.fab_project_newproject)
    FloatingActionButton mNewProject;
    @Nullable
    @BindView(R.id.fab_project_trash_removeall)
    FloatingActionButton mFabRemoveAll;
    @Nullable
    @BindView(R.id.fab_project_trash_undeleteall)
    FloatingActionButton mFabUndoAll;

    /**
     * Created on the first onResume and reused on every later one.
     */
    ProjectPresenter mProjectPresenter;
    MaterialListAdapter mListAdapter;
    AdHelper mAdHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.content_project, container, false);
        // Binding has to happen here, before onResume reads mListView and the optional views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        bindSwiperefresh();
        if (mProjectPresenter == null) {
            mProjectPresenter = new ProjectPresenter(ProjectRepository.getInstance(), mListAdapter);
        }
        AdHelper.getInstnance(mAdView).refreshState();

        // LOAD DATA HERE
        SmartProjectLoader.getInstance()
                .init(mListView.getAdapter(), mProjectPresenter, SmartProjectLoader.State.DELETED).loadProjects();

        // Hands the preview image generator the same adapter the loader was just initialised with.
        SmartPreviewImageGenerator.getInstance().setAdapter(mListView.getAdapter());

        showHideFabs();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the pull listener on each resume. A pull reloads DELETED projects the same way
     * onResume does, and the spinner is turned off only in onSimpleEventMessage.
     */
    private void bindSwiperefresh() {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SmartProjectLoader.getInstance()
                        .init(mListView.getAdapter(), mProjectPresenter, SmartProjectLoader.State.DELETED).loadProjects();
            }
        });

    }

    /**
     * MAIN delivery lets the handler touch views directly. Event types other than the two handled
     * here are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimpleEventMessage(SimpleEventMessage event) {
        PcbLog.d(LOGTAG, "new simpleEventMessage captured. type: " + event.getType());
        if (SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW.equals(event.getType())) {
            PcbLog.d(LOGTAG, "stop refreshing listview");
            PcbLog.d(LOGTAG, "is Layout null?" + (mSwipeRefreshLayout == null));
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (SimpleEventMessage.Types.LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH.equals(event.getType())) {
            refreshEmptyLayout();
        }
    }

    /**
     * show or hide background, according to list items
     */
    public void refreshEmptyLayout() {
        // updateLayout gets the trash image and texts. When it returns true, the floating menu is
        // hidden with animation; otherwise it is shown.
        if (backgroundRelativeLayout.updateLayout(mListView, R.drawable.empty_trash, R.string.emptyview_title_project_trash_fragment, R.string.emptyview_message_project_trash_fragment)) {
            if (mMenubutton != null) {
                mMenubutton.hideMenuButton(true);
            }
        } else {
            if (mMenubutton != null) {
                mMenubutton.showMenuButton(true);
            }
        }
    }

    /**
     * Hides only the new-project and import buttons. The remove-all and undelete-all buttons are
     * left as the layout sets them.
     */
    private void showHideFabs() {
        if (mNewProject != null) {
            mNewProject.setVisibility(View.GONE);
        }

        if (mImportButton != null) {
            mImportButton.setVisibility(View.GONE);
        }
    }

    private void closeFABMenu() {
        if (mMenubutton != null) {
            mMenubutton.close(true);
        }
    }

    /*
    START DELETE HELPERS
     */

    @OnClick(R.id.fab_project_trash_removeall)
    void removeAll() {
        // Closes the menu with animation, then leaves the confirmation and the actual removal to
        // DialogHelper; nothing is deleted in this method.
        closeFABMenu();
        DialogHelper.showRemoveAllFromTrashConfirmDialog(getContext());
    }

    @OnClick(R.id.fab_project_trash_undeleteall)
    void undeleteAll() {
        // Same order as removeAll: the menu closes first, then the restore confirmation is shown.
        closeFABMenu();
        DialogHelper.showUndeleteAllFromTrashConfirmDialog(getContext());
    }


}
