/*
 * The main menu screen shows one section fragment at a time in menu_content_frame. Drawer clicks
 * go through showFragment, which records the fragment, resets the selection menu, sets the section
 * title and asks the toolbar to rebuild; onPrepareOptionsMenu then decides which of the search,
 * sort and delete items are visible. EventBus messages, received on the main thread between
 * register in onCreate and unregister in onDestroy, update the drawer footer and profile header,
 * switch toolbar state, start logout and show dialogs and errors. The billing singleton is rebuilt
 * for this activity at creation and whenever a result arrives while its helper is gone, and it is
 * destroyed with the activity. On a fresh start the start destination picks the first section, and
 * the first resume with the project list in front may post an autosave restore.
 */
package com.pelmeren.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.pelmeren.in_app_billing.InAppPurchase;
import com.pelmeren.in_app_billing.PurchaseActivityV2;
import com.pelmeren.login.LoginActivity;
import com.pelmeren.menu.about.AboutFragment;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.BaseMenuActivity;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.download.view.DownloadFragment;
import com.pelmeren.menu.drawer.PCBDrawer;
import com.pelmeren.menu.drawer.PCBDrawerItemClickListener;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.view.LibraryFragment;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.menu.profile.view.ProfileMainFragment;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.menu.project.view.ProjectFragment;
import com.pelmeren.menu.project.view.ProjectSharedWithMeFragment;
import com.pelmeren.menu.project.view.ProjectTrashFragment;
import com.pelmeren.menu.tips.TipsActivity;
import com.pelmeren.rating.AppRatingManager;
import com.pelmeren.startup.AppInitializer;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.DialogDataHolder;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;
import com.pelmeren.util.changelog.ChangeLogChecker;
import com.pelmeren.util.dialogs.ErrorDialogHelper;
import com.pelmeren.util.eventbus.ProfileFragmentChangeMessage;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.pelmeren.util.ugly_app.UglyAppChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main menu: the drawer and its toolbar, with the fragment of the chosen drawer item in
 * menu_content_frame. Receives the events of the drawer state, the toolbar, logout and the
 * dialogs that no screen of its own shows.
 */
public class MenuActivity extends BaseMenuActivity implements PCBDrawerItemClickListener {

    public static final String LOGTAG = "MenuActivity";

    /**
     * Bundle key for the section title. The fragment manager restores the shown fragment itself,
     * so the title is the only section state this screen saves and reads back.
     */
    private static final String STATE_SECTION_TITLE = "menu_section_title";

    private Toolbar mToolbar;
    private PCBDrawer mDrawer;

    /** The fragment shown in menu_content_frame. */
    private Fragment mContentFragment;
    /** The BaseFragment that resumed last (a drawer fragment or one of its tabs). */
    private BaseFragment mCurrentFragment;
    /** Title of the shown section; setToolbarTitle(null) goes back to it. */
    private String mSectionTitle;
    /** The exported-files selection menu, switched by SHOW_ / HIDE_TOOLBAR_MENU. */
    private boolean mSelectionMenuShown = false;

    /**
     * Set in onCreateOptionsMenu and null until the menu is first built, which is why showFragment
     * checks it before use.
     */
    private MenuItem mSearchItem;
    /**
     * True between onResume and onPause; onProfileFragmentChange uses it to decide whether this
     * screen starts the login screen itself.
     */
    private boolean mResumed = false;
    /** Set on a fresh start: once the project list is in front, unsaved editor work is opened again. */
    private boolean mCheckAutosave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        PelmeRenApplication.initOrientation(this);
        // Called here and again in every onResume.
        SingletonInitializer.reinitialize(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The listener is held statically by PCBDrawer. onDestroy clears it only while it still
        // points to this instance, so a newer menu screen keeps its own listener.
        PCBDrawer.setClickListener(this);
        mDrawer = PCBDrawer.newInstance(this, mToolbar);

        // Registered before the connection check below so a state event it posts can reach
        // onSimpleEventMessage.
        EventBus.getDefault().register(this);

        // footer of the drawer: last sync and connection state (the check posts the state)
        PCBDrawer.updateLastSyncTextView(ConnectionHelper.getInstance().getLastSyncDate(), this);
        ConnectionHelper.getInstance().isOnline();

        // Runs on every creation, recreation included, so the billing singleton always holds this
        // activity instance.
        initInAppPurchase();

        // On recreation no new fragment is made: only the reference to the restored fragment and
        // the saved title are taken back. mCurrentFragment stays unset until a BaseFragment calls
        // setCurrentFragment.
        if (savedInstanceState == null) {
            showStartDestination();
            AppRatingManager.getInstance().onAppStart();
            ChangeLogChecker.checkBuildChanges(this);
            checkUglyApp();
            // The restore itself waits for onPostResume, after the first section's fragment is in
            // place.
            mCheckAutosave = true;
        } else {
            mContentFragment = getSupportFragmentManager().findFragmentById(R.id.menu_content_frame);
            mSectionTitle = savedInstanceState.getString(STATE_SECTION_TITLE);
            // A null title shows the restored section title.
            setToolbarTitle(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        SingletonInitializer.reinitialize(this);
        // the component picker (ComponentSelectorActivity) leaves the component cards in picking mode
        ComponentRepository.getInstance().setCallerSource(LibraryFragment.CallerSource.MENU);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // If the first section is the received list, the flag stays set until a later resume finds
        // ProjectFragment in front.
        if (mCheckAutosave && mContentFragment instanceof ProjectFragment) {
            // Cleared before the restore starts, so later resumes do not post it again.
            mCheckAutosave = false;
            restoreAutosavedProject();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SECTION_TITLE, mSectionTitle);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches this screen while it is being torn down.
        EventBus.getDefault().unregister(this);
        if (PCBDrawer.getClickListener() == this) {
            PCBDrawer.setClickListener(null);
        }
        // Any failure while disposing the billing helper is ignored so the rest of the teardown
        // still runs.
        try {
            InAppPurchase.getInstance().destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (PCBDrawer.isOpen()) {
            PCBDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The deep link of the start (AppInitializer's path) picks the first section.
     */
    private void showStartDestination() {
        AppInitializer.Destination destination = AppInitializer.getInstance().getDestination(true);
        PcbLog.d(LOGTAG, "start destination: " + destination);
        // The constant is the receiver of equals, so a null destination also falls through to the
        // own project list.
        if (AppInitializer.Destination.RECEIVED.equals(destination)) {
            onProjectSharedWithMeClick();
        } else {
            onProjectClick();
        }
    }

    //region start-time parts

    /**
     * The billing helper of this screen: activity results pass through it (BaseMenuActivity), and
     * the start-up purchase redirect launches its subscription with it.
     */
    private void initInAppPurchase() {
        // The helper of the previous instance is disposed before the singleton is replaced; a
        // failure is only logged.
        try {
            InAppPurchase.getInstance().destroy();
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "can't destroy inapp, no currently active instance.");
        }
        // startUp only begins the setup: until its callback arrives, launching a purchase throws
        // IllegalStateException.
        InAppPurchase.newInstance(this).startUp();
    }

    /**
     * The editor's autosave files of this user (left by an editor that closed without saving or
     * leaving) open the project again with them (ProjectFragment: START_EDITOR_AUTOSAVE). A restore
     * that started before and never finished (the editor clears the flag) is dropped instead.
     */
    private void restoreAutosavedProject() {
        AutosaveManager autosaveManager = AutosaveManager.newInstance(this);
        // With nothing to restore, the in-progress flag is left as it is.
        if (!autosaveManager.isAutosaveAvailableForCurrentUser()) {
            return;
        }
        // A flag still set means the last restore never completed. The autosave data is dropped
        // and the flag cleared, so a restore that keeps failing is tried only once. For example:
        // the first start posts the restore with the flag true; if the editor never clears it, the
        // next start deletes the data instead of posting again.
        if (SharedPreferencesHelper.getInstance().getBoolean("autosave_restore_in_progress", false)) {
            AutosaveManager.clearStoredData();
            SharedPreferencesHelper.getInstance().setBoolean("autosave_restore_in_progress", false);
            return;
        }
        // Stored before the event is posted, so it is already set if the editor never comes back
        // to clear it.
        SharedPreferencesHelper.getInstance().setBoolean("autosave_restore_in_progress", true);
        // Carries the UUID of the autosave package as the event's text, for ProjectFragment to
        // open.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.START_EDITOR_AUTOSAVE, null,
                autosaveManager.getAutosavePackage().getUuid()));
    }

    private void checkUglyApp() {
        UglyAppChecker uglyAppChecker = new UglyAppChecker(this);
        // The purchase flow starts only when the checker asks for the redirect.
        if (uglyAppChecker.needRedirectToPurchase()) {
            uglyAppChecker.startPurchase();
        }
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A purchase screen destroys the billing helper when it closes; results of this screen
        // (and of its fragments) pass through the helper, so it is set up again.
        if (InAppPurchase.getInstance() == null || InAppPurchase.getInstance().getmHelper() == null) {
            initInAppPurchase();
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * The cropped profile image goes to the image receiver of the shown section (the personal
     * page of the profile).
     */
    @Override
    public void onImageCropped(Uri uri) {
        PcbLog.d(LOGTAG, "image cropped: " + uri);
        // The search starts at the shown section and goes down through its nested fragments.
        ImageReciever reciever = findImageReciever(mContentFragment);
        if (reciever != null) {
            reciever.onRecieveImage(uri);
        }
    }

    /**
     * Depth-first search. The fragment itself is tested first, then its children in list order,
     * and the first receiver found wins. A null entry in a child list returns null at the first
     * check. Children are searched only for a fragment that is added.
     */
    private ImageReciever findImageReciever(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof ImageReciever) {
            return (ImageReciever) fragment;
        }
        if (!fragment.isAdded()) {
            return null;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            ImageReciever reciever = findImageReciever(child);
            if (reciever != null) {
                return reciever;
            }
        }
        return null;
    }

    //region sections

    private void showFragment(Fragment fragment, @StringRes int titleRes) {
        // An expanded search view is collapsed before the section changes.
        if (mSearchItem != null && mSearchItem.isActionViewExpanded()) {
            mSearchItem.collapseActionView();
        }
        mContentFragment = fragment;
        // A section that is not a BaseFragment leaves this null, which hides search and sort until
        // a BaseFragment resumes and calls setCurrentFragment.
        mCurrentFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        // The selection menu belongs to the exported files list, so every section change turns it
        // off.
        mSelectionMenuShown = false;
        mSectionTitle = getString(titleRes);
        setToolbarTitle(null);
        // commitAllowingStateLoss lets a section change triggered by an event run after the state
        // was saved; such a change may be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_content_frame, fragment)
                .commitAllowingStateLoss();
        PCBDrawer.closeDrawer();
        // Rebuilds the toolbar items for the new section.
        refreshToolbarMenuItemsRelatedToCurrentFragment();
    }

    private void startMenuActivity(Class<?> activityClass) {
        PCBDrawer.closeDrawer();
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void onProjectClick() {
        showFragment(new ProjectFragment(), R.string.drawer_menu_project);
    }

    @Override
    public void onProjectSharedWithMeClick() {
        showFragment(new ProjectSharedWithMeFragment(), R.string.drawer_received_projects);
    }

    @Override
    public void onProjectTrashClick() {
        showFragment(new ProjectTrashFragment(), R.string.trash);
    }

    @Override
    public void onLibraryClick() {
        showFragment(LibraryFragment.newInstance(), R.string.libraries);
    }

    @Override
    public void onDownloadClick() {
        showFragment(new DownloadFragment(), R.string.exported_files);
    }

    @Override
    public void onPurchaseClick() {
        startMenuActivity(PurchaseActivityV2.class);
    }

    @Override
    public void onTutorialClick() {
        startMenuActivity(TipsActivity.class);
    }

    @Override
    public void onAboutClick() {
        showFragment(new AboutFragment(), R.string.about);
    }

    @Override
    public void onProfileClick() {
        showFragment(new ProfileMainFragment(), R.string.menu_title_profile);
    }

    /**
     * Ads go away with a paid plan, which the purchase screen sells.
     */
    @Override
    public void onRemoveAdsClick() {
        startMenuActivity(PurchaseActivityV2.class);
    }

    //endregion

    //region toolbar

    public void setCurrentFragment(BaseFragment fragment) {
        this.mCurrentFragment = fragment;
    }

    /**
     * Shows the toolbar items of the current fragment: search and sort on the project lists, the
     * delete action while exported files are selected.
     */
    public void refreshToolbarMenuItemsRelatedToCurrentFragment() {
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, where the
        // item visibility is set.
        supportInvalidateOptionsMenu();
    }

    /**
     * A null title shows the title of the current section.
     */
    public void setToolbarTitle(String title) {
        String shown = title != null ? title : mSectionTitle;
        if (getSupportActionBar() != null) {
            // Before any section is shown, and after a restore without a saved title, the app name
            // is shown.
            getSupportActionBar().setTitle(shown != null ? shown : getString(R.string.app_name));
        }
    }

    private boolean isProjectListShown() {
        // Search and sort are offered on exactly these three project lists.
        return mCurrentFragment instanceof ProjectFragment
                || mCurrentFragment instanceof ProjectSharedWithMeFragment
                || mCurrentFragment instanceof ProjectTrashFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both menus are inflated into one menu; onPrepareOptionsMenu hides the items that do not
        // apply.
        getMenuInflater().inflate(R.menu.menu_download_selection, menu);

        mSearchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) mSearchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting is handled like typing, so the filter is already applied on every
                    // keystroke.
                    return onQueryTextChange(query);
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Outside the project lists the text is ignored, but still consumed by
                    // returning true.
                    if (isProjectListShown()) {
                        SmartProjectLoader.getInstance().filterProjects(newText);
                    }
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean projectList = isProjectListShown();
        menu.findItem(R.id.action_search).setVisible(projectList);
        menu.findItem(R.id.action_sort).setVisible(projectList);
        menu.findItem(R.id.action_delete_selected)
                .setVisible(mSelectionMenuShown && mContentFragment instanceof DownloadFragment);

        int checkedSortItem;
        // Marks the stored sort order in the sort submenu; DATE_AZ, and any order not listed,
        // checks the date ascending item.
        switch (SmartProjectLoader.getInstance().getSortOrder()) {
            case DATE_ZA:
                checkedSortItem = R.id.action_sort_date_za;
                break;
            case NAME_AZ:
                checkedSortItem = R.id.action_sort_name_az;
                break;
            case NAME_ZA:
                checkedSortItem = R.id.action_sort_name_za;
                break;
            default:
                checkedSortItem = R.id.action_sort_date_az;
                break;
        }
        MenuItem sortItem = menu.findItem(checkedSortItem);
        // The item may be missing from the inflated menu, so it is checked only when found.
        if (sortItem != null) {
            sortItem.setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each sort item checks itself and stores its order in SmartProjectLoader, which applies
        // it.
        if (id == R.id.action_sort_date_az) {
            return sortProjects(item, SmartProjectLoader.SortOrder.DATE_AZ);
        } else if (id == R.id.action_sort_date_za) {
            return sortProjects(item, SmartProjectLoader.SortOrder.DATE_ZA);
        } else if (id == R.id.action_sort_name_az) {
            return sortProjects(item, SmartProjectLoader.SortOrder.NAME_AZ);
        } else if (id == R.id.action_sort_name_za) {
            return sortProjects(item, SmartProjectLoader.SortOrder.NAME_ZA);
        } else if (id == R.id.action_delete_selected) {
            // Delete acts only on the exported files list, but the click is consumed in any
            // section.
            if (mContentFragment instanceof DownloadFragment) {
                ((DownloadFragment) mContentFragment).processDeleteSelectedDownloadablesWithUndoOption();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean sortProjects(MenuItem item, SmartProjectLoader.SortOrder order) {
        item.setChecked(true);
        SmartProjectLoader.getInstance().setSortOrder(order);
        return true;
    }

    //endregion

    //region events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimpleEventMessage(SimpleEventMessage event) {
        // Events without a type are ignored.
        if (event == null || event.getType() == null) {
            return;
        }
        switch (event.getType()) {
            case CONNECTION_NO_INTERNET:
            case CONNECTION_NO_SERVER:
            case CONNECTION_OK:
                PCBDrawer.setConnectionState(event, this);
                break;
            case LAST_SYNC_DATE_UPDATED:
                // An update without a date leaves the drawer footer unchanged.
                if (event.getCorrespondingObject() != null) {
                    PCBDrawer.setLastUpdated(event, this);
                }
                break;
            case USER_UPDATED:
                // With no login data the user is null, and updateDrawerProfile then does nothing.
                updateDrawerProfile(LoginDataHolder.getInstance() == null ? null
                        : LoginDataHolder.getInstance().getPcbUser());
                break;
            case DO_LOGOUT:
                // A screen that is already finishing does not start the logout.
                if (!isFinishing()) {
                    PcbLog.d(LOGTAG, "logout requested, starting login");
                    ProfileRepository.getInstance().doLogoutAndStartLogin(this, true);
                }
                break;
            case SHOW_TOOLBAR_MENU:
                mSelectionMenuShown = true;
                refreshToolbarMenuItemsRelatedToCurrentFragment();
                break;
            case HIDE_TOOLBAR_MENU:
                mSelectionMenuShown = false;
                // Leaving selection mode also replaces any title set through UPDATE_TOOLBAR_TITLE
                // with the section title.
                setToolbarTitle(null);
                refreshToolbarMenuItemsRelatedToCurrentFragment();
                break;
            case UPDATE_TOOLBAR_TITLE:
                // A null alternate text goes back to the section title.
                setToolbarTitle(event.getAlternateText());
                break;
            case DIALOG_EVENT:
                showDialogEvent(event);
                break;
            case ERROR_NETWORK:
                showNetworkError();
                break;
            case ERROR_SERVER:
                showServerError(event);
                break;
            default:
                break;
        }
    }

    /**
     * A user saved, synchronised or logged in: the drawer header shows the new name and image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdated(PcbUser user) {
        updateDrawerProfile(user);
    }

    /**
     * Delivered after the posting code finished, so a logout that already left this screen (and
     * finished it) starts no second login screen.
     * SIGNUP (posted nowhere) has no screen in the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onProfileFragmentChange(ProfileFragmentChangeMessage message) {
        // A message without a type, or one arriving while this screen is finishing, is ignored.
        if (message == null || message.getmProfileFragmentType() == null || isFinishing()) {
            return;
        }
        switch (message.getmProfileFragmentType()) {
            case PROFILE:
                onProfileClick();
                break;
            case LOGIN:
                // Logged out: the menu closes. Shown in front, it opens the login screen itself;
                // otherwise the screen that logged out has opened it.
                if (mResumed) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void updateDrawerProfile(PcbUser user) {
        // A null user or a missing drawer leaves the header unchanged.
        if (mDrawer != null && user != null) {
            mDrawer.setProfileData(user);
        }
    }

    private void showDialogEvent(SimpleEventMessage event) {
        // Only a DialogDataHolder payload is shown; the OK button just dismisses the dialog.
        if (isFinishing() || !(event.getCorrespondingObject() instanceof DialogDataHolder)) {
            return;
        }
        DialogDataHolder data = (DialogDataHolder) event.getCorrespondingObject();
        new AlertDialog.Builder(this)
                .setTitle(data.getTitle())
                .setMessage(data.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * No internet on the device, or a server that did not answer.
     */
    private void showNetworkError() {
        if (isFinishing()) {
            return;
        }
        // With internet present, a network error means the server did not answer.
        if (ConnectionHelper.getInstance().hasInternetConnection()) {
            ErrorDialogHelper.getInstance().showNoServerErrorDialog(this);
        } else {
            ErrorDialogHelper.getInstance().showNoNetworkErrorDialog(this);
        }
    }

    private void showServerError(SimpleEventMessage event) {
        if (isFinishing() || !(event.getCorrespondingObject() instanceof BasePcbError)) {
            return;
        }
        BasePcbError error = (BasePcbError) event.getCorrespondingObject();
        // The string resource is looked up by the name that ErrorConstant gives for the status;
        // getIdentifier returns 0 when no such string exists, and getLocalizedText receives that
        // id together with the server's message.
        int messageResId = getResources().getIdentifier(ErrorConstant.getStringsName(error.getStatus()), "string", getPackageName());
        DialogHelper.showDefaultTextDialog(this, ErrorConstant.getLocalizedText(this, messageResId, error.getMessage()));
    }

    //endregion
}
