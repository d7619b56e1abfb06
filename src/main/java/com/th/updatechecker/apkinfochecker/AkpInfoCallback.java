/*
 * Contract for receiving a parsed ApkInfo on success or a RetrofitError on failure.
 */
package com.th.updatechecker.apkinfochecker;

import retrofit.RetrofitError;

public interface AkpInfoCallback<T> {

    void onInfoSucess(ApkInfo apk);

    void onInfoFailure(RetrofitError r);

}
