package com.pelmeren.menu.base;

import android.app.Activity;

/**
 * Static reference to the activity last passed to updateActivity. It is null until first set and
 * is held until the next update.
 */
public class LastActivityHolder {
    public static final String LOGTAG = "LastActivityHolder";

    private static Activity sActivity;

    public static void updateActivity(Activity activity){
        sActivity = activity;
    }

    public static Activity getActivity(){
        return sActivity;
    }

}
