/*
 * Builds and shows the menu and editor dialogs from static methods, all through builder's dialog
 * theme; most first pass their context through getUiContext so the dialog gets an activity window.
 * The input dialogs share one pattern. They inflate a layout and create the dialog with a positive
 * button that has no listener. showWithValidation then adds the real handler, so a failed check
 * (isFilled, isEmail, the password rules) marks the field and keeps the dialog open. Confirm
 * dialogs act directly in their button listeners, calling singleton repositories such as
 * ProjectRepository, LibraryRepository, ComponentRepository and ProfileRepository. The class keeps
 * no state of its own.
 */
package com.pelmeren.menu.project.presenter.projecthandler;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleUIHandler;
import com.pelmeren.menu.profile.presenter.AsyncPasswordUpdater;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.ProjectMetadataUIBuilder;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.macro.MacroCreator;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static factory of the dialogs of the menu and editor screens. Each confirmed dialog hands on to
 * the repository (or screen) method that does the work.
 */
public class DialogHelper {

    /**
     * Tag for the PcbLog debug line written when a component is saved.
     */
    public static final String LOGTAG = "DialogHelper";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private DialogHelper() {
    }

    // ------------------------------------------------------------------ projects

    public static void showNewProjectDialog(Context context) {
        // The context is final because the validator's anonymous class captures it.
        final Context ctx = getUiContext(context);
        // No message is passed, so inflateSingleInput leaves the message view as the layout
        // defines it.
        View view = inflateSingleInput(ctx, R.string.dialog_hint_project_name, InputType.TYPE_CLASS_TEXT, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_input);

        // The positive button gets a null listener here, and showWithValidation sets the real one
        // after show.
        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_new_project_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_create, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                // A name of only blanks is rejected by isFilled. An accepted name is trimmed
                // before use, so " Board 1 " creates "Board 1".
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                ProjectRepository.getInstance().createNewProject(etName.getText().toString().trim());
                return true;
            }
        });
    }

    public static void showEditProjectDataDialog(Context context, final ProjectModel projectModel) {
        final Context ctx = getUiContext(context);
        // Inflated with the builder's themed context, as inflateSingleInput does, so the fields
        // match the dialog's look.
        View view = LayoutInflater.from(builder(ctx).getContext()).inflate(R.layout.dialog_edit_project, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_name);
        final EditText etDescription = (EditText) view.findViewById(R.id.dialog_et_description);
        final EditText etTag = (EditText) view.findViewById(R.id.dialog_et_tag);
        etName.setText(projectModel.getName());
        etDescription.setText(projectModel.getDescription());
        etTag.setText(projectModel.getTag());

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_edit_project_title)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                // The model is changed only after the name passes, so Cancel or an empty name
                // leaves it as it was.
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                // The name is trimmed, while the description and tag are stored exactly as typed,
                // including empty strings.
                projectModel.setName(etName.getText().toString().trim());
                projectModel.setDescription(etDescription.getText().toString());
                projectModel.setTag(etTag.getText().toString());
                // the type is kept, as for the other edits of a listed project
                ProjectRepository.getInstance().saveToDbAndIncrementVersion(projectModel, true, projectModel.getType());
                // The reload runs only after the save call has returned.
                SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
                return true;
            }
        });
    }

    /**
     * The body shows where a received project came from (ProjectMetadataUIBuilder).
     */
    public static void showProjectInfoDialog(Context context, ProjectModel projectModel) {
        Context ctx = getUiContext(context);
        AlertDialog.Builder builder = builder(ctx);
        // The metadata view is built with the builder's themed context so it reads on the dialog's
        // background.
        ProjectMetadataUIBuilder uiBuilder = new ProjectMetadataUIBuilder(builder.getContext(), projectModel);

        builder
                .setTitle(projectModel.getName())
                .setView(uiBuilder.getView())
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The positive button keeps the local copy through forcePushProject, and the negative button
     * keeps the server copy through forcePullProject. The neutral Cancel does nothing, so the
     * conflict stays until it is resolved later.
     */
    public static void showResolveProjectConflictDialog(Context context, final ProjectModel projectModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_conflict_title)
                .setMessage(ctx.getString(R.string.dialog_project_conflict_msg, projectModel.getName()))
                .setPositiveButton(R.string.dialog_conflict_keep_local, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectRepository.getInstance().forcePushProject(projectModel);
                    }
                })
                .setNegativeButton(R.string.dialog_conflict_keep_server, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectRepository.getInstance().forcePullProject(projectModel);
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    /**
     * A single confirmation; the repository call runs as soon as Remove is pressed.
     */
    public static void showPermanentlyRemoveProjectConfirmDialog(Context context, final ProjectModel projectModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_remove_project_title)
                .setMessage(ctx.getString(R.string.dialog_remove_project_msg, projectModel.getName()))
                .setPositiveButton(R.string.dialog_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectRepository.getInstance().deleteProjectPermanently(projectModel);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Empties the whole trash with one confirmation; no project is named in the message.
     */
    public static void showRemoveAllFromTrashConfirmDialog(Context context) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_empty_trash_title)
                .setMessage(R.string.dialog_empty_trash_msg)
                .setPositiveButton(R.string.dialog_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectRepository.getInstance().emptyTrash();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The opposite of emptying the trash: every trashed project is restored through one repository
     * call.
     */
    public static void showUndeleteAllFromTrashConfirmDialog(Context context) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_restore_all_title)
                .setMessage(R.string.dialog_restore_all_msg)
                .setPositiveButton(R.string.dialog_restore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectRepository.getInstance().undeleteAllFromTrash();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showShareToDialog(Context context, final ProjectModel projectModel) {
        final Context ctx = getUiContext(context);
        // The email input type asks for an email keyboard, and the message line names the project
        // being shared.
        View view = inflateSingleInput(ctx, R.string.hint_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ctx.getString(R.string.dialog_share_msg, projectModel.getName()));
        final EditText etEmail = (EditText) view.findViewById(R.id.dialog_et_input);

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_share_title)
                .setView(view)
                .setPositiveButton(R.string.share, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isEmail(ctx, etEmail)) {
                    return false;
                }
                ProjectRepository.getInstance().shareProjectTo(projectModel, etEmail.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * The caller's message is shown as it is under the share title.
     */
    public static void showShareToResult(Context context, String message) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_share_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A fixed info text with just an OK button, shown through showInfo.
     */
    public static void showYouCanTShareProjectToOthers(Context context) {
        showInfo(context, R.string.dialog_share_title, R.string.dialog_cant_share_msg);
    }

    /**
     * A fixed info text; showAreYouSureBackToMenu also uses it when the save is refused.
     */
    public static void showUserReachedMaximumNuberOfProjects(Context context) {
        showInfo(context, R.string.dialog_max_projects_title, R.string.dialog_max_projects_msg);
    }

    /**
     * Saves a copy of the project under a new name (ProjectRepository.saveAs, which makes its preview
     * with the given config). With continueWithCopy the editor goes on with the copy.
     */
    public static void showProjectSaveAsDialog(Context context, final ProjectModel projectModel, final ImgExporterConfig config, final boolean continueWithCopy) {
        final Context ctx = getUiContext(context);
        View view = inflateSingleInput(ctx, R.string.dialog_hint_project_name, InputType.TYPE_CLASS_TEXT, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_input);
        // The name field starts with a suggested name built from the string resource and the
        // original project's name.
        etName.setText(ctx.getString(R.string.dialog_save_as_default_name, projectModel.getName()));

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_save_as_title)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                ProjectModel copy = ProjectRepository.getInstance().saveAs(projectModel, etName.getText().toString().trim(), config);
                // A null copy keeps the dialog open with the typed name, so the user can try again
                // or cancel.
                if (copy == null) {
                    return false;
                }
                // The editor switches to the copy only when the caller asked for it and the editor
                // is present; otherwise the editor keeps its current project.
                if (continueWithCopy && EditorActivity.getActivity() != null) {
                    EditorActivity.getActivity().setActualProjectModel(copy);
                    // the autosave goes on with the copy too
                    AutosaveManager.getInstance().saveFullProject(copy);
                }
                // The toast shows the copy's name as saveAs returned it.
                Toast.makeText(ctx, ctx.getString(R.string.dialog_saved_as_toast, copy.getName()), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ editor

    /**
     * Leaving the editor with changes that differ from the stored project.
     */
    public static void showAreYouSureBackToMenu(final EditorActivity activity) {
        // The editor activity is used as the dialog context directly, without getUiContext.
        builder(activity)
                .setTitle(R.string.dialog_back_to_menu_title)
                .setMessage(R.string.dialog_back_to_menu_msg)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saving is gated by the project count, as the save button of the editor
                        if (!UserBundleHelper.getInstance().canSaveThisProject()) {
                            // When the save is refused, this dialog closes but the editor stays
                            // open and nothing is saved or cleared.
                            showUserReachedMaximumNuberOfProjects(activity);
                            return;
                        }
                        // The autosave data is cleared only after the save call, and the editor is
                        // finished last.
                        EditorActivity.saveActualProjectModelWithImage();
                        AutosaveManager.clearStoredData();
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_dont_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving without saving also clears the stored autosave data before
                        // finishing.
                        AutosaveManager.clearStoredData();
                        activity.finish();
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    public static void showAutosavedDataRestoredDialog(EditorActivity activity, ProjectModel projectModel) {
        // A null model still shows the dialog, with an empty name in the message.
        String name = projectModel == null ? "" : projectModel.getName();
        builder(activity)
                .setTitle(R.string.dialog_autosave_restored_title)
                .setMessage(activity.getString(R.string.dialog_autosave_restored_msg, name))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Saves the selection as a new component. A new component goes into the just-created library
     * (ComponentModel's constructor); the preview generator makes its image and saves it through
     * ComponentRepository.
     */
    public static void showSaveMacroDialog(Context context, final MacroCreator.TemporaryMacroForImagePreview macro, final ImgExporterConfig config) {
        final Context ctx = getUiContext(context);
        View view = inflateSingleInput(ctx, R.string.dialog_hint_component_name, InputType.TYPE_CLASS_TEXT, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_input);

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_save_component_title)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                // The component's name is the trimmed input, and its data is the string form of
                // the macro's element group.
                ComponentModel componentModel = new ComponentModel(etName.getText().toString().trim(), macro.getmElementGroup().toString());
                PcbLog.d(LOGTAG, "saving new component " + componentModel.toString());
                // The component is handed to the preview generator together with the config passed
                // in.
                SmartPreviewImageGenerator.getInstance().add(componentModel, config);
                // The toast is shown right after the add call, under the component's name.
                Toast.makeText(ctx, ctx.getString(R.string.dialog_component_saved_toast, componentModel.getName()), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Offered when a rule allows the function only after an advertisement.
     */
    public static void showWatchSomeAdsToContinueUsingThePaidFunction(Context context, final LocalRuleUIHandler handler) {
        // The handler hears about each close. Watch calls onWatchAdvertisement. No thanks calls
        // onCancel, and a close by back press or outside touch calls onCancel through the cancel
        // listener. A button press dismisses without cancelling, so onCancel runs only once per
        // close.
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_watch_ad_title)
                .setMessage(R.string.dialog_watch_ad_msg)
                .setPositiveButton(R.string.dialog_watch_ad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onWatchAdvertisement();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.onCancel();
                    }
                })
                .show();
    }

    // ------------------------------------------------------------------ exporters

    /**
     * Shown after a server export until the user confirms it once.
     */
    public static void showAfterExportInfoDialog(Context context) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_after_export_title)
                .setMessage(R.string.dialog_after_export_msg)
                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored only when Got it is pressed; closing with back leaves
                        // it unset.
                        SharedPreferencesHelper.getInstance().setBoolean("after_export_dialog_dismissed", true);
                    }
                })
                .show();
    }

    /**
     * Shows the caller's message under the export limit title.
     */
    public static void showExportLimitExceeded(Context context, String message) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_export_limit_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A fixed info text shown through showInfo.
     */
    public static void showYouAreNotAlowedToExportGerberDialog(Context context) {
        showInfo(context, R.string.dialog_gerber_not_allowed_title, R.string.dialog_gerber_not_allowed_msg);
    }

    // ------------------------------------------------------------------ purchases, texts

    public static void showCantPurchaseBecauseServerIsUnreachableDialog(Context context) {
        // A fixed info text shown through showInfo.
        showInfo(context, R.string.dialog_purchase_unreachable_title, R.string.dialog_purchase_unreachable_msg);
    }

    /**
     * A message-only dialog with no title.
     */
    public static void showDefaultTextDialog(Context context, String message) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // ------------------------------------------------------------------ libraries and components

    public static void showNewLibraryDialog(Context context) {
        final Context ctx = getUiContext(context);
        View view = inflateSingleInput(ctx, R.string.dialog_hint_library_name, InputType.TYPE_CLASS_TEXT, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_input);

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_new_library_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_create, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                // The library is created with the trimmed name.
                LibraryModel libraryModel = LibraryRepository.getInstance().createLibrary(etName.getText().toString().trim());
                // saved locally; the list reload it triggers pushes it to the server
                LibraryRepository.getInstance().notifyLibraryChanged(libraryModel, true);
                return true;
            }
        });
    }

    public static void showEditLibraryDataDialog(Context context, final LibraryModel libraryModel) {
        final Context ctx = getUiContext(context);
        // Inflated with ctx itself, not the builder's themed context, so the fields take the
        // activity's theme.
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_library, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_name);
        final EditText etDescription = (EditText) view.findViewById(R.id.dialog_et_description);
        etName.setText(libraryModel.getName());
        etDescription.setText(libraryModel.getDescription());

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_edit_library_title)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                // The trimmed name and the untrimmed description go to the repository together in
                // one call.
                LibraryRepository.getInstance().editDetails(libraryModel, etName.getText().toString().trim(), etDescription.getText().toString());
                return true;
            }
        });
    }

    /**
     * A default library is removed on the server (its list reloads afterwards); any other library
     * is deleted with its components.
     */
    public static void showDeleteLibraryConfirmDialog(Context context, final LibraryModel libraryModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_delete_library_title)
                .setMessage(ctx.getString(R.string.dialog_delete_library_msg, libraryModel.getDisplayName()))
                .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Comparing from the constant side means a library whose type is null is
                        // not DEFAULT and takes the delete branch instead of throwing.
                        if (LibraryModel.Type.DEFAULT.equals(libraryModel.getType())) {
                            LibraryRepository.getInstance().removeDefaoultLibOnRemote(libraryModel.getUuid());
                        } else {
                            LibraryRepository.getInstance().delete(libraryModel);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Follows the same choices as the project conflict dialog: keep local pushes, keep server
     * pulls, Cancel leaves the conflict.
     */
    public static void showResolveLibraryConflictDialog(Context context, final LibraryModel libraryModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_conflict_title)
                .setMessage(ctx.getString(R.string.dialog_library_conflict_msg, libraryModel.getDisplayName()))
                .setPositiveButton(R.string.dialog_conflict_keep_local, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LibraryRepository.getInstance().forcePush(libraryModel);
                    }
                })
                .setNegativeButton(R.string.dialog_conflict_keep_server, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LibraryRepository.getInstance().forcePull(libraryModel);
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    /**
     * Confirms before purchaseFreeLib runs for the named library.
     */
    public static void showAreYouSureToDownloadFreeLibDialog(Context context, final LibraryModel libraryModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_download_lib_title)
                .setMessage(ctx.getString(R.string.dialog_download_lib_msg, libraryModel.getDisplayName()))
                .setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LibraryRepository.getInstance().purchaseFreeLib(libraryModel);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showComponentEditDialog(Context context, final ComponentModel componentModel) {
        final Context ctx = getUiContext(context);
        View view = inflateSingleInput(ctx, R.string.dialog_hint_component_name, InputType.TYPE_CLASS_TEXT, null);
        final EditText etName = (EditText) view.findViewById(R.id.dialog_et_input);
        // The field starts with the current name, so an unchanged Save passes the same trimmed
        // name back to the repository.
        etName.setText(componentModel.getName());

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.dialog_rename_component_title)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                if (!isFilled(ctx, etName)) {
                    return false;
                }
                ComponentRepository.getInstance().rename(componentModel, etName.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * Lists the user's other libraries (own and just created); a click moves the component there.
     */
    public static void showComponentMoveDialog(Context context, final ComponentModel componentModel) {
        Context ctx = getUiContext(context);
        final List<LibraryModel> targets = new ArrayList<>();
        // Only OWN libraries are offered, and the one holding the component now is left out by
        // uuid.
        for (LibraryModel lm : LibraryRepository.getInstance().loadLibrariesFromDb(LibraryModel.Type.OWN)) {
            if (!lm.getUuid().equals(componentModel.getLibUuid())) {
                targets.add(lm);
            }
        }

        // With no other library there is nothing to choose, so an info dialog is shown instead of
        // an empty list.
        if (targets.isEmpty()) {
            showInfo(ctx, R.string.dialog_move_component_title, R.string.dialog_move_component_no_target);
            return;
        }

        builder(ctx)
                .setTitle(R.string.dialog_move_component_title)
                .setAdapter(new LibraryListAdapter(ctx, targets), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row's position, and it indexes targets because the
                        // adapter was built from that same final list.
                        ComponentRepository.getInstance().moveToLibrary(componentModel, targets.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the component with one confirmation; the flag is passed to ComponentRepository as it
     * stands.
     */
    public static void showComponentDeleteConfirmDialog(Context context, final ComponentModel componentModel) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(R.string.dialog_delete_component_title)
                .setMessage(ctx.getString(R.string.dialog_delete_component_msg, componentModel.getName()))
                .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ComponentRepository.getInstance().delete(componentModel, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ------------------------------------------------------------------ profile

    public static void showChangeEmailDialog(Context context) {
        final Context ctx = getUiContext(context);
        // Uses the email keyboard and a fixed explanatory message above the field.
        View view = inflateSingleInput(ctx, R.string.dialog_hint_new_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ctx.getString(R.string.dialog_change_email_msg));
        final EditText etEmail = (EditText) view.findViewById(R.id.dialog_et_input);

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.profile_change_email)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                // The trimmed address must match Patterns.EMAIL_ADDRESS before changeUserEmail is
                // called.
                if (!isEmail(ctx, etEmail)) {
                    return false;
                }
                ProfileRepository.getInstance().changeUserEmail(etEmail.getText().toString().trim());
                return true;
            }
        });
    }

    public static void showChangePassWordDialog(Context context) {
        final Context ctx = getUiContext(context);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_change_password, null);
        final EditText etOld = (EditText) view.findViewById(R.id.dialog_et_old_password);
        final EditText etNew = (EditText) view.findViewById(R.id.dialog_et_new_password);
        final EditText etNewAgain = (EditText) view.findViewById(R.id.dialog_et_new_password_again);

        AlertDialog dialog = builder(ctx)
                .setTitle(R.string.profile_change_password)
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        showWithValidation(dialog, new Validator() {
            @Override
            public boolean onConfirm() {
                String oldPw = etOld.getText().toString();
                String newPw = etNew.getText().toString();
                // The old password only has to be non-empty; neither password is trimmed, so
                // blanks count as characters.
                if (oldPw.isEmpty()) {
                    etOld.setError(ctx.getString(R.string.empty_field));
                    return false;
                }
                // same rule as at sign-up
                if (newPw.length() < 4 || newPw.length() > 255) {
                    // The bounds are inclusive: "abc" has 3 characters and is rejected, while
                    // "abcd" has 4 and passes.
                    etNew.setError(ctx.getString(R.string.password_length));
                    return false;
                }
                // The repeat must match the new password exactly, case and blanks included.
                if (!newPw.equals(etNewAgain.getText().toString())) {
                    etNewAgain.setError(ctx.getString(R.string.password_did_not_match));
                    return false;
                }
                // the server holds the password as the login sends it: md5 hashed
                new AsyncPasswordUpdater(LoginManager.md5(oldPw), LoginManager.md5(newPw)).execute();
                return true;
            }
        });
    }

    /**
     * Takes the activity directly and hands it to doLogoutAndStartLogin along with true.
     */
    public static void showLogoutConfirmDialog(final FragmentActivity activity) {
        builder(activity)
                .setTitle(R.string.profile_logout)
                .setMessage(R.string.dialog_logout_msg)
                .setPositiveButton(R.string.profile_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProfileRepository.getInstance().doLogoutAndStartLogin(activity, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Called when the positive button is pressed; the dialog stays open while it returns false.
     */
    private interface Validator {
        boolean onConfirm();
    }

    /**
     * Every dialog here is built from this, and the inflate helpers use its getContext to take the
     * same theme.
     */
    private static AlertDialog.Builder builder(Context context) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
    }

    /**
     * Shows a plain title and message, each given by resource id, with an OK button.
     */
    private static void showInfo(Context context, int titleRes, int messageRes) {
        Context ctx = getUiContext(context);
        builder(ctx)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private static void showWithValidation(final AlertDialog dialog, final Validator validator) {
        // show must come first, because AlertDialog creates its buttons only when shown and
        // getButton returns null before that.
        dialog.show();
        // Replacing the button's click listener removes AlertDialog's automatic dismiss, so the
        // dialog closes only when onConfirm returns true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validator.onConfirm()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Inflates the shared one-field layout and sets the field's hint and input type; only a
     * non-null message fills the message view and makes it visible.
     */
    private static View inflateSingleInput(Context context, int hintRes, int inputType, String message) {
        // the dialog's (light) theme, so that the fields read on its background
        View view = LayoutInflater.from(builder(context).getContext()).inflate(R.layout.dialog_single_input, null);
        // Callers find the same field by this id after inflating.
        EditText editText = (EditText) view.findViewById(R.id.dialog_et_input);
        editText.setHint(hintRes);
        editText.setInputType(inputType);
        if (message != null) {
            TextView tvMessage = (TextView) view.findViewById(R.id.dialog_tv_message);
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Text of only blanks counts as empty. On failure the error is shown on the field and its text
     * is left unchanged.
     */
    private static boolean isFilled(Context context, EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(context.getString(R.string.empty_field));
            return false;
        }
        return true;
    }

    private static boolean isEmail(Context context, EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError(context.getString(R.string.enter_valid_email_address));
            return false;
        }
        return true;
    }

    /**
     * A dialog needs an activity window. Repositories hand over the context they were made with,
     * which may be an activity's base context; then the last shown activity is used.
     */
    private static Context getUiContext(Context context) {
        // Walks the chain of wrapped contexts. For example, a theme wrapper around an activity
        // finds the activity and returns the wrapper itself. A chain that reaches a context which
        // is not a wrapper without meeting an activity falls back to the last shown activity, or
        // to the given context when there is none.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                // Returns the original context, not the activity found in its chain, so any theme
                // wrapper around it is kept.
                return context;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        Activity last = LastActivityHolder.getActivity();
        return last != null ? last : context;
    }
}
