/*
 * Login screen: checks the email and password fields, then sends the email and the MD5 of the
 * password to the login endpoint. On success it optionally stores the hash, and passes each
 * Set-Cookie value from the response to a second request on the /auth endpoint that fetches the
 * user's profile, saves its email and name, and closes the screen. An "EMAIL" extra prefills the
 * email field; the forgot-password link carries the typed email to PWrestoreActivity and finishes
 * this screen. The progress bar is shown before the request and hidden in both login callbacks.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LibraryManagerApiEndpointInterface;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.librarydownloaderutils.User;
import com.evlevo.droidpcb.librarydownloaderutils.UserLoginApiEndpointInterface;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class LoginActivity extends Activity {

    ProgressBar pb_login_loading;
    /**
     * Holds this instance so the anonymous listeners and callbacks can finish it.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginscreenlayout);

        sendScreenToAnalytics("LoginActivity");

        // With no extras the field starts empty; otherwise it takes whatever the "EMAIL" key
        // holds.
        final Bundle extras = getIntent().getExtras();
        String extra_email="";
        if (extras!=null){
            extra_email=extras.getString("EMAIL");
        }


        final EditText et_email = (EditText) findViewById(R.id.et_email);
        et_email.setText(extra_email);

        activity=this;

        TextView restorepassword=(TextView)findViewById(R.id.tv_forgotpassword);
        restorepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pwresoreintent=new Intent(v.getContext(),PWrestoreActivity.class);
                pwresoreintent.putExtra("EMAIL",et_email.getText().toString());
                LoginActivity.this.startActivity(pwresoreintent);
                activity.finish();
            }
        });

        final EditText et_password=(EditText)findViewById(R.id.et_password);
        final CheckBox cb_rememberme=(CheckBox)findViewById(R.id.cb_rememberme);
        pb_login_loading=(ProgressBar)findViewById(R.id.pb_login);

        final Button bt_login=(Button)findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first, then only the presence of "@", so a value such as
                // "a@" passes and is sent.
                if (et_email.length()==0 || et_password.length()==0){
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(),"Empty field");
                }else if (!et_email.getText().toString().contains("@")){
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(),"Email must contain @ character");
                }else{
                    if (pb_login_loading!=null){pb_login_loading.setVisibility(View.VISIBLE);}
                    // Only the MD5 of the password leaves this method; the same hash is what gets
                    // stored when remember me is checked.
                    bejelenkezesLoginablakbol(et_email.getText().toString(), LoginManager.md5(et_password.getText().toString()),cb_rememberme.isChecked());
                }

            }
        });



    }

    /**
     * Opens registration and finishes this screen, so going back does not return to the login
     * form.
     */
    public void tvpress_needanaccoutn(View v){
        Intent registrationintent=new Intent(activity,RegistrationActivity.class);
        startActivity(registrationintent);
        activity.finish();
    }

    private void bejelenkezesLoginablakbol(final String email_cim, final String md5password, final boolean kellementeni) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://pcbserver.example:8080/pcb")
                .build();

        UserLoginApiEndpointInterface apiService =
                restAdapter.create(UserLoginApiEndpointInterface.class);

        // Retrofit 1 on Android delivers these callbacks on the main thread, so they update toasts
        // and views directly.
        apiService.loginUser(email_cim, md5password, "en", new Callback<User>() {
            @Override
            public void success(User myUser, Response response) {
                Ertesito.ToastotDobCsakEgyszer(getApplicationContext(),"Login successful");

                if (kellementeni) {
                    LoginManager.setSavedPassword(getApplicationContext(), md5password);
                }
                // Every Set-Cookie header starts its own profile request; if the response has
                // none, no profile is fetched and, since only the profile callbacks call finish,
                // the screen stays open.
                for (Header h : response.getHeaders()) {
                    if (h.getName().equals("Set-Cookie")) {
                        userAdatokLetoltese(h.getValue());
                    }
                }

                if (pb_login_loading!=null){pb_login_loading.setVisibility(View.INVISIBLE);}
            }
            @Override
            public void failure(RetrofitError error) {
                if (pb_login_loading!=null){pb_login_loading.setVisibility(View.INVISIBLE);}
                // Apart from network errors, every failure, server errors included, is reported as
                // a wrong email or password.
                if (error.isNetworkError()) {
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(), "Network Error");
                } else {
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(), "Wrong email or password");
                }
            }
        });
    }


    /**
     * The interceptor adds the session cookie to each request made through this adapter.
     */
    private void userAdatokLetoltese(final String cookie){
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Cookie", cookie);
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://pcbserver.example:8080/pcb/auth")
                .setRequestInterceptor(requestInterceptor)
                .build();

        LibraryManagerApiEndpointInterface apiService =
                restAdapter.create(LibraryManagerApiEndpointInterface.class);

        apiService.getUserData(new Callback<User>() {
            @Override
            public void success(User myUser, Response response) {
                // Stores the email returned by the server, not the one typed into the form.
                LoginManager.setSavedEmail(getApplicationContext(),myUser.getEmail());
                LoginManager.setSavedName(getApplicationContext(), myUser.getName());
                activity.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // The screen closes even when the profile request fails; by then any remember-me
                // hash has already been saved.
                activity.finish();
            }
        });
    }

    /**
     * Sends a screen-view hit with advertising ID collection enabled; any exception is printed and
     * logged to Crashlytics and not rethrown, so onCreate continues.
     */
    private void sendScreenToAnalytics(String screenName){
        try{
            Tracker mTracker = ((PelmeRenApplication) getApplication()).getTracker();
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());}catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
