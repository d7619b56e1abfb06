/*
 * Entry screen offering Google sign-in or an account login, each opened with a shared-element
 * transition. onCreate reinitializes the app singletons and opens the intro tutorial unless a
 * stored flag says it was already passed. The Google button first checks connectivity and then
 * server reachability before starting GoogleSignupBackgroundActivity. The account button starts
 * PCBLoginActivity without those checks.
 */
package com.pelmeren.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.tutorial.PCBIntroActivity;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class LoginActivity extends AppCompatActivity {

  private static final String TAG = "LoginActivity";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pre_login);
    ButterKnife.bind(this);
    PelmeRenApplication.initOrientation(this);
    SingletonInitializer.reinitialize(this);
    loadTutorial();
  }

  private void loadTutorial() {
    // Defaults to false, so a failing preference read shows the tutorial again rather than
    // skipping it.
    Boolean passedTutorial = false;
    try {
      passedTutorial = SharedPreferencesHelper.getInstance()
          .getBoolean("tutorial_already_passed", Boolean.FALSE);
    }catch (Exception e){
      Crashlytics.logException(e);
    }

    if(!passedTutorial) {
      Intent intent = new Intent(this, PCBIntroActivity.class);
      // The tutorial is started on top of this activity, which stays in the back stack beneath it.
      startActivity(intent);
    }
  }

  @Override
  public void onBackPressed() {
    // Identical to the default behaviour, which closes this activity.
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume. On first launch reinitialize therefore runs twice, once in onCreate
    // and once here.
    SingletonInitializer.reinitialize(this);
  }

  @Nullable
  @OnClick(R.id.btn_loginwithgoogle)
  public void loginWithGoogle() {
    AnalyticsHelper.getInstance().send("LoginButtons","Click", "Google_login");
    // Checks connectivity before server reachability, each with its own toast, and stops at the
    // first that fails.
    if (!ConnectionHelper.getInstance().hasInternetConnection()) {
      Toast.makeText(this, getString(R.string.no_internet_or_network_error), Toast.LENGTH_LONG)
          .show();
      return;
    }

    if (!ConnectionHelper.getInstance().isServerReachable()) {
      Toast.makeText(this, getString(R.string.server_not_available), Toast.LENGTH_LONG).show();
      return;
    }

    Intent intent = new Intent(this, GoogleSignupBackgroundActivity.class);
    // The logo is paired with a transition name; the target layout must use the same name for the
    // shared-element animation to run.
    ActivityOptionsCompat options =
        ActivityOptionsCompat.makeSceneTransitionAnimation(this,

            Pair.create((ImageView)findViewById(R.id.iv_pcb_logo),
                this.getString(R.string.const_transition_login_pcb_logo))
        );
    startActivity(intent, options.toBundle());
  }

  @Nullable
  @OnClick(R.id.btn_loginwithpcbacc)
  public void signupWithPCBAcc() {
    AnalyticsHelper.getInstance().send("LoginButtons","Click", "PCB_login");
    Intent intent = new Intent(this, PCBLoginActivity.class);
    // Three shared elements here (logo, button and title), each matched by its transition name in
    // PCBLoginActivity's layout.
    ActivityOptionsCompat options =
        ActivityOptionsCompat.makeSceneTransitionAnimation(this,
            Pair.create((ImageView) findViewById(R.id.iv_pcb_logo),
                this.getString(R.string.const_transition_login_pcb_logo)),
            Pair.create(
                (AppCompatButton) findViewById(R.id.btn_loginwithpcbacc),
                this.getString(R.string.const_transition_login_pcb_droid_acc)),
            Pair.create((TextView) findViewById(R.id.tv_login_title),
                getString(R.string.const_transition_login_title))
        );
    startActivity(intent,options.toBundle());
  }


}
