/*
 * Shows the email and password login screen and runs sign-in. onCreateView inflates the layout,
 * fills the @BindView fields through ButterKnife, attaches saved emails as autocomplete
 * suggestions and shows or hides signup by application mode; onViewCreated then wires the four
 * buttons. Login runs validate, stores the email and hashed password in LoginDataHolder and starts
 * AsyncAutoLogin, whose callback routes to onLoginSuccess or onLoginFailed. The signup,
 * forgot-password and can't-login links open their screens with shared-element transitions. Failed
 * logins with working connectivity are counted, and the third can open the can't-login screen by
 * itself.
 */
package com.pelmeren.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatButton;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.login.AsyncAutoLogin;
import com.pelmeren.menu.login.LoginResult;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;
import com.pelmeren.util.eventbus.ProfileFragmentChangeMessage;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends Fragment {
    private static final String TAG = "LoginActivity";
    public static final String LOGTAG = "LoginFragment";
    /**
     * Request code for the signup screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Extra key under which the typed email goes to SignupActivity and ForgotPasswordActivity so
     * those screens can prefill it.
     */
    public static final String IntentExtra_email = "SIGNUP_EMAIL";

    @BindView(R.id.input_email)
    AutoCompleteTextView _emailText;
    @BindView(R.id.input_password)
    ShowHidePasswordEditText _passwordText;
    @BindView(R.id.btn_login)
    AppCompatButton _loginButton;
    @BindView(R.id.link_signup)
    AppCompatButton _signupButton;
    @BindView(R.id.link_forgot_password)
    TextView _forgotpwlink;
    @BindView(R.id.link_cant_login)
    TextView _cantlogin;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Must run before bindAutocompleteData and handleApplicationMood, because both use bound
        // fields that are still null before this call.
        ButterKnife.bind(this, view);
        bindAutocompleteData();
        handleApplicationMood();
        return view;
    }

    /**
     * Signup is offered only when the application reports free mode; otherwise the button is set
     * to GONE, so it also takes no space in the layout.
     */
    private void handleApplicationMood() {
        if (!PelmeRenApplication.getInstance().isFreeMoodApp()) {
            _signupButton.setVisibility(View.GONE);
        } else {
            _signupButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelmeRenApplication.hideKeyboardFromActivity(getActivity());
                login();
            }
        });

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signup needs the server, so it does not open when the device is offline or the
                // server can't be reached, and each case shows its own toast.
                if (!ConnectionHelper.getInstance().hasInternetConnection()) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_or_network_error), Toast.LENGTH_LONG).show();
                } else if (!ConnectionHelper.getInstance().isServerReachable()) {
                    Toast.makeText(getActivity(), getString(R.string.server_not_available), Toast.LENGTH_LONG).show();
                } else {
                    final Intent intent = new Intent(getActivity().getApplicationContext(), SignupActivity.class);
                    // The email extra is added only for non-empty text, so the signup screen then
                    // gets no key at all instead of an empty string.
                    if (_emailText != null && _emailText.getText() != null && !_emailText.getText().toString().isEmpty()) {
                        intent.putExtra(IntentExtra_email, _emailText.getText().toString());
                    }

                    // These views are looked up in the activity, not in the fragment's view, and
                    // paired with transition names from string resources; the started screen must
                    // use the same names for the shared-element animation to match.
                    ImageView pcb_logo = (ImageView) getActivity().findViewById(R.id.iv_pcb_logo);
                    String logo = getActivity().getString(R.string.const_transition_login_pcb_logo);

                    TextInputLayout emailTextField = (TextInputLayout) getActivity().findViewById(R.id.til_email);
                    String email = getActivity().getString(R.string.const_transition_login_forgotpw_textview);

                    LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.linlay_buttons);
                    String buttons = getActivity().getString(R.string.const_transition_login_pcb_droid_acc);

                    TextInputLayout pwTextField = (TextInputLayout) getActivity().findViewById(R.id.til_pw);
                    String pwLabel = getActivity().getString(R.string.const_transition_login_pw);

                    Pair<View, String> p1 = Pair.create((View) pcb_logo, logo);
                    Pair<View, String> p2 = Pair.create((View) emailTextField, email);
                    Pair<View, String> p3 = Pair.create((View) linearLayout, buttons);
                    Pair<View, String> p4 = Pair.create((View) pwTextField, pwLabel);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3, p4);
                    // Started for a result so that onActivityResult can take over the email that
                    // was registered.
                    startActivityForResult(intent, REQUEST_SIGNUP, options.toBundle());
                }
            }
        });

        _forgotpwlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().send("LoginButtons", "Click", "Forgot_password");

                Intent intent = new Intent(getActivity().getApplicationContext(), ForgotPasswordActivity.class);
                if (_emailText != null && _emailText.getText() != null && !_emailText.getText().toString().isEmpty()) {
                    intent.putExtra(IntentExtra_email, _emailText.getText().toString());
                }

                // Three shared elements here: the link itself as the title, the email field and
                // the button row; unlike signup, no connectivity check happens before opening.
                TextView title = (TextView) getActivity().findViewById(R.id.link_forgot_password);
                String titleString = getActivity().getString(R.string.const_transition_login_forgotpw_title);

                TextInputLayout emailTextField = (TextInputLayout) getActivity().findViewById(R.id.til_email);
                String email = getActivity().getString(R.string.const_transition_login_forgotpw_textview);

                LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.linlay_buttons);
                String buttons = getActivity().getString(R.string.const_transition_login_pcb_droid_acc);

                Pair<View, String> p1 = Pair.create((View) title, titleString);
                Pair<View, String> p2 = Pair.create((View) emailTextField, email);
                Pair<View, String> p3 = Pair.create((View) linearLayout, buttons);

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                startActivity(intent, options.toBundle());

            }
        });

        _cantlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().send("LoginButtons", "Click", "Cant_log_in");

                // This screen gets no email extra, and only the link and the button row are
                // shared.
                Intent intent = new Intent(getActivity().getApplicationContext(), CantLoginActivity.class);

                TextView title = (TextView) getActivity().findViewById(R.id.link_cant_login);
                String titleString = getString(R.string.const_transition_login_cant_log_in);

                LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.linlay_buttons);
                String buttons = getActivity().getString(R.string.const_transition_login_pcb_droid_acc);

                Pair<View, String> p1 = Pair.create((View) title, titleString);
                Pair<View, String> p3 = Pair.create((View) linearLayout, buttons);

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p3);
                startActivity(intent, options.toBundle());
            }

        });

    }

    /**
     * A validation failure returns with the button enabled; otherwise the button stays disabled
     * until onLoginSuccess or onLoginFailed enables it again, which blocks a second submit while
     * the request runs.
     */
    public void login() {

        PcbLog.d(TAG, "Login");

        if (!validate()) {
            _loginButton.setEnabled(true);
            return;
        }

        _loginButton.setEnabled(false);

        // Indeterminate dialog that the login callback dismisses whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.authenticating));
        progressDialog.show();

        String email = _emailText.getText().toString();
        // Only the LoginManager.md5 value of the password is kept; the credentials reach the login
        // task only through LoginDataHolder, because the constructor call below is given none.
        String password = LoginManager.md5(_passwordText.getText().toString());

        LoginDataHolder.getInstance().setEmail(email);
        LoginDataHolder.getInstance().setPass(password);

        AsyncAutoLogin asyncAutoLogin = new AsyncAutoLogin(ProfileRepository.getInstance(), new AsyncAutoLogin.Callback() {
            @Override
            public void onResult(LoginResult result) {
                // A LOGIN target is handled as a failure with the password cleared, and MENU as
                // success; any other target only dismisses the dialog.
                if (LoginResult.Target.LOGIN.equals(result.getTarget())){
                    onLoginFailed(true);
                }else if (LoginResult.Target.MENU.equals(result.getTarget())){
                    onLoginSuccess();
                }

                // Dismissing is wrapped so that an exception here, for example when the dialog's
                // window is already gone, is only printed.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
        asyncAutoLogin.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful signup, the returned email is copied into the email field, and a
        // PROFILE change message is posted on the default EventBus even when no data came back.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String email = extras.getString("email_from_signup_activity");
                    if (_emailText != null) {
                        _emailText.setText(email);
                    }
                }
                EventBus.getDefault().post(new ProfileFragmentChangeMessage(ProfileFragmentChangeMessage.ProfileFragmentType.PROFILE));

            }
        }
    }


    /**
     * The button is enabled again even if the fragment has been detached; the null activity check
     * then skips navigation.
     */
    public void onLoginSuccess() {
        PcbLog.d(TAG, "login success");
        _loginButton.setEnabled(true);
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MenuActivity.class);

        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so going
        // back from the menu does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Clears the password only when asked, then sorts the failure by connectivity before counting
     * it.
     */
    public void onLoginFailed(boolean clearPasswordField) {
        PcbLog.d(TAG, "login failed");
        if (clearPasswordField) {
            if (_passwordText != null) {
                _passwordText.setText("");
            }
        }
        if (_loginButton != null) {
            _loginButton.setEnabled(true);
        }

        //when login failed because of no internet or server not available, don't count it as "unsuccesfull login"...
        try {
            // Connectivity is checked again here: offline and unreachable-server failures show
            // their toast and return before the counter changes, and they also skip the
            // incorrect-password toast below.
            if (!ConnectionHelper.getInstance().hasInternetConnection()) {
                Toast.makeText(getActivity(), getString(R.string.no_internet_or_network_error), Toast.LENGTH_LONG).show();
                return;
            } else if (!ConnectionHelper.getInstance().isServerReachable()) {
                Toast.makeText(getActivity(), getString(R.string.server_not_available), Toast.LENGTH_LONG).show();
                return;
            } else {
                //count unsuccessfull logins
                LoginDataHolder.getInstance().setUnsuccessfullLogins(LoginDataHolder.getInstance().getUnsuccessfullLogins() + 1);

                // Example: with the counter at 2, a third failure raises it to 3; if
                // login_failed_already_passed is false, the counter is reset to 0 and the
                // can't-login link is clicked in code, which opens CantLoginActivity. If the
                // preference is true, the counter keeps growing and nothing opens.
                if (LoginDataHolder.getInstance().getUnsuccessfullLogins() >= 3 && SharedPreferencesHelper.getInstance().getBoolean("login_failed_already_passed", false) == false) {
                    //switch to CantLogin activity
                    LoginDataHolder.getInstance().setUnsuccessfullLogins(0);
                    _cantlogin.performClick();
                }
            }
        } catch (Exception e) {
            // An exception from the checks or the click is only logged, and the incorrect-password
            // toast below still runs.
            PcbLog.d(LOGTAG, e.toString());
        }


        // Guarded because getString throws when the fragment is no longer attached to an activity.
        try {
            Toast.makeText(getActivity(), getString(R.string.incorrect_username_or_password), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            //eat!
        }
    }

    /**
     * Both fields are checked on each call, without stopping at the first error, so both error
     * markers update in one pass. The email must match Patterns.EMAIL_ADDRESS, and the password
     * must be 4 to 255 characters long: "abc" fails, "abcd" passes. A field that passes has its
     * error cleared with null.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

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

        return valid;
    }

    @Override
    public void onResume() {
        PcbLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Suggestions appear after one typed character. Any failure while reading the list or building
     * the adapter is logged and leaves the field without suggestions, so the screen still opens.
     */
    private void bindAutocompleteData() {
        PcbLog.d(LOGTAG, "binding email autocomplete data ...");
        try {
            String[] emailList = ProfileRepository.getInstance().getSortedEmailList();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_autocomplete_email, emailList);
            _emailText.setAdapter(adapter);
            _emailText.setThreshold(1);
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "some error while binding autocomplete data to email field ...", e);
        }
    }
}
