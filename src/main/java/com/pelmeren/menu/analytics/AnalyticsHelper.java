/*
 * Sends button-click analytics to Firebase through one shared instance. That instance is created
 * on first use from the application object. `send` packs its three strings into a bundle, writes a
 * debug log line and logs a select-content event.
 */
package com.pelmeren.menu.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.PelmeRenApplication;

public class AnalyticsHelper {
    public final static String LOGTAG = "AnalyticsHelper";

    /**
     * The instance is created on the first `getInstance` call and then reused for every later
     * call.
     */
    private static AnalyticsHelper ourInstance = null;
    private FirebaseAnalytics analytics;
    private PelmeRenApplication mApplication;

    public static AnalyticsHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new AnalyticsHelper();
        }
        return ourInstance;
    }

    private AnalyticsHelper() {
        mApplication = PelmeRenApplication.getInstance();
        analytics = FirebaseAnalytics.getInstance(mApplication);
    }

    /**
     * Category maps to `ITEM_CATEGORY`, action to `ITEM_NAME` and label to `CONTENT_TYPE`. For
     * example, the Facebook button yields "Button", "Click" and "About_Facebook" under those three
     * keys.
     */
    public void send(String category, String action, String label){
        Bundle selectContentBundle = new Bundle();
        selectContentBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        selectContentBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
        selectContentBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);

        String logMessage = "Logging analytics event: " + selectContentBundle.toString();
        PcbLog.d(LOGTAG, logMessage);

        // Every call logs the same `SELECT_CONTENT` event type; the bundle alone tells calls
        // apart.
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectContentBundle);
    }

    public void sendScreen(String screenName) {
    }
}
