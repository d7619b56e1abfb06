/*
 * A synchronous Retrofit interface for the unversioned library endpoints: listing libraries by
 * type, fetching one library, listing available libraries, two delete calls, and pushing a user
 * library as a JSON body.
 */
package com.pelmeren.menu.libraries.model;

import com.google.gson.JsonObject;
import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LibraryApi {

    @GET("/lib/getLibList")
    BasePcbListResponse<LibraryModel> getLibList(@Query("type") LibraryModel.Type type,
                                                 @Query("needImages") Boolean needImages);

    /**
     * The data comes back as an untyped JsonObject, so the caller parses the library itself,
     * unlike the typed getLib in LibraryApiV2.
     */
    @GET("/lib/getLib")
    BasePcbResponse<JsonObject> getLib(@Query("uuid") String uuid);

    @POST("/lib/getAvailableLibList")
    BasePcbListResponse<LibraryModel> getAvailableLibraries(@Body FakeBody fakeBody);

    /**
     * Deletion is a GET request carrying the uuid as a query parameter.
     */
    @GET("/lib/delete")
    BasePcbResponse<Object> deleteLib(@Query("uuid") String uuid);


    @GET("/lib/purchaseDelete")
    BasePcbResponse<Object> deleteDefaultLib(@Query("uuid") String uuid);

    @POST("/userlib/pushUserLib")
    BasePcbResponse<Object> pushLibrary(@Body JsonObject json);
}
