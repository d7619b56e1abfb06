// Stand-in for AndEngine's Debug (org.andengine.util.debug): error logging to the Android log.
package org.andengine.util.debug;

import android.util.Log;

/**
 * Always logs, with no debug-level filter, unlike AndEngine's Debug.
 */
public final class Debug {

    private static final String TAG = "AndEngine";

    private Debug() {
    }

    public static void e(final Throwable pThrowable) {
        Log.e(TAG, pThrowable == null ? "null" : String.valueOf(pThrowable.getMessage()), pThrowable);
    }

    public static void e(final String pMessage) {
        Log.e(TAG, pMessage);
    }

    public static void e(final String pMessage, final Throwable pThrowable) {
        Log.e(TAG, pMessage, pThrowable);
    }
}
