/*
 * Hosts a single LoginFragment in the fl_container frame and calls
 * SingletonInitializer.reinitialize on every create and resume.
 */
package com.pelmeren.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelmeren.menu.base.SingletonInitializer;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class PCBLoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    LoginFragment mLoginFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        PelmeRenApplication.initOrientation(this);

        // On recreation the fragment manager has already restored the fragment, so it is reused;
        // adding it only when savedInstanceState is null keeps a second copy from being stacked on
        // top.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LoginFragment) {
            mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mLoginFragment).commit();
        }

        SingletonInitializer.reinitialize(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SingletonInitializer.reinitialize(this);
    }
}
