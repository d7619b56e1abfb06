/*
 * Password restore screen: takes an email, optionally prefilled from the "EMAIL" extra, checks it
 * and asks the server to send a reset email. On success it opens LoginActivity with the email
 * prefilled and finishes. A 400 response is shown as an unregistered email and reveals the hidden
 * link to registration; other errors show a generic message, and non-network ones are also logged.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.User;
import com.evlevo.droidpcb.librarydownloaderutils.UserLoginApiEndpointInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PWrestoreActivity extends Activity{

    EditText et_email;
    TextView tv_needanaccount;
    Activity activity;



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpasswordscreenlayout);

        sendScreenToAnalytics("PWrestoreActivity");
        final Bundle extras = getIntent().getExtras();
        String extra_email="";
        if (extras!=null){
            extra_email=extras.getString("EMAIL");
        }

        et_email = (EditText) findViewById(R.id.et_email);
        et_email.setText(extra_email);

        tv_needanaccount = (TextView) findViewById(R.id.tv_needanaccount);
        // Hidden at start; only a 400 response from the reset request makes it visible.
        tv_needanaccount.setVisibility(View.GONE);

        Button restorepwbutton=(Button)findViewById(R.id.bt_pwrestore);

        restorepwbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the login form: empty first, then only the presence of "@".
                if (et_email.length()==0){
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(),"Empty field");
                }else if (!et_email.getText().toString().contains("@")){
                    Ertesito.ToastotDobCsakEgyszer(getApplicationContext(),"Email must contain @ character");
                }else {
                    jelszovisszaliitastker(et_email.getText().toString());
                }
            }
        });
        // Assigned before onCreate returns, so it is set before any click or callback can use it.
        activity=this;
    }

    public void tvpress_needanaccoutn(View v){
        Intent registrationintent=new Intent(activity,RegistrationActivity.class);
        startActivity(registrationintent);
        activity.finish();
    }

    private void jelszovisszaliitastker(String email) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://pcbserver.example:8080/pcb")
                .build();

        UserLoginApiEndpointInterface apiService =
                restAdapter.create(UserLoginApiEndpointInterface.class);

        apiService.resetUserPassword(email, "en", new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                Ertesito.ToastotDobCsakEgyszer(PWrestoreActivity.this.getApplicationContext(), "Restore email has been sent");
                Intent loginintent=new Intent(activity,LoginActivity.class);
                // Prefills the login screen with the field's current text, which may differ from
                // the sent email if it was edited while the request was running.
                loginintent.putExtra("EMAIL", et_email.getText().toString());
                PWrestoreActivity.this.startActivity(loginintent);
                activity.finish();
            }
            @Override
            public void failure(RetrofitError error) {
                if (error.isNetworkError()) {
                    Ertesito.ToastotDobCsakEgyszer(PWrestoreActivity.this.getApplicationContext(), "Network error");
                } else {
                    // For non-network errors the HTTP status decides the message: 400 is treated
                    // as an unknown email, and any other status is logged with the error message.
                    if (error.getResponse().getStatus() == 400) {
                        Ertesito.ToastotDobCsakEgyszer(PWrestoreActivity.this.getApplicationContext(), "Unregistered email\nIs your email correct?");
                        tv_needanaccount.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("Retrofit--fail", error.getMessage());
                        Ertesito.ToastotDobCsakEgyszer(PWrestoreActivity.this.getApplicationContext(), "Password reset failed");
                    }
                }
            }
        });
    }

    /**
     * Screen-view hit; any exception is printed and logged to Crashlytics and not rethrown.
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
