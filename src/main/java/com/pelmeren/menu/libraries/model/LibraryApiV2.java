/*
 * A Retrofit interface for the /v2/lib endpoints. Reads pass a uuid, and for some calls a
 * needImages flag, as query parameters, and return response wrappers typed with LibraryModel or
 * ComponentModel; those type arguments are what CustomLibraryConverter matches on when it
 * post-processes images. Writes are form-encoded POSTs whose fields come from a map the caller
 * builds, so the field names live with the caller and not here.
 */
package com.pelmeren.menu.libraries.model;

import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LibraryApiV2 {
    /**
     * Unlike the unversioned getLibList, this call sends no needImages parameter.
     */
    @GET("/v2/lib/getLibList")
    BasePcbListResponse<LibraryModel> getLibList(@Query("type") LibraryModel.Type type);

    /**
     * Retrofit leaves a null needImages out of the URL, so the server's default applies.
     */
    @GET("/v2/lib/getLib")
    BasePcbResponse<LibraryModel> getLib(@Query("uuid") String uuid,
                                         @Query("needImages") Boolean needImages);

    @GET("/v2/lib/getComponentList")
    BasePcbListResponse<ComponentModel> getComponentList(@Query("uuid") String uuid,
                                                          @Query("needImages") Boolean needImages);
    /**
     * This light variant takes only the uuid and sends no needImages flag.
     */
    @GET("/v2/lib/getComponentListLight")
    BasePcbListResponse<ComponentModel> getComponentListLight(@Query("uuid") String uuid);

    @GET("/v2/lib/getComponent")
    BasePcbResponse<ComponentModel> getComponent(@Query("uuid") String uuid,
                                                  @Query("needImages") Boolean needImages);

    @FormUrlEncoded
    @POST("/v2/lib/pushLib")
    BasePcbResponse<Object> pushLib(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/lib/delete")
    BasePcbResponse<Object> deleteLib(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/lib/pushComponent")
    BasePcbResponse<Object> pushComponent(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v2/lib/deleteComponent")
    BasePcbResponse<Object> deleteComponent(@FieldMap Map<String, String> params);

}
