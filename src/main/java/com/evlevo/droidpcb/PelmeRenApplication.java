/*
 * Keeps the running Application in a static field set in onCreate, along with two start-up values,
 * the default language and the tablet flag, that the static orientation helpers read. Until
 * onCreate runs, getInstance returns null and TABLET_SIZE is false. The analytics tracker is built
 * on first request and then shared. All keyboard helpers end in hideKeyboardFromView, which needs
 * a view that has a window token.
 */
package com.evlevo.droidpcb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelmeren.notifications.FCMSmartTopicSubscriber;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * The application: reachable from everywhere through getInstance(), with the orientation and
 * keyboard helpers of the screens.
 */
public class PelmeRenApplication extends Application {

    public enum LAYOUT_ORIENTATION {
        LANDSCAPE
    }

    /**
     * The language code of the default locale, read once in onCreate; a later locale change does
     * not update it.
     */
    public static String sDefSystemLanguage;
    /**
     * Taken from the R.bool.isTablet resource in onCreate; initOrientation picks sensor or
     * portrait from it.
     */
    public static boolean TABLET_SIZE;

    private static PelmeRenApplication instance;

    private Tracker mTracker;
    private boolean didRegisterAfterGoogleSignin;

    public static PelmeRenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // crash reports first, so everything after is covered
        Fabric.with(this, new Crashlytics());
        instance = this;
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        TABLET_SIZE = getResources().getBoolean(R.bool.isTablet);
        // push topics: the public ones and the one of this app version
        new FCMSmartTopicSubscriber().handleFcmSubscriptions();
    }

    /**
     * This build is the free app, which offers e-mail sign-up.
     */
    public boolean isFreeMoodApp() {
        return true;
    }

    public void setDidRegisterAfterGoogleSignin(boolean didRegisterAfterGoogleSignin) {
        this.didRegisterAfterGoogleSignin = didRegisterAfterGoogleSignin;
    }

    /**
     * Synchronized so two threads calling at once cannot each create a tracker; the first call
     * builds it from the global_tracker configuration and later calls return that same object.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Phones stay in portrait; tablets follow the sensor.
     */
    public static void initOrientation(Activity activity) {
        activity.setRequestedOrientation(TABLET_SIZE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only LANDSCAPE changes anything; any other argument leaves the activity's requested
     * orientation as it was.
     */
    public static void initForcedOrientation(Activity activity, LAYOUT_ORIENTATION orientation) {
        if (orientation == LAYOUT_ORIENTATION.LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Does nothing when no view has focus, because hiding the keyboard needs a focused view's
     * window token.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideKeyboardFromView(activity, view);
        }
    }

    /**
     * Checks the dialog's focus rather than the activity's, because a field inside the dialog is
     * focused within the dialog's window.
     */
    public static void hideKeyboardFromDialog(AlertDialog dialog, Activity activity) {
        if (dialog.getCurrentFocus() != null) {
            hideKeyboardFromView(activity, dialog.getCurrentFocus());
        }
    }

    public static void hideKeyboardFromView(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
