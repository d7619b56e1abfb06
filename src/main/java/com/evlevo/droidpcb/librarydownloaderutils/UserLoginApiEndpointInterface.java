/*
 * Retrofit 1 declarations for login, registration and password reset. Each is a form-encoded POST
 * whose @Field parameters become form fields, and the reply is parsed into User and passed to the
 * callback asynchronously.
 */
package com.evlevo.droidpcb.librarydownloaderutils;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UserLoginApiEndpointInterface {

    /**
     * LibraryDownloader calls this with the saved credentials and
     * RegistrationActivity.getLocale().
     */
    @FormUrlEncoded
    @POST("/login")
    void loginUser(
            @Field("email") String email,
            @Field("password") String password,
            @Field("locale") String locale,
            Callback<User> cb
    );


    @FormUrlEncoded
    @POST("/registration")
    void createUser(@Field("name") String name,
                    @Field("gender") String gender,
                    @Field("password") String password,
                    @Field("country") String country,
                    @Field("email") String email,
                    @Field("yearOfBirth") String yearOfBirth,
                    @Field("locale") String locale,
                    Callback<User> callback);

    @FormUrlEncoded
    @POST("/resetpassword")
    void resetUserPassword(@Field("email") String email,
                    @Field("locale") String locale,
                    Callback<User> callback);

}
