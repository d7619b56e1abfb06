/*
 * Retrofit interface that sends a GET to /details with the package as the id query parameter and
 * hands the raw Response to an async callback.
 */
package com.th.updatechecker.apkinfochecker;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ApkInfoApiEndpointInterface {

    @GET("/details")
    void getAPKInfo(@Query("id") String id, Callback<Response> response);

}
