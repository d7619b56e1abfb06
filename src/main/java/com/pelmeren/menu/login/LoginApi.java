package com.pelmeren.menu.login;

import com.pelmeren.FakeBody;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Login service. Each call returns the raw response: the session cookie comes in its Set-Cookie
 * header, and the body carries data.didRegisterAfterGoogleSignin. A refused login fails with a
 * 401 RetrofitError.
 */
public interface LoginApi {

    @POST("/login/login")
    Response login(@Query("email") String email,
                   @Query("password") String password,
                   @Query("locale") String locale,
                   @Query("os") String os,
                   @Query("pcbVersion") String pcbVersion,
                   @Query("versionCode") int versionCode,
                   @Query("apiVersion") String apiVersion,
                   @Query("deviceType") String deviceType,
                   @Query("deviceId") String deviceId,
                   @Query("brand") String deviceBrand,
                   @Query("device") String deviceName,
                   @Query("fcmToken") String fcmToken,
                   @Query("uglyApplication") boolean uglyApplication,
                   @Body FakeBody fakeBody);

    /**
     * Sign-in with a Google account: the e-mail is empty, googleToken is the account's id token
     * and password the user token the app logs in with.
     */
    @POST("/login/loginWithToken")
    Response loginWithToken(@Query("email") String email,
                            @Query("password") String userToken,
                            @Query("locale") String locale,
                            @Query("os") String os,
                            @Query("pcbVersion") String pcbVersion,
                            @Query("versionCode") int versionCode,
                            @Query("apiVersion") String apiVersion,
                            @Query("deviceType") String deviceType,
                            @Query("deviceId") String deviceId,
                            @Query("brand") String deviceBrand,
                            @Query("device") String deviceName,
                            @Query("googleToken") String googleToken,
                            @Query("fcmToken") String fcmToken,
                            @Query("uglyApplication") boolean uglyApplication,
                            @Body FakeBody fakeBody);

    @POST("/login/logout")
    Response logout(@Query("deviceId") String deviceId, @Body FakeBody fakeBody);

    /**
     * Answers 200 while the server is up (ConnectionHelper.isServerOnlineInstantCheck).
     */
    @POST("/login/ping")
    Response ping(@Body FakeBody fakeBody);
}
