/*
 * Entry screen that offers either signup or login with an existing account. On create it binds the
 * two click handlers through ButterKnife, applies orientation, reinitializes singletons and opens
 * PCBIntroActivity on top unless the tutorial preference is set. Each button starts its screen
 * with a shared-element transition of the logo and the pressed button. Back sends the whole task
 * to the background instead of closing this screen.
 */
package com.pelmeren.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.tutorial.PCBIntroActivity;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class PreLoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_pre_login);

        ButterKnife.bind(this);
        PelmeRenApplication.initOrientation(this);
        SingletonInitializer.reinitialize(this);

        loadTutorial();
    }

    private void loadTutorial() {
        // Defaults to false, so if reading the preference throws, the exception goes to
        // Crashlytics and the tutorial is shown.
        Boolean tutorialPassed = false;
        try {
            tutorialPassed = SharedPreferencesHelper.getInstance().getBoolean("tutorial_already_passed", Boolean.FALSE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (!tutorialPassed) {
            Intent intent = new Intent(this, PCBIntroActivity.class);
            startActivity(intent);
        }

    }

    /**
     * moveTaskToBack(true) works even when this activity is not the task's root, so the app is
     * hidden instead of this screen finishing.
     */
    @Override
    public void onBackPressed() {
        // disable going back to the Activity
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SingletonInitializer.reinitialize(this);
    }

    /**
     * The transition names come from string resources; SignupActivityV2 must declare the same
     * names for the logo and the button to animate across.
     */
    @OnClick(R.id.bt_newuser)
    public void onNewUserBtnClicked(View view) {
        final Intent intent = new Intent(this, SignupActivityV2.class);
        ImageView pcb_logo = (ImageView) findViewById(R.id.iv_pcb_logo);
        String logo = getString(R.string.const_transition_login_pcb_logo);
        AppCompatButton singUp_btn = (AppCompatButton) findViewById(R.id.bt_newuser);
        String buttons = getString(R.string.const_transition_btn_login);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create((View) pcb_logo, logo), Pair.create((View) singUp_btn, buttons));
        startActivity(intent, options.toBundle());
    }

    /**
     * Opens LoginActivity with the logo and this button as shared elements, using the
     * account-button transition name instead of the one used for signup.
     */
    @OnClick(R.id.btn_already_user)
    public void onAlreadyUserBtnClicked(View view) {
        final Intent intent = new Intent(this, LoginActivity.class);
        ImageView pcb_logo = (ImageView) findViewById(R.id.iv_pcb_logo);
        String logo = getString(R.string.const_transition_login_pcb_logo);
        AppCompatButton login = (AppCompatButton) findViewById(R.id.btn_already_user);
        String buttons = getString(R.string.const_transition_login_pcb_droid_acc);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create((View) pcb_logo, logo), Pair.create((View) login, buttons));
        startActivity(intent, options.toBundle());
    }
}
