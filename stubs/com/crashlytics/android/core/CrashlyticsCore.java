// Stand-in for Crashlytics' core kit: writes log lines to the Android log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i("CrashlyticsCore", String.valueOf(msg));
    }
}
