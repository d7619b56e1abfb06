/*
 * Builds and shows the changelog dialog: an AlertDialog whose body is a ChangeLogRecyclerView
 * inflated from a layout and themed with the app's alert dialog style. Only the positive button
 * records the current build as seen, through ChangeLogChecker.updateCurrentVersion. Closing the
 * dialog any other way leaves the stored build unchanged, so the dialog shows again on the next
 * check.
 */
package com.pelmeren.util.changelog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

public class ChangeLogHelper {

    public static final String LOGTAG = "ChangeLogHelper";

    public ChangeLogHelper() {}

    // shows changelog if the stored version is lower than the current version
    public void showIfNeeded(Activity activity, int storedVersion, int currentVersion) {
        PcbLog.d(LOGTAG, "build numbers: old:"+storedVersion+" current:"+currentVersion );
        // Repeats the comparison ChangeLogChecker already made, so equal numbers show nothing even
        // when this is called directly: stored 2300 and current 2300 only log.
        if(currentVersion > storedVersion) {
            PcbLog.d(LOGTAG, "current is higher, so show the dialog");
            showDialog(activity);
        } else {
            PcbLog.d(LOGTAG, "current is equal or lower, do nothing");
        }
    }

    private void showDialog(Activity activity) {

        // inflate recycler view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The inflater is cloned into a ContextThemeWrapper so the inflated list takes the dialog
        // style's attributes rather than the activity theme; with a null parent and attach false,
        // inflate returns the view itself, ready for setView.
        final ChangeLogRecyclerView chglv = (ChangeLogRecyclerView) inflater.cloneInContext(new ContextThemeWrapper(activity, R.style.AppCompatAlertDialogStyle)).inflate(R.layout.changelog_dialog, null, false);

        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(activity.getString(R.string.new_features))
                .setView(chglv)
                .setPositiveButton(activity.getString(R.string.got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving has to happen on this button; dismissing alone would not stop the
                        // dialog from reappearing.
                        ChangeLogChecker.updateCurrentVersion();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
