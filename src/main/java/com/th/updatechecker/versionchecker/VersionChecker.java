/*
 * Asks ApkInfoChecker for a package's published APK info as soon as it is constructed and reports
 * the outcome through a VersionCheckerCallback.
 */
package com.th.updatechecker.versionchecker;

import android.content.Context;

import com.th.updatechecker.apkinfochecker.AkpInfoCallback;
import com.th.updatechecker.apkinfochecker.ApkInfo;
import com.th.updatechecker.apkinfochecker.ApkInfoChecker;
import com.th.updatechecker.apkinfochecker.ApkSoftwareVersion;

import retrofit.RetrofitError;

public class VersionChecker {
    private ApkInfoChecker infochecker;

    public VersionChecker(final Context c, String packagename, final VersionCheckerCallback cb) {
        infochecker = new ApkInfoChecker(c, packagename);
        infochecker.getApkInfo(new AkpInfoCallback() {
            @Override
            public void onInfoSucess(ApkInfo apkinfo) {
                // isNewer runs only when isNewerThan returns true against the installed version;
                // every other result, including whatever isNewerThan gives for equal versions,
                // goes to isOlder.
                if (apkinfo.getSoftwareVersion().isNewerThan(ApkSoftwareVersion.getActualApkVersion(c))) {
                    cb.isNewer(apkinfo);
                } else {
                    cb.isOlder(apkinfo);
                }
            }
            @Override
            public void onInfoFailure(RetrofitError error){
                cb.onInfoFailure(error);
            }
        });
    }
}
