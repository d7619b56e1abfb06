/*
 * Pairs the installed app's version code and name with the latest known ones. Only the two codes
 * decide whether an update is needed, and a missing code means no update; the names serve only for
 * display and logging.
 */
package com.pelmeren.util.versions;

import com.pelmeren.menu.base.PcbLog;

/** This class hold current and latest version data */
public class VersionHolder {
    public static final String LOGTAG = "VersionHolder";

    /**
     * Boxed, so that a code can be missing as null.
     */
    private Integer currentVersionCode;
    private String currentVersionName;
    private Integer latestVersionCode;
    private String latestVersionName;

    public VersionHolder(Integer currentVersionCode, String currentVersionName, Integer latestVersionCode, String latestVersionName) {
        this.currentVersionCode = currentVersionCode;
        this.currentVersionName = currentVersionName;
        this.latestVersionCode = latestVersionCode;
        this.latestVersionName = latestVersionName;
    }

    /**
     * True only when both codes are set and the current one is strictly lower: 41 against 42 gives
     * true, 42 against 42 gives false. A null code logs the holder and returns false.
     */
    public boolean isUpdateNeeded() {
        if (currentVersionCode == null || latestVersionCode == null) {
            PcbLog.d(LOGTAG, "invalid parameters - values are NULL " + toString());
            return false;
        }

        return currentVersionCode < latestVersionCode;
    }

    /**
     * Unboxes the field, so it throws NullPointerException when the code was constructed as null.
     */
    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    /**
     * Unboxes the field, so a null latest code throws NullPointerException here.
     */
    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    @Override
    public String toString() {
        return "VersionHolder{" +
                "currentVersionCode=" + currentVersionCode +
                ", currentVersionName='" + currentVersionName + '\'' +
                ", latestVersionCode=" + latestVersionCode +
                ", latestVersionName='" + latestVersionName + '\'' +
                '}';
    }
}
