/*
 * Shows the user's own projects in a material list and lets the user create or import projects.
 * Each onResume registers on the event bus, hooks up pull-to-refresh, creates the presenter once,
 * refreshes the ad and asks the shared SmartProjectLoader to load NORMAL projects. onPause
 * unregisters, so bus messages are handled only while the fragment is resumed. The import button
 * opens the .dpcb file picker, and onActivityResult hands each chosen URI to ProjectImporter. Bus
 * messages open the editor, restore an autosave, stop the refresh spinner or update the empty-list
 * background.
 */
package com.pelmeren.menu.project.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.pelmeren.AdHelper;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.ProjectPresenter;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.menu.project.presenter.projectimporter.ProjectImporter;
import com.pelmeren.menu.project.presenter.projectimporter.filepicker.PCBProjectFilePickerActivity;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectFragment extends BaseFragment {
	private static final String LOGTAG = "ProjectFragment";

	/**
	 * This layout may be missing from the inflated view. bindSwiperefresh and the stop-refreshing
	 * handler both check it for null before using it.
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
	@BindView(R.id.fab_project_trash_removeall)
	FloatingActionButton mFabRemoveAll;
	@Nullable
	@BindView(R.id.fab_project_trash_undeleteall)
	FloatingActionButton mFabUndoAll;
	@Nullable
	@BindView(R.id.fab_project_import)
	FloatingActionButton mImportButton;
	@Nullable
	@BindView(R.id.fab_project_newproject)
	FloatingActionButton mNewProject;

	@Nullable
	@BindView(R.id.ad_view)
	AdView mAdView;

	/**
	 * Created on the first onResume and reused on later resumes, so pull-to-refresh and reloads
	 * share one presenter.
	 */
	ProjectPresenter mProjectPresenter;

	MaterialListAdapter mListAdapter;

	AdHelper mAdHelper;

	/**
	 * onActivityResult compares against this value to recognise the file picker's reply.
	 */
	public static final int FILECHOOSER_REQUESTCODE = 6425;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.content_project, container, false);
		// Binding happens here so the views exist before onResume reads mListView and the buttons.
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

		// This registration is paired with the unregister call in onPause. Registering twice
		// without unregistering would make EventBus throw.
		EventBus.getDefault().register(this);
		bindSwiperefresh();

		if (mProjectPresenter == null)
			mProjectPresenter = new ProjectPresenter(ProjectRepository.getInstance(),
					mListAdapter);

		AdHelper.getInstnance(mAdView).refreshState();
		// The loader is a singleton that ProjectSharedWithMeFragment also initialises with
		// SHARED_WITH_ME. It is therefore re-initialised with NORMAL on every resume before
		// loading.
		SmartProjectLoader.getInstance().init(mListView.getAdapter(), mProjectPresenter,
				SmartProjectLoader.State.NORMAL).loadProjects();
		// The preview image generator is pointed at the same adapter that the loader fills.
		SmartPreviewImageGenerator.getInstance().setAdapter(mListView.getAdapter());

		// The trash actions are hidden on this screen.
		showHideFabs();
	}

	public void showNewProjectDialog(Context context) {
		DialogHelper.showNewProjectDialog(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@OnClick(R.id.fab_project_newproject)
	void createNewProject() {
		// The floating menu is closed first so it does not stay expanded behind the dialog that
		// follows. The user's project quota then decides between the new-project dialog and the
		// limit message.
		closeFABMenu();
		if (UserBundleHelper.getInstance().canAddNewProject())
			showNewProjectDialog(getContext());
		else
			DialogHelper.showUserReachedMaximumNuberOfProjects(getContext());
	}

	@OnClick(R.id.fab_project_import)
	void startImportProject() {
		closeFABMenu();
		if (UserBundleHelper.getInstance().canAddNewProject()) {
			// The import goes through the .dpcb-filtering picker and is allowed only while the
			// project quota permits another project.
			Intent i = new Intent(getContext(), PCBProjectFilePickerActivity.class);

			// single file selection only, no directory creation
			i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
			i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
			i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);

			// start browsing in the external storage directory
			i.putExtra(FilePickerActivity.EXTRA_START_PATH,
					Environment.getExternalStorageDirectory().getPath());

			// The picker's reply comes back to onActivityResult tagged with
			// FILECHOOSER_REQUESTCODE.
			startActivityForResult(i, FILECHOOSER_REQUESTCODE);
		} else
			DialogHelper.showUserReachedMaximumNuberOfProjects(getContext());
	}

	private void closeFABMenu() {
		if (mMenubutton != null)
			mMenubutton.close(true);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled picker can return no intent. Returning early keeps the extra lookups below
		// from running on null.
		if (data == null) {
			return;
		}
		// react on FilePickerActivity result
		if (requestCode == FILECHOOSER_REQUESTCODE && resultCode == Activity.RESULT_OK) {
			// chooser process has successfully finished
			if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
				// if multiple mode has been allowed, choosen directories/files are stored with
				// URIs individually inside clipData
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Use ClipData API of Android SDK >= Jelly Bean
					final ClipData clip = data.getClipData();
					if (clip != null) {
						// Each selected item is imported on its own, so one failure shows its own
						// toast and the loop continues.
						for (int i = 0; i < clip.getItemCount(); i++) {
							final Uri uri = clip.getItemAt(i).getUri();
							handleImportedFile(uri);
						}
					}
				} else {
					// Use parsed paths (Uri.parse(String))
					final ArrayList<String> paths = data.getStringArrayListExtra(
							FilePickerActivity.EXTRA_PATHS);
					// Below Jelly Bean the selections arrive as path strings, and each one is
					// parsed into a Uri.
					if (paths != null) {
						for (String path : paths) {
							final Uri uri = Uri.parse(path);
							handleImportedFile(uri);
						}
					}
				}
			} else {
				// if multiple mode has NOT been allowed only one URI is stored inside the data's
				// main URI
				final Uri uri = data.getData();
				// This branch runs whenever the reply's multiple-selection flag is false or
				// absent, and imports the single data URI. startImportProject always requests
				// single selection, so this is the usual path.
				handleImportedFile(uri);
			}
		}
	}

	private void handleImportedFile(Uri uri) {
		// The analytics event is sent before the import is attempted, so it is recorded even when
		// the import fails.
		AnalyticsHelper.getInstance().send("Button", "Click", "ImportProject_OK");
		// A false result from the importer shows a long toast; no other recovery happens here.
		if (!ProjectImporter.importProject(getContext(), uri))
			Toast.makeText(getContext(), getString(R.string.project_import_failed),
					Toast.LENGTH_LONG).show();
	}


	private void bindSwiperefresh() {
		// Without this layout there is nothing to bind. Otherwise a pull reloads NORMAL projects
		// through the same loader and presenter that onResume uses.
		if (mSwipeRefreshLayout == null)
			return;

		mSwipeRefreshLayout.setOnRefreshListener(
				new PullRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						SmartProjectLoader.getInstance().init(mListView.getAdapter(),
								mProjectPresenter, SmartProjectLoader.State.NORMAL).loadProjects();
					}
				});
	}

	/**
	 * Events are delivered on the main thread, so the handlers can touch views and start
	 * activities directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSimpleEventMessage(SimpleEventMessage event) {
		PcbLog.d(LOGTAG, "new simpleEventMessage captured. type: " + event.getType());
		// The event type decides both the action and the class of the attached object.
		// START_EDITOR carries a ProjectModel, while the autosave event carries a save location as
		// a String.
		if (SimpleEventMessage.Types.START_EDITOR.equals(event.getType())) {
			//here we will get a ProjectModel object
			ProjectModel projectModel = (ProjectModel) event.getCorrespondingObject();
			PcbLog.d(LOGTAG, "starting editor for " + projectModel.toString());
			// The user's bundle rules decide whether the editor opens the project read-only.
			boolean startOptionReadonly =
					UserBundleHelper.getInstance().shouldBeOpenedInReadonlyMode(projectModel);
			PcbIntentHelper.startEditor(getActivity(), projectModel, startOptionReadonly);
		} else if (SimpleEventMessage.Types.START_EDITOR_AUTOSAVE.equals(event.getType())) {
			//a projectmodel savelocation
			String projectModel = (String) event.getCorrespondingObject();
			PcbLog.d(LOGTAG, "starting editor (restore autosave) for " + projectModel);
			PcbIntentHelper.startEditorForAutosave(getActivity(), projectModel);
		} else if (SimpleEventMessage.Types.STOP_REFRESHING_LISTVIEW.equals(event.getType())) {
			PcbLog.d(LOGTAG, "stop refreshing listview");
			PcbLog.d(LOGTAG, "is Layout null?" + (mSwipeRefreshLayout == null));
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		} else if (SimpleEventMessage.Types.LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH
				.equals(event.getType())) {
			// After project data has loaded, the background layout is refreshed against the
			// current list.
			refreshEmptyLayout();
		}
	}

	public void refreshEmptyLayout() {
		// Passes the list together with this screen's empty-state icon and texts to the background
		// layout.
		backgroundRelativeLayout.updateLayout(mListView, R.drawable.ic_ev_projects,
				R.string.emptyview_title_project_fragment,
				R.string.emptyview_message_project_fragment);
	}

	private void showHideFabs() {
		// The remove-all and undo-all trash buttons may be missing from the layout, and each is
		// hidden only if it is present.
		if (mFabRemoveAll != null)
			mFabRemoveAll.setVisibility(View.GONE);

		if (mFabUndoAll != null)
			mFabUndoAll.setVisibility(View.GONE);
	}
}
