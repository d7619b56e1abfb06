package com.th.updatechecker.apkinfochecker;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fetches the store page for one package and hands the parsed ApkInfo to the caller's callback.
 */
public class ApkInfoChecker {

    private Context mContext;
    private String PackageName;

    /**
     * Constructor.
     *
     * @param mContext
     * @param packageName
     */
    public ApkInfoChecker(Context mContext, String packageName) {
        this.mContext = mContext;
        PackageName = packageName;
    }


    /**
     * @param response
     * @return The Response body as String
     */
    private static String getResponseAsString(Response response) {
        // If decoding fails, the empty string is returned, and it parses into an ApkInfo whose
        // fields are all null. Every Java platform must support UTF-8.
        String s = "";
        try {
            // The cast requires the Retrofit client to deliver the body as a TypedByteArray. Any
            // other body type throws ClassCastException here.
            s = new String(((TypedByteArray) response.getBody()).getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Parse the APK Info from Google Play HTML body, and return the result.
     *  @param cb Callback for the getter.
     */
    public void getApkInfo(final AkpInfoCallback cb) {
        //create the retrofit adapter.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://play.google.com/store/apps")
                .build();
        //create an instance of the initialized interface.
        ApkInfoApiEndpointInterface apiService = restAdapter.create(ApkInfoApiEndpointInterface.class);
        //use that instance to call Google Play HTML and parse the response body.
        apiService.getAPKInfo(PackageName, new Callback<Response>() {
            //On success, call the parseAPKinfoFromHTMLBody() function and callback onInfoSucess()
            @Override
            public void success(Response response, Response response2) {
                // Retrofit 1 delivers this callback on the Android main thread, so listeners may
                // touch the UI directly.
                ApkInfo mInfo = ApkInfo.parseAPKinfoFromHTMLBody(getResponseAsString(response));
                cb.onInfoSucess(mInfo);
            }

            //On Failure, callback the Failure
            @Override
            public void failure(RetrofitError error) {
                cb.onInfoFailure(error);
            }
        });
    }


}
