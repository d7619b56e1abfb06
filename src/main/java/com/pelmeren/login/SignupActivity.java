/*
 * Collects name, email, password and an optional cropped profile photo, checks them, and sends the
 * new account to ProfileRepository on a background task. The sign-up button runs validate and then
 * signup, which builds a PcbUser off the UI thread and passes the returned error to
 * onSignupSuccess or onSignupFailed. Choosing a photo goes through Crop: a pick result starts a
 * square crop into the cache directory, and a crop result replaces the circle image and clears
 * defaultImage. On success the thanks screen opens and this activity finishes with RESULT_OK and
 * the email. Back navigation instead opens LoginActivity with a shared-element transition.
 */
package com.pelmeren.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.ErrorConstant;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.soundcloud.android.crop.Crop;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.utils.BitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class SignupActivity extends AppCompatActivity {
    public static final String LOGTAG = "SignupActivity";
    /**
     * Key under which onSignupSuccess puts the registered email in the result intent for the
     * calling activity.
     */
    public static final String EXTRA_KEY_RETRUNED_EMAIL = "email_from_signup_activity";
    private static final String TAG = "SignupActivity";

    @BindView(R.id.input_name) EditText _nameText;
    @BindView(R.id.input_password_2) ShowHidePasswordEditText _passwordText2;
    @BindView(R.id.btn_signup) Button _signupButton;
    @BindView(R.id.link_login) TextView _loginLink;
    @BindView(R.id.input_password) ShowHidePasswordEditText _passwordText;
    @BindView(R.id.input_email) EditText _emailText;

    @BindView(R.id.signup_image_circle)
    CircleImageView mSignupImageView;
    /**
     * Starts true and is set to false only by onImageCropped. It is passed into PcbUser along with
     * the image bytes.
     */
    Boolean defaultImage = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        PelmeRenApplication.initOrientation(this);

        // Must come after setContentView so the @BindView fields resolve against the inflated
        // layout; every listener below uses them.
        ButterKnife.bind(this);

        // Held as a final local so the anonymous listeners can pass this activity to helpers and
        // to Crop.
        final Activity mActivity = this;
        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelmeRenApplication.hideKeyboardFromActivity(mActivity);
                signup();
            }

        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the framework back handling directly and skips this class's onBackPressed
                // override, so this link closes the screen without starting a new LoginActivity.
                SignupActivity.super.onBackPressed();
            }
        });

        mSignupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image comes back through onActivityResult with Crop.REQUEST_PICK.
                Crop.pickImage((AppCompatActivity) mActivity);
            }
        });

        //get the text from login activity
        Bundle extras = getIntent().getExtras();
        // Fills in the email from the "SIGNUP_EMAIL" extra when the screen was started with
        // extras; if the key is missing, the field gets null text.
        if(extras != null){
            String emailfromLogin = extras.getString("SIGNUP_EMAIL");
            if (_emailText != null)
                _emailText.setText(emailfromLogin);
        }

    }

    /**
     * Runs on the UI thread. If any field is invalid it returns before disabling the button, so
     * the user can correct the input and try again.
     */
    public void signup() {
        PcbLog.d(LOGTAG, "Signup");

        if (!validate()) {
            return;
        }

        // Disabled so the form can't be sent again while the task runs; onSignupSuccess and
        // onSignupFailed both enable it again.
        _signupButton.setEnabled(false);

        final ProgressDialog progressDialog = new ProgressDialog(SignupActivity.this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.creating_account));
        // If showing the dialog throws, the error is only logged and sign-up still goes ahead.
        try {
            progressDialog.show();
        } catch(Exception e){
            PcbLog.e(LOGTAG, "nem tudjuk mutatni a progressdialogot", e);
        }

        // Read on the UI thread before the task starts, because it touches the image view.
        final byte[] image = gatherImageData();

        final String name = _nameText.getText().toString();
        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();
        String passwordTwo = _passwordText2.getText().toString();
        // Only the value returned by LoginManager.md5 goes to the task, not the plain password
        // text.
        final String hashPassword = LoginManager.md5(password);

        AsyncTask<Void, Void, BasePcbError> signupAsyncTask = new AsyncTask<Void,Void,BasePcbError>(){

            @Override
            protected BasePcbError doInBackground(Void... params) {
                // defaultImage is read from the activity field when the task runs, so it holds
                // whatever value the field has at that moment.
                PcbUser userFromWeb = new PcbUser(name, email, hashPassword, image, defaultImage);

                // A null result means sign-up succeeded; any other value describes the failure.
                return ProfileRepository.getInstance().signUp(userFromWeb);
            }

            @Override
            protected void onPostExecute(BasePcbError basePcbError) {
                super.onPostExecute(basePcbError);
                // Runs on the UI thread after doInBackground returns.
                if (basePcbError == null) {
                    onSignupSuccess(email);
                } else {
                    onSignupFailed(basePcbError);
                }
                // Dismissed after the callbacks, so it also runs after onSignupSuccess has called
                // finish; if it fails, the error is only logged.
                try {
                    progressDialog.dismiss();
                } catch (Exception e){
                    PcbLog.e(LOGTAG, "nem tunik el a progressdialog", e);
                }
            }
        };
        signupAsyncTask.execute();
    }

    /**
     * Starts with the bytes of the bundled profile_default bitmap and replaces them with the
     * bitmap now shown in the circle view. If the drawable is null or is not a BitmapDrawable, the
     * exception goes to Crashlytics and the default bytes are returned.
     */
    private byte[] gatherImageData() {
        Bitmap profile = BitmapFactory.decodeResource(getResources(), R.drawable.profile_default);
        byte[] image = BitmapHelper.bitmapToByteArray(profile);

        try {
            Drawable drawable = mSignupImageView.getDrawable();
            Bitmap imageBitmap = ((BitmapDrawable) drawable).getBitmap();
            image = BitmapHelper.bitmapToByteArray(imageBitmap);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return image;
    }

    /**
     * Opens ThanksForSignupActivity with the email, then returns RESULT_OK and the same email to
     * the caller and finishes.
     */
    public void onSignupSuccess(String emailaddress) {
        Intent intent = new Intent(this, ThanksForSignupActivity.class);
        intent.putExtra(ThanksForSignupActivity.EMAIL_ADDRESS_KEY, emailaddress);
        startActivity(intent);

        _signupButton.setEnabled(true);
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_KEY_RETRUNED_EMAIL,emailaddress);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Only called with a non-null error. It maps the status to a toast: no internet, user already
     * exists, or a general registration failure for every other status.
     */
    public void onSignupFailed(BasePcbError pcbError) {
        _signupButton.setEnabled(true);

        switch (pcbError.getStatus()){
            case ErrorConstant.NO_INTERNET_ERROR:
                Toast.makeText(getBaseContext(), getString(R.string.no_net_or_server_error), Toast.LENGTH_LONG).show();
                break;
            case ErrorConstant.USER_IS_EXISTS_ERRORCODE:
                Toast.makeText(getBaseContext(), getString(R.string.user_already_exists), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(getBaseContext(), getString(R.string.registration_failed), Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * Checks every field instead of stopping at the first failure, so each invalid field gets its
     * error mark and valid ones have theirs cleared. The rules are: name of 3 or more characters,
     * email matching Patterns.EMAIL_ADDRESS, password of 4 to 255 characters, and both password
     * fields equal. For example, "ab", a valid email and matching "1234" passwords give false,
     * with only the name marked.
     */
    public boolean validate() {
        boolean valid = true;

        String name = _nameText.getText().toString();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        String passwordTwo = _passwordText2.getText().toString();


        if (name.isEmpty() || name.length() < 3) {
            _nameText.setError(getString(R.string.at_least_3_chars));
            valid = false;
        } else {
            _nameText.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.enter_valid_email_address));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4 || password.length() > 255) {
            _passwordText.setError(getString(R.string.password_length_and_type_requirement));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        if (!password.equals(passwordTwo)) {
            _passwordText2.setError(getString(R.string.password_did_not_match));
            valid = false;
        } else {
            _passwordText2.setError(null);
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A null intent returns before any code is checked, so a pick or crop that delivers no
        // data does nothing.
        if (result == null) return;
        // A pick goes on only with RESULT_OK; a crop result is passed on whatever its code, and
        // handleCrop decides what to do.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory and overwrites the
        // one before.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            onImageCropped(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onImageCropped(Uri uri) {
        PcbLog.d(LOGTAG,"image selected");
        // Clearing the drawable first makes the view load again, even when the URI is the same
        // "cropped" file as last time.
        mSignupImageView.setImageDrawable(null);
        mSignupImageView.setImageURI(uri);
        defaultImage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the singletons are set up again whenever
        // the user comes back to this screen.
        SingletonInitializer.reinitialize(this);
    }

    @Override
    public void onBackPressed() {
        // Starts a new LoginActivity with shared-element transitions for the logo container and
        // the sign-up button, then finishes this screen.
        Intent loginIntent = new Intent(this,LoginActivity.class);
        RelativeLayout mRelLayout = findViewById(R.id.rellay_image);
        String transitionName = getString(R.string.const_transition_login_pcb_logo);

        // Found as AppCompatButton, but the transition only needs it as a View.
        AppCompatButton mLoginButton = findViewById(R.id.btn_signup);
        String transitionNameLoginButton = getString(R.string.const_transition_login_pcb_droid_acc);

        Pair<View, String> pair1 = Pair.create((View)mRelLayout, transitionName);
        Pair<View, String> pair2 = Pair.create((View)mLoginButton, transitionNameLoginButton);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair1, pair2);
        startActivity(loginIntent, options.toBundle());
        finish();
    }
}
