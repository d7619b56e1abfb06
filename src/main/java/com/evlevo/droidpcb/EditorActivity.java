/*
 * Opens a stored project in the board editor. onCreate reads the project uuid, start reason and
 * read-only flag from the launching intent and shows a blocking progress dialog. On the update
 * thread it then finds the project, may swap in autosaved data, loads it and saves it as the
 * autosave baseline, then returns to the UI thread to close the dialog and show follow-up dialogs.
 * The loaded model is kept in actualProjectModel, and the back-key handler compares it with the
 * stored copy to leave directly, ask for confirmation, or save and leave. Event bus subscriptions
 * are active only between onResume and onPause.
 */
package com.evlevo.droidpcb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.EditorAdMobHelper;
import com.pelmeren.in_app_billing.PurchaseActivity;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.SharedPreferencesHelper;
import com.pelmeren.util.eventbus.LocalRuleViolationMessage;
import com.pelmeren.util.eventbus.MsgMaximumProjectsReached;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.macro.SmartComponentHandler;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.projecthandler.ProjectHandler;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.evlevo.droidpcb.undo_redo.UndoManager;
import com.evlevo.fsdialog.callbacks.FSDialogButtonClickListener;
import com.evlevo.fsdialog.ui.FSDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorActivity extends EditorBaseActivity {
    /**
     * Intent extra key read in onCreate; when true, the read-only dialog is shown after loading
     * and stored autosave data is cleared.
     */
    public static final String KEY_EDITOR_READ_ONLY_MODE = "Editor_Read_Only";
    /**
     * Set on the update thread once the uuid matches a repository project; it stays null when no
     * project matches, and onKeyDown passes it to the read-only check.
     */
    private ProjectModel actualProjectModel;
    private boolean readOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any early return, so the base-class field holds this instance even when the
        // intent carries no project.
        mMainActivity = this;

        // Without an intent or a project uuid the activity stays open with nothing loaded: no
        // dialog is shown and no loading is scheduled.
        if (getIntent() == null) {
            return;
        }

        final String pUuid = getIntent().getStringExtra("project_uuid");
        final String startReason = getIntent().getStringExtra("start_reason");
        readOnly = getIntent().getBooleanExtra(KEY_EDITOR_READ_ONLY_MODE, false);

        if (pUuid == null) {
            return;
        }

        // Created only when a project uuid is present.
        EditorAdMobHelper.newInstance(this);

        /* progress dialog - show */
        final ProgressDialog loadProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        // Indeterminate and not cancelable, so the user cannot dismiss it; only
        // dismissLoadProgressDialog or the UI-thread block below closes it.
        loadProgressDialog.setIndeterminate(true);
        loadProgressDialog.setCancelable(false);
        loadProgressDialog.setMessage(getString(R.string.loading_project));
        // A failure to show the dialog is swallowed so that loading still goes ahead.
        try {
            loadProgressDialog.show();
        } catch (Exception e) {
            //nothing
        }

        // Loading runs off the UI thread, so every UI change from here on is posted back with
        // runOnUiThread.
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // With no logged-in user the editor closes after dismissing the progress dialog.
                if (LoginDataHolder.getInstance().getPcbUser() == null) {
                    dismissLoadProgressDialog(loadProgressDialog);
                    finish();
                    return;
                }

                // A null result skips the whole load block, but the UI block below still runs: it
                // closes the dialog and may show the read-only or restore dialogs while
                // actualProjectModel is still null.
                final ProjectModel pModel = ProjectRepository.getInstance().findByUuid(pUuid);

                if (pModel != null) {
                    boolean autosaveRestored = true;
                    // The restore and the saveFullProject call below both need an AutosaveManager,
                    // so it is recreated here when its singleton is missing.
                    if (AutosaveManager.getInstance() == null) {
                        PcbLog.d("EDITORACTIVITY", "AutoSaveManager is null, reinitializing...");
                        AutosaveManager.newInstance(EditorActivity.this).isAutosaveAvailableForCurrentUser();
                        PcbLog.d("EDITORACTIVITY", "AutoSaveManager reinit done");
                    }

                    // Only the reason start_reason_restore_autosave replaces the stored data with
                    // the autosave package; any other or missing reason loads the project as
                    // stored.
                    if (startReason != null && startReason.equals("start_reason_restore_autosave")) {
                        PcbLog.d("EDITORACTIVITY", "replacing autosave data on current project");

                        try {
                            //this may casee nullpointer exception or some unknown interaction
                            pModel.setData(AutosaveManager.getInstance().getAutosavePackage().getData().toString());
                            PcbLog.d("EDITORACTIVITY", "ProjectModel data replaced with autosavePackage");
                        } catch (Exception err) {
                            PcbLog.d("EDITORACTIVITY", "Cant't replace DATA !");
                            Crashlytics.logException(err);
                            // Only this failure clears autosaveRestored, which later stops the
                            // redo steps from being applied; the project then loads from its
                            // unchanged stored data.
                            autosaveRestored = false;
                        }
                    }

                    // Assigned before the load attempt, so it is set even when loading then fails.
                    actualProjectModel = pModel;

                    // On a failed load, the progress dialog is dismissed, finish() is requested and
                    // loading stops here.
                    if (!ProjectHandler.loadProjectFromString(pModel.getData(), null)) {
                        // The restore-in-progress flag is cleared here because the return skips
                        // the UI block that normally clears it.
                        SharedPreferencesHelper.getInstance().setBoolean("autosave_restore_in_progress", false);
                        dismissLoadProgressDialog(loadProgressDialog);
                        errorWithProjectJsonExitEditor(pModel);
                        return;
                    }

                    //here we may start autosave manager with proper data - project + redo steps ...
                    if (startReason != null && startReason.equals("start_reason_restore_autosave") && autosaveRestored) {
                        PcbLog.d("EDITORACTIVITY", "applying redo steps ...");
                        // Redo steps are replayed on top of the freshly loaded autosave snapshot,
                        // so they run only after loadProjectFromString has succeeded.
                        AutosaveManager.getInstance().applyRedoSteps();
                    } else if (!autosaveRestored) {
                        PcbLog.d("EDITORACTIVITY", "Can't apply redo steps, there were some problem with initializing or reloading autosave manager !");
                    }

                    PcbLog.d("EDITORACTIVITY", "AutoSaveManager saving full project as initial");
                    // The editor state after any redo steps becomes the autosave baseline.
                    AutosaveManager.getInstance().saveFullProject(getProjectAsProjectModelWithoutImage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in this block is ignored; if one is thrown before the
                        // final preference write, the restore flag stays set.
                        try {
                            if (loadProgressDialog != null) {
                                loadProgressDialog.dismiss();
                            }

                            // In read-only mode stored autosave data is cleared after loading, so
                            // the baseline just saved is not kept.
                            if (isReadOnly()) {
                                showReadOnlyModeDialog();
                                AutosaveManager.clearStoredData();
                            }

                            //displays autosave restored dialog
                            if (startReason != null && startReason.equals("start_reason_restore_autosave")) {
                                // Shown whenever the start reason asks for a restore, including
                                // when replacing the data failed.
                                DialogHelper.showAutosavedDataRestoredDialog(EditorActivity.this, actualProjectModel);
                            }

                            SharedPreferencesHelper.getInstance().setBoolean("autosave_restore_in_progress", false);
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                });


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Projects that UserBundleHelper marks as read-only exit at once, with autosave data
            // cleared and no save or confirmation.
            if (UserBundleHelper.getInstance().shouldBeOpenedInReadonlyMode(actualProjectModel)) {
                AutosaveManager.clearStoredData();
                finish();
                return true;
            }

            /* TODO - UGLY ! fix it when possible ! */
            if (myPCBHUD != null) {
                myPCBHUD.menuelemrolfelemel();
            }

            // The editor's current data is compared with the repository copy of the same uuid to
            // decide whether there are unsaved changes.
            ProjectModel actualPm;
            String actualProjectModelData = "";
            String projectModelInDBData;

            try {
                actualPm = getProjectAsProjectModelWithoutImage();
                actualProjectModelData = actualPm.getData();
                ProjectModel projectModelInDB = ProjectRepository.getInstance().findByUuid(actualPm.getUuid());
                projectModelInDBData = projectModelInDB.getData();
            } catch (Exception e) {
                projectModelInDBData = "";
            }

            // When the data differs, the confirmation dialog is shown and the activity stays open.
            // When it matches, UndoManager's exit save runs, autosave data is cleared and the
            // activity finishes.
            if (!actualProjectModelData.equals(projectModelInDBData)) {
                //todo save last possible step ...
                DialogHelper.showAreYouSureBackToMenu(this);
            } else {
                UndoManager.getInstance().saveProjectWithImageOnExitWhenLastImageIsIrrelevant();
                AutosaveManager.clearStoredData();
                finish();
            }
            // The back key is always consumed, so the default back handling never runs.
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        PcbLog.d("EDITORACTIVITY", "EditorActivity onResume");

        // EventBus throws when an already registered subscriber registers again, so this check
        // lets onResume run repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rule-violation and project-limit messages posted while the activity is paused are not
        // delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // onCreate does not run again on this path, so a recreated manager is marked as having its
        // initial save already created.
        if (AutosaveManager.getInstance() == null) {
            PcbLog.d("EDITORACTIVITY", "onResult - AutoSaveManager is null, reinitializing...");
            AutosaveManager autosaveManager = AutosaveManager.newInstance(EditorActivity.this);
            autosaveManager.isAutosaveAvailableForCurrentUser();
            autosaveManager.setInitialSaveCreated(true);
            PcbLog.d("EDITORACTIVITY", "onResult - AutoSaveManager reinit done");
        }
        if (resultCode == PcbIntentHelper.RESULTCODE_COMPONENT_SELECT) {
            String enginestring = data.getStringExtra("component_data");
            // Both default to 0, so the component is offered at the origin when the camera centre
            // cannot be read.
            float x = 0;
            float y = 0;

            try {
                // The camera centre is converted from pixels to metric units, so the picked
                // component is offered at the centre of the current view.
                x = PCB.pixelToMetric(getZoomCamera().getCenterX());
                y = PCB.pixelToMetric(getZoomCamera().getCenterY());
            } catch (Exception e) {
            }

            MetricKoordinata koord = new MetricKoordinata(x, y);
            // The component data string returned by the picker, together with that position, feeds
            // the placement dialog.
            new SmartComponentHandler(enginestring, koord).showPutMacroToPanelDialog(this);
        } else if (resultCode == PcbIntentHelper.RESULTCODE_EXPORTER) {
            // The exporter result is only logged.
            PcbLog.d("EDITORACTIVITY", "EditorActivity onResult");
        }

    }

    public ProjectModel getActualProjectModel() {
        return actualProjectModel;
    }

    public void setActualProjectModel(ProjectModel actualProjectModel) {
        this.actualProjectModel = actualProjectModel;
    }

    /**
     * Called from the update thread, so the dismissal is posted to the UI thread; any error while
     * dismissing is ignored.
     */
    private void dismissLoadProgressDialog(final ProgressDialog dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * The toast is posted to the UI thread, while finish() is called directly on the calling
     * thread.
     */
    private void errorWithProjectJsonExitEditor(final ProjectModel pModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditorActivity.this, getString(R.string.project_cannot_be_opened),
                        Toast.LENGTH_LONG).show();
            }
        });
        finish();
    }

    /**
     * Delivered on the main thread, so the toast can be shown directly; LocalRuleManager builds
     * the text from the event's alternate text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalRuleViolation(LocalRuleViolationMessage msg) {
        String message = LocalRuleManager.getInstance().getViolationMessage(msg.getAlternateText());
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * No thread mode is given, so greenrobot's default POSTING mode calls this on the thread that
     * posted the event.
     */
    @Subscribe
    public void onMaximumProjectReached(MsgMaximumProjectsReached msg) {
        DialogHelper.showUserReachedMaximumNuberOfProjects(EditorActivity.this);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * The dialog auto-dismisses and its confirm button opens PurchaseActivity; the listener is
     * attached after show().
     */
    public void showReadOnlyModeDialog() {
        FSDialog dialog = new FSDialog.FsDialogBuilder(this)
                .setTitleRes(R.string.project_readonly_dialog_title)
                .setSimpleMessageRes(R.string.project_readonly_dialog_msg)
                .setTitleBackgroundColorRes(R.color.primary)
                .setBackgroundColorRes(R.color.cardview_dark_background)
                .setMessageStringColorRes(R.color.white)
                .setConfirmStringRes(R.string.video_ad_buy_pro)
                .setAutoDismiss(true)
                .build();

        dialog.show();

        dialog.setConfirmListener(new FSDialogButtonClickListener() {
            @Override
            public void OnButtonClick() {
                Intent i = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(i);
            }
        });
    }
}
