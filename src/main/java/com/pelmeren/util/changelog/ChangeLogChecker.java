/*
 * Decides at startup whether a changelog dialog should appear by comparing the build number saved
 * in shared preferences with the build number fixed here. When the saved number is lower, it hands
 * both numbers to ChangeLogHelper. The dialog's confirm button later calls updateCurrentVersion,
 * which stores the current number so the dialog stays hidden until the build number grows.
 */
package com.pelmeren.util.changelog;

import android.app.Activity;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.SharedPreferencesHelper;

public class ChangeLogChecker {

    public static final String LOGTAG = "ChangeLogChecker";


    public static void checkBuildChanges(Activity activity) {
        PcbLog.d(LOGTAG, "checking build numbers ...");
        // read stored local version, if not existing take 0
        int storedBuild = SharedPreferencesHelper.getInstance().getInt("last_saved_build_number", 0);
        int currentBuild = getCurrentBuild();
        PcbLog.d(LOGTAG, "versions::: current:"+currentBuild+"  stored:"+storedBuild);
        // On a fresh install the stored value defaults to 0, so 0 < 2300 and the dialog is shown.
        if(storedBuild < currentBuild) {
            PcbLog.d(LOGTAG, "new version installed, calling ChangeLogHelper.clh.showIfNeeded(activity, storedVersion, currentVersion)");
            new ChangeLogHelper().showIfNeeded(activity, storedBuild, currentBuild);
        }
    }



    // called when the changelog has been accepted by the user
    public static void updateCurrentVersion() {
        SharedPreferencesHelper.getInstance().setInt("last_saved_build_number", getCurrentBuild());
    }



    private static Integer getCurrentBuild() {
        return 2300;
    }
}
