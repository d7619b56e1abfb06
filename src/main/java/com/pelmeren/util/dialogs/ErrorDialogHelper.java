/*
 * Shows error alert dialogs, at most one at a time. Each public entry point passes a title
 * resource and a message to show. show skips the request while the last dialog is still showing
 * and its activity is not leaving. The last dialog is kept in one field of the eagerly made
 * singleton. A dialog needs an activity context, found in the given context's wrapper chain or
 * else taken as the last shown activity.
 */
package com.pelmeren.util.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AlertDialog;

import com.pelmeren.menu.base.LastActivityHolder;
import com.evlevo.droidpcb.R;

/**
 * Error dialogs, one at a time: while one is on screen, a further error shows no second dialog.
 */
public class ErrorDialogHelper {

    private static ErrorDialogHelper ourInstance = new ErrorDialogHelper();

    private AlertDialog mShownDialog;

    public static ErrorDialogHelper getInstance() {
        return ourInstance;
    }

    private ErrorDialogHelper() {
    }

    public void showNoNetworkErrorDialog(Context context) {
        show(context, R.string.error_dialog_no_network_title, context.getString(R.string.no_internet_or_network_error));
    }

    public void showNoServerErrorDialog(Context context) {
        show(context, R.string.error_dialog_no_server_title, context.getString(R.string.server_not_available));
    }

    public static void showProjectShareFailed(Context context, String message) {
        getInstance().show(context, R.string.error_dialog_share_failed_title, message);
    }

    private void show(Context context, int titleRes, String message) {
        // A dialog whose activity is finishing or changing configuration counts as gone, so a new
        // dialog is not blocked by it.
        if (mShownDialog != null && mShownDialog.isShowing() && !isOwnerGone(mShownDialog)) {
            return;
        }
        Context uiContext = getUiContext(context);
        // With no activity at hand the error is dropped and no dialog is shown.
        if (uiContext == null) {
            return;
        }
        mShownDialog = new AlertDialog.Builder(uiContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A dialog needs an activity window; a non-activity context (e.g. a repository's) is replaced
     * by the last shown activity.
     */
    private static Context getUiContext(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                // The given context is returned, not the unwrapped one, so a wrapper around the
                // activity is kept.
                return context;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return LastActivityHolder.getActivity();
    }

    private static boolean isOwnerGone(AlertDialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity a = (Activity) c;
                return a.isFinishing() || a.isChangingConfigurations();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return false;
    }
}
