/*
 * Represents a dotted version string as major, minor and revision integers, with -1 for any part
 * that is missing or not numeric. parseApkSoftwareVersion is the only way to construct one. The
 * two getActualApk methods read the installed package's versionName, one parsed and one raw.
 * isNewerThan compares two parsed versions part by part, and toString rebuilds a dotted form for
 * display.
 */
package com.th.updatechecker.apkinfochecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class ApkSoftwareVersion {

    private int majorNumber = -1;
    private int minorNumber = -1;
    private int revisionNumber = -1;
    private String other = "";

    private ApkSoftwareVersion(int majorNumber, int minorNumber, int revisionNumber, String other) {
        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.revisionNumber = revisionNumber;
        this.other = other;
    }


    public static ApkSoftwareVersion parseApkSoftwareVersion(String rawVersionString) {
        //trim the string and split it at the dots
        String[] versionParts = rawVersionString.trim().split(Pattern.quote("."));

        int majvers = -1;
        int minvers = -1;
        int revvers = -1;
        String oth = "";
        switch (versionParts.length) {
            // Reached only when the trimmed text is nothing but dots, such as "...", because split
            // drops trailing empty parts. An empty string instead yields one empty part.
            case 0:
                return null;
            // A lone non-numeric or empty part leaves majvers at -1 rather than failing.
            case 1:
                try {
                    majvers = Integer.parseInt(versionParts[0]);
                } catch (NumberFormatException ignored) {
                }
                break;
            case 2:
                try {
                    majvers = Integer.parseInt(versionParts[0]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    minvers = Integer.parseInt(versionParts[1]);
                } catch (NumberFormatException ignored) {
                }
                break;
            case 3:
            default:
                try {
                    majvers = Integer.parseInt(versionParts[0]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    minvers = Integer.parseInt(versionParts[1]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    String revisionNumberWithChar = versionParts[2];
                    // Keeps only digits and dots before parsing. For example, "1.2.3b" gives
                    // revision 3. The part cannot contain dots, since the split has already
                    // removed them.
                    revisionNumberWithChar = revisionNumberWithChar.replaceAll("[^\\d.]", "");
                    revvers = Integer.parseInt(revisionNumberWithChar);
                } catch (NumberFormatException ignored) {
                }
                break;
        }
        // oth is never changed, so every parsed version has an empty other.
        return new ApkSoftwareVersion(majvers, minvers, revvers, oth);
    }


    public static ApkSoftwareVersion getActualApkVersion(Context c) {
        // read the versionName of the installed package
        PackageInfo pInfo = null;
        try {
            // Flags 0 asks for the basic PackageInfo, and only versionName is read from it.
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        return parseApkSoftwareVersion(version);
    }


    public static String getActualApkVersionAsString(Context c) {
        // read the versionName of the installed package
        PackageInfo pInfo = null;
        try {
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        return version;
    }


    @Override
    public String toString() {
        // Missing parts print as -1, so a version parsed from "2" prints as 2.-1.-1.
        return Integer.toString(majorNumber) + "." + Integer.toString(minorNumber) + "." + Integer.toString(revisionNumber) + other;
    }

    /**
     * Getter methods.
     *
     * @return data.
     */
    public int getMajorNumber() {
        return majorNumber;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public String getOther() {
        return other;
    }

    /**
     * The first part that differs decides the result, and equal versions return false. Because a
     * missing part is -1, it sorts below 0, so 1.2.0 counts as newer than 1.2.
     */
    public boolean isNewerThan(ApkSoftwareVersion comparableApkVersion) {
        // compare major, then minor, then revision
        if (this.majorNumber != comparableApkVersion.getMajorNumber()) {
            return this.majorNumber > comparableApkVersion.getMajorNumber();
        }
        if (this.minorNumber != comparableApkVersion.getMinorNumber()) {
            return this.minorNumber > comparableApkVersion.getMinorNumber();
        }
        return this.revisionNumber > comparableApkVersion.getRevisionNumber();
    }

    public int getMinorNumber() {
        return minorNumber;
    }
}
