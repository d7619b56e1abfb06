/*
 * Retrofit 1 declarations for the cookie-authenticated endpoint; each Callback method runs
 * asynchronously, and {id} takes the given number.
 */
package com.evlevo.droidpcb.librarydownloaderutils;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface LibraryManagerApiEndpointInterface {

    @GET("/getUser")
    void getUserData(Callback<User> response);


    @GET("/lib/{id}")
    void getLibrary(@Path("id") int fajlSorszam, Callback<Response> response);
}
