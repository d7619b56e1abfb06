/*
 * Base screen for the exporter activities. It inflates a shared layout with a toolbar, an export
 * floating button and a frame into which each subclass places its own view. It loads the project
 * to export and sends back navigation to the editor with an exporter result code. Subclasses
 * supply the content view and react to preview and export events through the abstract callbacks.
 * Export-button presses go to onExportButtonPress; when isStoragePermissionGranted has started a
 * permission request, a granted answer calls onExportButtonPress again so the export resumes.
 * Subclasses can also use the helpers for after-export hints and the export-limit dialog.
 */
package com.pelmeren.exporter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbErrorExtra;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.rating.AppRatingCriteria;
import com.pelmeren.rating.AppRatingManager;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.ServerUtils;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.evlevo.droidpcb.undo_redo.AutosavePackage;

import java.text.DateFormat;
import java.util.Date;

public abstract class ExporterBaseActivity extends AppCompatActivity {
    private static final String LOGTAG = "ExporterBaseActivity";
    /**
     * Project to export; stays null when the launching intent carries no project_uuid extra.
     */
    protected ProjectModel pm;

    @BindView(R.id.fab_export)
    protected FloatingActionButton fab_export;

    /**
     * Marked optional so binding does not fail when the layout lacks this view, which means the
     * field may be null.
     */
    @Nullable
    @BindView(R.id.coordinatorlayout)
    protected CoordinatorLayout mCoordianatorLayout;

    @BindView(R.id.exportercontent_frame)
    FrameLayout exportercontent_frame;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Bound to the export button; each press is handed to the subclass through
     * onExportButtonPress.
     */
    @OnClick(R.id.fab_export)
    void buttonpress() {
        onExportButtonPress();
    }

    public abstract void onImagePreviewStart();

    public abstract void onImagePreviewFinished(Bitmap bitmap);

    public abstract void onExportStart();

    public abstract void onExportFinished(ExporterResults result);

    public abstract void onExportButtonPress();

    /**
     * Called once from onCreate, inside the subclass's call to super.onCreate, so it cannot rely
     * on state the subclass sets up after that call.
     */
    public abstract View getExporterContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, or ButterKnife finds none of the views that the
        // later steps use.
        setContentView(R.layout.exp_base);
        ButterKnife.bind(this);

        SingletonInitializer.reinitialize(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoEditor();
            }
        });

        fab_export.show(true);
        exportercontent_frame.addView(getExporterContentView());

        //Load with original Data or locally saved AutoSave
        String filename = getIntent().getStringExtra("project_uuid");
        // Without a project_uuid extra no project is loaded and pm remains null.
        if (filename != null) {
            // When no autosave manager instance exists, a new one is created and marked as having
            // its initial save, so that the retrieval below has an instance to call.
            if (AutosaveManager.getInstance() == null) {
                PcbLog.d(LOGTAG, "AutoSaveManager is null, reinitializing...");
                AutosaveManager autosaveManagerInstance = AutosaveManager.newInstance(ExporterBaseActivity.this);
                autosaveManagerInstance.isAutosaveAvailableForCurrentUser();
                autosaveManagerInstance.setInitialSaveCreated(true);
                PcbLog.d(LOGTAG, "AutoSaveManager reinit done");
            }
            AutosavePackage autosave = AutosaveManager.getInstance().retrieveAutosavePackage();
            ProjectModel p = ProjectRepository.getInstance().findByUuid(filename);
            // Autosaved data, when present, replaces the stored project data, so the export uses
            // the autosaved state rather than the stored one.
            if (autosave != null && autosave.getData() != null) {
                p.setData(autosave.getData().toString());
            }
            this.pm = p;
        }
        // Replaces the mode set earlier with pan adjustment plus a hidden keyboard; this later
        // call is the one in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to the editor. True is returned for every key, so all key-down events are
        // treated as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backtoEditor();
        }
        return true;
    }

    /**
     * Shared by the toolbar arrow and the back key: sets the exporter result code with an empty
     * intent and closes the screen.
     */
    private void backtoEditor() {
        setResult(PcbIntentHelper.RESULTCODE_EXPORTER, new Intent());
        finish();
    }


    /**
     * Returns true when writing to external storage is allowed. Otherwise it starts a request with
     * code 1 and returns false, and the answer arrives in onRequestPermissionsResult. Below API 23
     * the permission comes with installation, so it returns true directly.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                PcbLog.v(LOGTAG, "Permission is granted");
                return true;
            } else {
                PcbLog.v(LOGTAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]
                        {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            PcbLog.v(LOGTAG, "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PcbLog.v(LOGTAG, "onRequestPermissionResults");
        // An empty result array carries no decision, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first entry is checked, matching the single permission requested, and the
        // request code is not compared. On a grant the export is started again, so the user does
        // not have to press the button a second time.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PcbLog.v(LOGTAG, "GRANTED");
            onExportButtonPress();
            PcbLog.v(LOGTAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // On denial a snackbar offers a shortcut to this app's settings page, where the
            // permission can be turned on by hand.
            Snackbar.make(fab_export, getString(R.string.give_storage_permission), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.open_settings), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showApplicationSettings();
                        }
                    }).show();
            PcbLog.v(LOGTAG, "DENIED");
        }
    }

    /**
     * Opens the system app-details screen for this app, identified by a package URI built from the
     * package name.
     */
    protected void showApplicationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }


    /**
     * Shows the after-export info dialog unless the preference after_export_dialog_dismissed is
     * true. The preference defaults to false, so the dialog keeps appearing until that flag is
     * stored. Returns whether the dialog was shown.
     */
    public boolean showAfterExportInfoDialog(){
        boolean showDialog = !(SharedPreferencesHelper.getInstance().getBoolean("after_export_dialog_dismissed", false));
        if(showDialog){
            DialogHelper.showAfterExportInfoDialog(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The OK action has an empty handler, so tapping it only dismisses the snackbar. The handler
     * is bound to the calling thread's looper, so this must run on a looper thread such as the
     * main thread. 800 ms later the app rating prompt is requested with default criteria.
     */
    public void showAfterExportInfoSnackbar(){
        Snackbar.make(fab_export, getString(R.string.check_exported_files), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppRatingManager.getInstance().show(new AppRatingCriteria.Builder().getDefault());
            }
        }, 800);
    }

    /**
     * Builds the limit message from three extras of the error: allowed export count, period in
     * hours and next allowed export time. For example, with 5, 24 and a parsable time, the text
     * reads: the max-exceeded text, the your-limits text, "5 / 24", the hrs text, the export-after
     * text and the formatted time. If any extra is missing or the time does not parse, the
     * exception is caught and a try-again-later text is appended after whatever was already added.
     */
    public void handleExportLimitExceeded(BasePcbError pcbError) {
        PcbErrorExtra next_allowed_export = pcbError.getExtra("next_allowed_export");
        PcbErrorExtra no_of_exports_allowed = pcbError.getExtra("no_of_exports_allowed");
        PcbErrorExtra exporting_period = pcbError.getExtra("exporting_period");
        StringBuilder messageStringBuilder = new StringBuilder();
        messageStringBuilder.append(getString(R.string.max_exports_exceeded));

        try {
            messageStringBuilder.append(getString(R.string.your_limits_are));
            messageStringBuilder.append(no_of_exports_allowed.getFieldValue());
            messageStringBuilder.append(" / ");
            messageStringBuilder.append(exporting_period.getFieldValue());
            messageStringBuilder.append(getString(R.string.hrs));

            // The server time string is parsed including its zone offset, then shown in the
            // device's default date-time format.
            Date date = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z")
                    .parse(next_allowed_export.getFieldValue());
            String text = DateFormat.getDateTimeInstance().format(date);
            messageStringBuilder.append(getString(R.string.you_can_export_after));
            messageStringBuilder.append(text);

        } catch (Exception e) {
            messageStringBuilder.append(getString(R.string.please_try_again_later));
        }
        // Errors raised while showing the dialog are logged and not rethrown.
        try {
            DialogHelper.showExportLimitExceeded(this, messageStringBuilder.toString());
        } catch (Exception e) {
            PcbLog.e(LOGTAG, e.toString());
        }
    }

}
