/*
 * Lists projects that are shared with the user. It uses the same content_project layout as
 * ProjectFragment, but loads with SmartProjectLoader state SHARED_WITH_ME and has no create,
 * import or trash actions. onResume registers on the event bus, binds pull-to-refresh, creates the
 * presenter once and starts a load. onPause unregisters. Bus messages open a project in the editor
 * or stop the refresh spinner. Once data has loaded, they also update the empty-state background
 * and hide the floating menu. Other message types are only logged.
 */
package com.pelmeren.menu.project.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.pelmeren.AdHelper;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectSharedWithMeFragment extends BaseFragment {
	private static final String LOGTAG = "ProjectSharedWithMeFragment";

	/**
	 * This layout may be missing from the layout; bindSwiperefresh and the stop-refreshing handler
	 * check it for null.
	 */
	@Nullable
	@BindView(R.id.project_swiperefresh)
	PullRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.project_bg_relative_layout)
	ListViewBackgroundRelativeLayout backgroundRelativeLayout;

	@BindView(R.id.material_listview)
	MaterialListView mListView;
	@Nullable
	@BindView(R.id.fab_project_menu)
	FloatingActionMenu mMenubutton;
	@Nullable
	@BindView(R.id.ad_view)
	AdView mAdView;

	/**
	 * Created on the first onResume and reused after that, so refreshes go through the same
	 * presenter.
	 */
	ProjectPresenter mProjectPresenter;

	MaterialListAdapter mListAdapter;

	AdHelper mAdHelper;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.content_project, container, false);
		// The views must be bound here, before onResume reads mListView.
		ButterKnife.bind(this, mView);

		return mView;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		// This registration is paired with the unregister call in onPause, so events arrive only
		// while the fragment is resumed.
		EventBus.getDefault().register(this);
		bindSwiperefresh();

		if (mProjectPresenter == null)
			mProjectPresenter = new ProjectPresenter(ProjectRepository.getInstance(),
					mListAdapter);

		AdHelper.getInstnance(mAdView).refreshState();
		// The loader singleton is shared with ProjectFragment, so it is re-initialised with
		// SHARED_WITH_ME on every resume before loading.
		SmartProjectLoader.getInstance().init(mListView.getAdapter(), mProjectPresenter,
				SmartProjectLoader.State.SHARED_WITH_ME).loadProjects();
		// The preview image generator is pointed at the adapter the loader fills.
		SmartPreviewImageGenerator.getInstance().setAdapter(mListView.getAdapter());
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}


	private void bindSwiperefresh() {
		// If the layout is missing nothing is bound. A pull re-runs the same SHARED_WITH_ME load
		// as onResume.
		if (mSwipeRefreshLayout == null)
			return;

		mSwipeRefreshLayout.setOnRefreshListener(
				new PullRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						SmartProjectLoader.getInstance().init(mListView.getAdapter(),
								mProjectPresenter,
								SmartProjectLoader.State.SHARED_WITH_ME).loadProjects();
					}
				});
	}

	/**
	 * Delivered on the main thread, so views and activities can be used directly inside this
	 * method.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSimpleEventMessage(SimpleEventMessage event) {
		PcbLog.d(LOGTAG, "new simpleEventMessage captured. type: " + event.getType());
		// For START_EDITOR the attached object is cast to ProjectModel.
		if (SimpleEventMessage.Types.START_EDITOR.equals
				(event.getType())) {
			//here we will get a ProjectModel object
			ProjectModel projectModel =
					(ProjectModel) event.getCorrespondingObject();
			PcbLog.d(LOGTAG, "starting editor for " + projectModel.toString());
			// The user's bundle rules decide whether this shared project opens read-only.
			boolean startOptionReadonly =
					UserBundleHelper.getInstance().shouldBeOpenedInReadonlyMode(projectModel);
			PcbIntentHelper.startEditor(getActivity(), projectModel, startOptionReadonly);
		} else if (SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW.equals
				(event.getType())) {
			PcbLog.d(LOGTAG, "stop refreshing listview");
			PcbLog.d(LOGTAG, "is Layout null?" + (mSwipeRefreshLayout == null));
			// The spinner is stopped only if the refresh layout is present.
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		} else if (SimpleEventMessage.Types.LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH
				.equals
						(event.getType())) {
			refreshEmptyLayout();
		}
	}

	public void refreshEmptyLayout() {
		// Passes the list with the shared-with-me empty-state icon and texts to the background
		// layout.
		backgroundRelativeLayout.updateLayout(mListView, R.drawable.ic_ev_projects,
				R.string.emptyview_title_project_shared_with_me_fragment,
				R.string.emptyview_message_project_shared_with_me_fragment);
		// The floating menu is hidden after each load, and the true argument animates the hiding.
		mMenubutton.hideMenuButton(true);
	}
}
