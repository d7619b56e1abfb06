package com.pelmeren.menu.profile.model;

import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit 1 endpoints. Methods with return types run synchronously on the calling thread, so
 * Android requires calling them off the main thread. getUserBundle and getPurchaseData hit the
 * same path and only parse the response differently.
 */
public interface ProfileApi {

    /**
     * Gets all device informations from user account
     * @return BasePcbListResponse containing a list of device informations
     */
    @GET("/devices/getDeviceList")
    BasePcbListResponse<UserDevicesData> getDevices();

    /**
     * Gets the profile data of user
     * @param profileImageExists whether the user has a profile image
     * @return BasePcbResponse containing the profile data
     */
    @GET("/user/getUserData")
    BasePcbResponse<PcbUser> getProfileData(
        @Query("hasImage") boolean profileImageExists);

    /**
     * Gets the bundle infos of the user.
     * @return BasePcbResponse containing the bundles data
     */
    @GET("/purchase/getUserBundle")
    BasePcbResponse<UserBundle> getUserBundle();

    /**
     * Get purchase information of user
     * @return BasePcbResponse with the bundle/purchase information
     */
    @GET("/purchase/getUserBundle")
    BasePcbResponse<PurchaseData> getPurchaseData();

    /**
     * Gets the profile image based on its id
     * @param id The ID of the image
     * @return raw Response containing the image
     */
    @GET("/images/getImage")
    Response getProfileImage(@Query("imageId") int id);

    /**
     * The email travels as a query parameter. FakeBody only supplies a body for the POST.
     */
    @POST("/forgottenemail/resetpassword")
    BasePcbResponse<Object> resetPassword(@Query("email") String email, @Body FakeBody fb);

    /**
     * Each map entry becomes one form-encoded field.
     */
    @FormUrlEncoded
    @POST("/password/changepassword")
    BasePcbResponse<Object> changePassword(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("/registration/register")
    BasePcbResponse<Object> register(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("/user/changeUserData")
    BasePcbResponse<Object> changeUserData(@FieldMap Map<String,String> map);

    /**
     * Returns the raw Response, so the caller checks the status and reads the body itself.
     */
    @FormUrlEncoded
    @POST("/devices/deactivateDevice")
    Response removeDevice(@FieldMap Map<String,String> map);

} // ProfileApi
