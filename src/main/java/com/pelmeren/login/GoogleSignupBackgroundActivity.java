/*
 * Runs Google sign-in behind a spinner, then logs in to the server with the returned ID token.
 * onCreate starts GoogleSignup.processSignup, and onActivityResult hands a GoogleSignup.RC_SIGN_IN
 * result to handleSignInResult. That method pairs the account's token with a random password hash
 * and passes both to handleSignupActivityResult. That method checks the login on a background
 * task, stores the email and hash in LoginDataHolder on success, and lets AsyncAutoLogin choose
 * between opening MenuActivity and finishing. Failures along the way show a toast and finish.
 */
package com.pelmeren.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.login.AsyncAutoLogin;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.login.LoginResult;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.UUID;

public class GoogleSignupBackgroundActivity extends AppCompatActivity {

  public static final String LOGTAG = "GoogleSignupBackgroundActivity";

  /**
   * Package-private so the binding class in the same package can assign it; the helpers below
   * null-check it.
   */
  @BindView(R.id.pb_google_signup)
  ProgressBar pb_googlesignup;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_signup_background);
    ButterKnife.bind(this);
    PelmeRenApplication.initOrientation(this);
    SingletonInitializer.reinitialize(this);
    startUIprogressAnimation();
    startGoogleSignupDialog();
  }

  private void startUIprogressAnimation() {
    if (pb_googlesignup != null) {
      pb_googlesignup.setIndeterminate(true);
    }
  }

  private void stopUIProgressAnimation() {
    if (pb_googlesignup != null) {
      pb_googlesignup.setVisibility(View.GONE);
    }
  }

  public void startGoogleSignupDialog() {
    GoogleSignup.getInstance(this).processSignup();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // An exception from the superclass is logged and swallowed, so the sign-in result below is
    // still processed.
    try {
      super.onActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    PcbLog.d(LOGTAG + ":Signup", "onActivityResult code:" + requestCode);
    // 100 is the request code of the Google sign-in dialog
    if (requestCode == GoogleSignup.RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      PcbLog.d(LOGTAG + ":Signup", "before handle signin result");
      handleSignInResult(result);
    }else if(requestCode == GoogleSignupActivity.RESULT_CODE){
      // nothing to do
    }else {
      // A result under GoogleSignupActivity.RESULT_CODE leaves this screen open. Any request code
      // other than that and RC_SIGN_IN closes it.
      finish();
    }

  }

  /**
   * Shows a modal progress dialog, then runs checkLoginWithToken off the UI thread. The email is
   * only used after the check succeeds.
   */
  private void handleSignupActivityResult(final String hash_pass, final String token, final String email){
    final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(getString(R.string.authenticating));
    progressDialog.show();

    // doInBackground runs off the UI thread, which keeps the blocking login check away from it.
    // onPostExecute returns to the UI thread for the dialog, the toasts and starting activities.
    new AsyncTask<Void,Void,Boolean>(){
      @Override
      protected Boolean doInBackground(Void... voids) {
        boolean login = AutoLogin.getInstance().checkLoginWithToken(token,hash_pass);
        PcbLog.d(LOGTAG + ":Signup", "login with token: "+login);
        return login;
      }

      @Override
      protected void onPostExecute(Boolean loginSuccess) {
        super.onPostExecute(loginSuccess);
        // The value is a boxed primitive returned by doInBackground, so unboxing it here cannot
        // hit null.
        if (loginSuccess) {
          LoginDataHolder.getInstance().setEmail(email);
          LoginDataHolder.getInstance().setPass(hash_pass);
          AsyncAutoLogin aal = new AsyncAutoLogin(ProfileRepository.getInstance(),
              new AsyncAutoLogin.Callback() {
                @Override public void onResult(LoginResult register) {
                  // Dismissal errors are swallowed, for example when the dialog's window is no
                  // longer attached.
                  try {
                    progressDialog.dismiss();
                  } catch (Exception e) {
                  }
                  // A LOGIN target counts as failure and closes this screen. MENU opens
                  // MenuActivity with NEW_TASK and CLEAR_TASK, which removes this and every other
                  // activity in the task. Any other target only dismisses the dialog and leaves
                  // the screen open.
                  if (LoginResult.Target.LOGIN.equals(register.getTarget())) {
                    try {
                      Toast.makeText(GoogleSignupBackgroundActivity.this, getString(R.string.login_failed),
                          Toast.LENGTH_SHORT).show();
                      finish();
                    } catch (Exception e) {
                    }
                  } else if (LoginResult.Target.MENU.equals(register.getTarget())) {
                    Intent accActivity = new Intent(GoogleSignupBackgroundActivity.this, MenuActivity.class);
                    accActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    accActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(accActivity);
                  }
                }
              }, true);
          aal.execute();
        } else {
          // The server rejected the token: a toast is shown, the dialog is dismissed and the
          // screen closes.
          Toast.makeText(GoogleSignupBackgroundActivity.this, getString(R.string.server_login_failed),
              Toast.LENGTH_SHORT).show();
          try {
            progressDialog.dismiss();
          } catch (Exception e) {
          }
          finish();
        }


      }
    }.execute();
  }

  private void handleSignInResult(GoogleSignInResult result) {
    PcbLog.d(LOGTAG + ":Signup", "handleSignInResult:");

    // A null result, for example when no data intent came back, gets a generic error toast and
    // closes the screen.
    if (result == null) {
      try {
        Toast.makeText(this, getString(R.string.error_try_again_later), Toast.LENGTH_LONG).show();
      } catch (Exception e) {
        e.printStackTrace();
      }
      PcbLog.d(LOGTAG + ":Signup", "handleSignInResult is null, return");
      finish();
      return;
    }

    if (result.isSuccess()) {
      final GoogleSignInAccount acct = result.getSignInAccount();
      // A success without an account is handled like a null result.
      if (acct == null) {
        Toast.makeText(this, getString(R.string.error_try_again_later), Toast.LENGTH_LONG).show();
        finish();
        return;
      }
      PcbLog.d(LOGTAG + ":Signup", "setting up extras...");

      // random password hash for the token based signup
      final String hash_pass =
          LoginManager.md5(UUID.randomUUID().toString());
      final String token = acct.getIdToken();
      final String email = acct.getEmail();
      PcbLog.d(LOGTAG + ":Signup",
          "before handleSignupActivityResult [" + email + "]");
      // A new UUID is hashed on each call, so every sign-in sends a different hash with its token.
      handleSignupActivityResult(hash_pass, token, email);
    }else{
      if(result.getStatus().getStatusCode()!=12501){
        // 12501 when User cancelled GoogleSignin
        Toast.makeText(GoogleSignupBackgroundActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
      }
      // Both cancellation and other failures close the screen; only the toast differs.
      finish();
    }
  }
}
