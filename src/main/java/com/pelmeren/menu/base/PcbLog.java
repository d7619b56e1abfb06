/*
 * Logging facade that sends each message to Crashlytics as "tag :: message". It also keeps a
 * rolling text buffer of recent entries, each stamped with the time and the level. The buffer is
 * one static string that is rebuilt on every call and capped at its last 1000 characters.
 * sendUserLogToCrashlytics sends the whole buffer in one piece.
 */
package com.pelmeren.menu.base;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.pelmeren.util.ServerUtils;

import java.util.Date;

public class PcbLog {

    private static enum LOGTYPE {I, D, E, V, W}

    ;

    /**
     * Starts empty, and each entry is appended with a leading newline, so the buffer begins with
     * one.
     */
    private static String logText = "";

    public static void d(String tag, String message) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, null, LOGTYPE.D);
    }

    public static void e(String tag, String message) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, null, LOGTYPE.E);
    }

    public static void e(String tag, String message, Throwable tr) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, tr, LOGTYPE.E);
    }

    public static void i(String tag, String message) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, null, LOGTYPE.I);
    }

    public static void v(String tag, String message) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, null, LOGTYPE.V);
    }

    public static void w(String tag, String message) {
        Crashlytics.log(buildCrashlyticsMessage(tag, message));
        addLog(tag, message, null, LOGTYPE.W);
    }

    private static String buildCrashlyticsMessage(String tag, String message) {
        return tag + " :: " + message;
    }

    public static void sendUserLogToCrashlytics() {
        // Sends the buffer as it stands without clearing it.
        CrashlyticsCore.getInstance().log(logText);
    }

    private static void addLog(String tag, String message, Throwable throwable, LOGTYPE logtype) {
        StringBuilder build = new StringBuilder(logText);
        build.append("\n");
        build.append(ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(new Date()));
        build.append("/");
        build.append(logtype.toString());
        build.append(" ");
        build.append(tag);
        build.append(" : ");
        build.append(message);
        // Only error entries record the throwable, and only its toString, not its stack trace.
        if (LOGTYPE.E.equals(logtype) && throwable != null) {
            build.append("\n");
            build.append(throwable.toString());
        }
        // Example: a rebuilt text of 1050 characters keeps characters 50 onward, so the oldest
        // entry may be cut partway through.
        logText = build.toString();
        // keep only the last 1000 characters
        if (logText.length() > 1000)
            logText = logText.substring(logText.length() - 1000);
    }

}
