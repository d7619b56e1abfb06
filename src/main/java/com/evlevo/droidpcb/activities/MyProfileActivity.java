/*
 * Profile screen that shows either the logged-in or the logged-out panel depending on
 * LoginManager.isRegistered and fills the name and email from saved values. Its buttons open the
 * login screen, open password restore with the saved email prefilled, or log out by clearing the
 * saved name, email and password and then refreshing the panels.
 */
package com.evlevo.droidpcb.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;

public class MyProfileActivity extends Activity{

    LinearLayout linlay_bejelentkezett = null;
    LinearLayout linlay_nembejelentkezett = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofilelayout);
        sendScreenToAnalytics("MyProfileActivity");
        linlay_bejelentkezett=(LinearLayout)findViewById(R.id.linlay_myprofile_logged);
        linlay_nembejelentkezett=(LinearLayout)findViewById(R.id.linlay_myprofile_notlogged);
    }

    @Override
    protected void onResume() {
        // The panels are chosen in onResume, so coming back from LoginActivity shows the new login
        // state without recreating the activity.
        if (LoginManager.isRegistered(getApplicationContext())) {
            linlay_bejelentkezett.setVisibility(View.VISIBLE);
            linlay_nembejelentkezett.setVisibility(View.GONE);
        }else{
            linlay_bejelentkezett.setVisibility(View.GONE);
            linlay_nembejelentkezett.setVisibility(View.VISIBLE);
        }

        // The name and email fields are filled even when their panel is hidden, using whatever
        // LoginManager has saved at that moment.
        TextView tv_profilnev=(TextView)linlay_bejelentkezett.findViewById(R.id.tv_myprofile_name);
        tv_profilnev.setText(LoginManager.getSavedName(getApplicationContext()));
        TextView tv_emailcim=(TextView)linlay_bejelentkezett.findViewById(R.id.tv_myprofile_email);
        tv_emailcim.setText(LoginManager.getSavedEmail(getApplicationContext()));

        super.onResume();
    }

    public void btpress_loginstart(View v){
        Intent loginIntent=new Intent(v.getContext(),LoginActivity.class);
        v.getContext().startActivity(loginIntent);
    }

    public void btpress_pwreset(View v){
        Intent pwrestore=new Intent(v.getContext(),PWrestoreActivity.class);
        pwrestore.putExtra("EMAIL", LoginManager.getSavedEmail(getApplicationContext()));
        v.getContext().startActivity(pwrestore);
    }

    public void btpress_logout(View v){
        LoginManager.setSavedName(getApplicationContext(), "");
        LoginManager.setSavedEmail(getApplicationContext(),"");
        LoginManager.setSavedPassword(getApplicationContext(),"");
        // Re-runs onResume so the panels and texts reflect the cleared values at once.
        onResume();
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
