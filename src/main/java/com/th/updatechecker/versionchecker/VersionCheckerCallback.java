/*
 * Receives a VersionChecker outcome: a fetch failure, or info that is newer or not newer.
 */
package com.th.updatechecker.versionchecker;

import com.th.updatechecker.apkinfochecker.ApkInfo;

import retrofit.RetrofitError;

public interface VersionCheckerCallback <T> {
    void onInfoFailure(RetrofitError error);
    void isNewer(ApkInfo apkinfo);
    void isOlder(ApkInfo apkinfo);
}
