/*
 * Shows the Google account's email, name and profile picture, asks the user to enter a password
 * twice, and returns the email, the ID token and an MD5 hash of the password to the caller.
 * onCreate copies the intent extras into fields and fills the header views. onSignupClick then
 * calls validate, builds a result intent from those fields plus the hashed password, sets it under
 * RESULT_CODE and finishes. Pressing back opens LoginActivity without setting a result.
 */
package com.pelmeren.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeren.menu.base.PcbLog;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.squareup.picasso.Picasso;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoogleSignupActivity extends AppCompatActivity {

  public static final String LOGTAG = "GoogleSignupActivity";

  /**
   * name, email, token and imageUrl are filled from intent extras in onCreate and stay null when
   * an extra is absent.
   */
  private String name;

  private String email;

  /**
   * Not shown on screen; it is passed back unchanged in the result intent under TOKEN_EXTRA_NAME.
   */
  private String token;

  private String imageUrl;

  @BindView(R.id.input_password)
  public ShowHidePasswordEditText etPassword;

  @BindView(R.id.input_password_2)
  public ShowHidePasswordEditText etPassword2;

  @BindView(R.id.tv_google_signup_email)
  public TextView tvEmail;

  @BindView(R.id.tv_google_signup_name)
  public TextView tvName;

  @BindView(R.id.iv_google_signup_profile)
  public CircleImageView iv_profileImage;

  public static final String GOOGLE_ACC_EXTRA_NAME = "sign_in_account";

  public static final String NAME_EXTRA_NAME = "name";

  public static final String TOKEN_EXTRA_NAME = "id_token";

  /**
   * onCreate never reads this key; only onSignupClick writes it, holding the hash and not the
   * typed password.
   */
  public static final String PASS_EXTRA_NAME = "hash_pass";

  public static final String EMAIL_EXTRA_NAME = "email";

  public static final String IMGURL_EXTRA_NAME = "image_url";

  /**
   * Passed to setResult as the result code, so the caller receives 8019 rather than RESULT_OK.
   */
  public static final int RESULT_CODE = 8019;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PcbLog.d(LOGTAG, "onCreate");
    setContentView(R.layout.activity_google_signup);
    PelmeRenApplication.initOrientation(this);
    // Must follow setContentView, because the binding looks views up in the window's decor view;
    // before it, every @BindView field is null.
    ButterKnife.bind(this);

    Intent intent = getIntent();
    if (intent != null) {
      email = intent.getStringExtra(EMAIL_EXTRA_NAME);
      name = intent.getStringExtra(NAME_EXTRA_NAME);
      imageUrl = intent.getStringExtra(IMGURL_EXTRA_NAME);
      token = intent.getStringExtra(TOKEN_EXTRA_NAME);

      tvEmail.setText(email);
      tvName.setText(name);
      // A null or empty URL loads the bundled default drawable. Otherwise the URL is loaded, with
      // the same drawable as placeholder while loading and as fallback on error.
      if (imageUrl == null || imageUrl.isEmpty()) {
        Picasso.with(this)
            .load(R.drawable.profile_default)
            .error(R.drawable.profile_default)
            .placeholder(R.drawable.profile_default)
            .into(iv_profileImage);
      } else {
        Picasso.with(this)
            .load(imageUrl)
            .error(R.drawable.profile_default)
            .placeholder(R.drawable.profile_default)
            .into(iv_profileImage);
      }
    }
    PelmeRenApplication.hideKeyboardFromActivity(this);
  }

  @OnClick(R.id.btn_signup)
  public void onSignupClick() {
    PcbLog.d(LOGTAG, "Signup button clicked");
    if (getIntent() == null) {
      Toast.makeText(this, getString(R.string.error_try_again_later), Toast.LENGTH_LONG).show();
      PcbLog.d(LOGTAG, "intent null return");
      return;
    }
    if (!validate()) {
      PcbLog.d(LOGTAG, "invalid values from ui, return");
      return;
    }

    PcbLog.d(LOGTAG, "valid values from ui");

    // Only the first field is hashed, because validate has already required both fields to be
    // equal.
    String hash_pass = LoginManager.md5(etPassword.getText().toString());
    // now set result
    Intent returnIntent = new Intent();
    returnIntent.putExtra(EMAIL_EXTRA_NAME, email);
    returnIntent.putExtra(PASS_EXTRA_NAME, hash_pass);
    returnIntent.putExtra(TOKEN_EXTRA_NAME, token);
    PcbLog.d(LOGTAG, "Set result code and intent");
    // setResult has to come before finish for the caller to receive this intent.
    setResult(RESULT_CODE, returnIntent);
    PcbLog.d(LOGTAG, "finish activity");
    finish();
  }

  /**
   * Checks run in order and stop at the first failure, which sets an error on the offending field.
   * For example, "abc" fails the length check with the error on the first field. "abcd" with
   * "abce" passes both length checks but fails the equality check, so the error goes on the second
   * field.
   */
  private boolean validate() {

    String password2 = "", password = "";

    if (etPassword != null && etPassword2 != null) {
      password = etPassword.getText().toString();
      password2 = etPassword2.getText().toString();
    } else {
      // Unbound fields fail validation without any message.
      return false;
    }

    // Accepted lengths are 4 to 255 characters inclusive, so 4 passes and 256 fails.
    if (password.length() < 4 || password.length() > 255) {
      etPassword.setError(getString(R.string.password_length));
      return false;
    }

    if (password2.length() < 4 || password2.length() > 255) {
      etPassword2.setError(getString(R.string.password_length));
      return false;
    }

    if (!password.equals(password2)) {
      etPassword2.setError(getString(R.string.password_did_not_match));
      return false;
    }

    return true;
  }

  @Override
  public void onBackPressed() {
    // No result is set before finish, so a caller waiting on this activity gets RESULT_CANCELED.
    Intent loginIntent = new Intent(this, LoginActivity.class);
    startActivity(loginIntent);
    finish();
  }
}
