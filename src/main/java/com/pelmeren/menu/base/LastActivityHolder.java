package com.pelmeren.menu.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Static reference to the activity last passed to updateActivity. It is null until first set and
 * is held weakly until the next update.
 */
public class LastActivityHolder {
    public static final String LOGTAG = "LastActivityHolder";

    private static WeakReference<Activity> sActivity;

    public static void updateActivity(Activity activity){
        sActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getActivity(){
        return sActivity == null ? null : sActivity.get();
    }

}
