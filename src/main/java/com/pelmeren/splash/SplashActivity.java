/*
 * Splash screen: it sets its layout and orientation on creation, and on its first resume it hands
 * itself to AppInitializer.startup, which chooses and opens the next screen.
 */
package com.pelmeren.splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.startup.AppInitializer;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class SplashActivity extends AppCompatActivity {

    public static final String LOGTAG = "SplashActivity";

    /**
     * This is an instance field, so a recreated activity starts again with false and runs startup
     * once more.
     */
    private boolean startupStarted = false;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PelmeRenApplication.initOrientation(this);  // set orientation
        PcbLog.d(LOGTAG, "SplashActivity start...");
    }

    @Override
    protected void onResume() {
        PcbLog.d(LOGTAG, "SplashActivity onResume");
        // Runs once per activity instance; AppInitializer finishes this activity
        // once it has navigated away.
        if (!startupStarted) {
            startupStarted = true;
            AppInitializer.getInstance().startup(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        PcbLog.d(LOGTAG, "SplashActivity onPause");
        super.onPause();
    }
}
