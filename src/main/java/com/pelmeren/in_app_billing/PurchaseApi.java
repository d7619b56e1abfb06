/*
 * Retrofit endpoints for validating a purchase with form fields and for requesting a library
 * purchase by uuid.
 */
package com.pelmeren.in_app_billing;

import com.pelmeren.menu.base.BasePcbResponse;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PurchaseApi {

    /**
     * Non-void return types make these calls blocking, so they belong off the UI thread.
     */
    @FormUrlEncoded
    @POST("/purchase/validateGooglePurchase")
    BasePcbResponse<Object> publish(
            @FieldMap Map<String, String> params
    );


    @GET("/lib/purchase")
    BasePcbResponse<Object> purchaseFreeLib(
            @Query("uuid") String uuId
    );

}
