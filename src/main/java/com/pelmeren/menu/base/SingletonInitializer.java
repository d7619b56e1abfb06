/*
 * Recreates the app's shared singletons from an activity's base context in a fixed order, starting
 * with the preferences and connection helpers and then the repositories and the preview generator,
 * and logs after each step. LocalRuleManager is created only when getInstance returns null, so an
 * existing one is kept. After that the activity is stored in LastActivityHolder and the current
 * memory figures are logged. A null activity logs a message and changes nothing.
 */
package com.pelmeren.menu.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;

import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.in_app_billing.PurchaseRepository;
import com.pelmeren.menu.download.presenter.DownloadRepository;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.menu.profile.presenter.SmartProfileSynchronizer;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.SharedPreferencesHelper;

public class SingletonInitializer {
    public static final String LOGATG = "SingletonInitializer";

    public static void reinitialize(Activity source){
        if (source == null){
            PcbLog.d(LOGATG, "WTF??? SingletonInitializer.reinitialize(null) !!!!");
            return;
        }

        // getLocalClassName gives the activity's class name relative to the package, which shows
        // in the log which screen triggered the rebuild.
        PcbLog.d(LOGATG, "Reinitializing SINGLETONS ... source: " + source.getLocalClassName());

        // Each newInstance receives the base context rather than the activity itself.
        SharedPreferencesHelper.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> SharedPreferencesHelper DONE.");
        ConnectionHelper.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> ConnectionHelper DONE.");
        ProfileRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> ProfileRepository DONE.");
        SmartProfileSynchronizer.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> SmartProfileSynchronizer DONE.");
        ProjectRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> ProjectRepository DONE.");
        DownloadRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> DownloadRepository DONE.");
        LibraryRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> LibraryRepository DONE.");
        ComponentRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> ComponentRepository DONE.");
        PurchaseRepository.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> PurchaseRepository DONE.");
        SmartPreviewImageGenerator.newInstance(source.getBaseContext());
        PcbLog.d(LOGATG, "  -> SmartPreviewImageGenerator DONE.");

        if (LocalRuleManager.getInstance() == null) {
            LocalRuleManager.newInstance(source.getBaseContext());
            PcbLog.d(LOGATG, "  -> LocalRuleManager DONE.");
        }

        // Stores the source weakly, so later getActivity calls return it until it is collected or
        // replaced.
        LastActivityHolder.updateActivity(source);
        PcbLog.d(LOGATG, "  -> LastActivityHolder.updateActivity(activity) DONE.");

        printMemoryState(source);
        PcbLog.d(LOGATG, "Reinitializing SINGLETONS finished.");
    }

    /**
     * Logs available memory and, on Jelly Bean or later, total memory, both in whole megabytes.
     */
    private static void printMemoryState(Activity source) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) source.getSystemService(Activity.ACTIVITY_SERVICE);
        // Example: 3221225472 available bytes divided by 1048576 gives 3072, which is logged as
        // 3072.0. The integer division happens before the cast, so fractions of a megabyte are
        // dropped. totalMem needs API 16, so older devices log 0.0.
        activityManager.getMemoryInfo(mi);

        // log available and total memory in MB
        PcbLog.i(LOGATG, "MEM available [MB] : " + (double) (mi.availMem / 1048576L) + " / " +
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? (mi.totalMem / 1048576L) : 0.0));
    }

}
