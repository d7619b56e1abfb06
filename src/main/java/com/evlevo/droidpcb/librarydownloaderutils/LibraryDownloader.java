/*
 * Downloads a component library from a remote server with Retrofit 1 in two asynchronous steps.
 * DownloadLibrary sends an unregistered user to LoginActivity, or logs in with the saved email and
 * password. The Set-Cookie value from the login reply is then added as a Cookie header on a second
 * adapter that requests library MAKROKONYVTARSORSZAM, and MakroKonyvtar stores the text. A failure
 * in either step shows a toast, and a rejected login also reopens LoginActivity.
 */
package com.evlevo.droidpcb.librarydownloaderutils;

import android.content.Context;
import android.content.Intent;

import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.activities.LoginActivity;
import com.evlevo.droidpcb.activities.RegistrationActivity;
import com.evlevo.droidpcb.macro.MakroKonyvtar;

import java.io.File;
import java.io.UnsupportedEncodingException;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LibraryDownloader {



    /**
     * Used both as the path id of the download request and as the slot under which MakroKonyvtar
     * stores the result.
     */
    private static final int MAKROKONYVTARSORSZAM = 1;

    public static void DownloadLibrary(Context context){
        if(LoginManager.isRegistered(context)){
            loginAndDownloadLibrary(context);
        }
        else {
            Intent loginActivity = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the start work when context is not an Activity.
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginActivity);
        }
    }

    private static void loginAndDownloadLibrary(final Context context) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint( "https://libserver.example:8080/pcb" )
                .build() ;
        UserLoginApiEndpointInterface apiService = restAdapter.create(UserLoginApiEndpointInterface.class);


        apiService.loginUser(LoginManager.getSavedEmail(context), LoginManager.getSavedPassword(context), RegistrationActivity.getLocale(),

    new Callback<User>() {
        @Override
        public void success(User uzenet, Response response) {

            // you have to parse the cookie
            String cookie = "";
            // With several Set-Cookie headers each overwrites the last, so only the final one is
            // kept; with none, cookie stays empty and that empty value is passed on.
            for (Header h : response.getHeaders()) {
                if (h.getName().equals( "Set-Cookie" ))
                {
                    cookie = h.getValue();
                }
            }


            directDownloadLibraryWithCookie(context,cookie) ;
        }

        @Override
        public void failure(RetrofitError error) {
            if(error!=null){
                String mail  = LoginManager.getSavedEmail(context);
                String password = LoginManager.getSavedPassword(context);
                // isNetworkError is true only for I/O failures; HTTP error codes and conversion
                // errors fall to the else branch and are reported as bad credentials.
                if(error.isNetworkError()){
                    Ertesito.ToastotDobCsakEgyszer(context,"Network Error");
                }else{
                    Ertesito.ToastotDobCsakEgyszer(context,"Wrong email or password");

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        }
    }

    );
    }



    private static void directDownloadLibraryWithCookie(Context context, final String cookie){

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for every request made through this adapter, here only getLibrary.
                request.addHeader("Cookie", cookie);
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://libserver.example:8080/pcb/auth")
                .setRequestInterceptor(requestInterceptor)
                .build();
        LibraryManagerApiEndpointInterface apiService = restAdapter.create(LibraryManagerApiEndpointInterface.class);


        // With index 1 the request path is /lib/1 under the auth endpoint.
        apiService.getLibrary(MAKROKONYVTARSORSZAM, new Callback<Response>() {
            @Override
            public void success(Response s, Response response) {
                // Stores through MainActivity's static context rather than the context given to
                // DownloadLibrary.
                MakroKonyvtar.addDownloadedLibrarytoDatabase(MainActivity.getContext(),getResponseAsString(response),MAKROKONYVTARSORSZAM);
            }

            @Override
            public void failure(RetrofitError error) {
                if(error!=null){
                    if(error.isNetworkError()){
                        Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),"Network Error");
                    }else{
                        Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(),"Library download failed");
                    }

                }
            }
        });
    }


    /**
     * Only checks that the expected file exists; its contents are not examined.
     */
    public static boolean islibraryDownloaded(int fajlsorszam){
        File f = MakroKonyvtar.getDefaultAlkatreszKonyvtarFajl(fajlsorszam);
        return f.exists();
    }


    public static String getResponseAsString(Response response){
        String ossze = "";
        try {
            // The cast needs a buffered TypedByteArray body; UTF-8 is always supported in Java, so
            // the catch and its empty result are not reached in practice.
            ossze = new String(((TypedByteArray)response.getBody()).getBytes(),"UTF-8") ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ossze;
    }
}
