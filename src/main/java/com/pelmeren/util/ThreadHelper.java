package com.pelmeren.util;

import android.os.Looper;

public class ThreadHelper {

    /**
     * True on the main (UI) thread.
     */
    public static boolean isOnUI() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
