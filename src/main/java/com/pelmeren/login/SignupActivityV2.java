/*
 * Sign-up entry screen that offers only Google sign-up, behind a terms checkbox. On create it
 * binds views, sets up the shared singletons again, opens the intro tutorial unless the stored
 * flag says it was already done, and turns the terms and privacy labels into links. The Google
 * button checks agreement, sends an analytics event, then checks the connection and whether the
 * server can be reached before starting GoogleSignupBackgroundActivity with a logo transition.
 */
package com.pelmeren.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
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

public class SignupActivityV2 extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.tv_agree_tnc)
    TextView tv_agree_tnc;

    @BindView(R.id.cb_agree_tnc)
    CheckBox cb_agree;

    @BindView(R.id.tv_link_tnc)
    TextView tv_link_tnc;

    @BindView(R.id.tv_link_privacy)
    TextView tv_link_privacy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_v2);
        // Bound before initUI, which uses tv_link_privacy and tv_link_tnc.
        ButterKnife.bind(this);
        PelmeRenApplication.initOrientation(this);

        SingletonInitializer.reinitialize(this);

        loadTutorial();

        initUI();
    }

    /**
     * If reading the preference fails, the flag stays false, so the tutorial is shown rather than
     * skipped.
     */
    private void loadTutorial() {
        Boolean tutorial_already_passed = false;
        try {
            tutorial_already_passed = SharedPreferencesHelper.getInstance().getBoolean("tutorial_already_passed", Boolean.FALSE);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        // The intro opens on top of this activity, which stays underneath.
        if (!tutorial_already_passed) {
            Intent intent = new Intent(this, PCBIntroActivity.class);
            startActivity(intent);
        }
    }

    private void initUI() {
        createLinkFromTextView(tv_link_privacy,getString(R.string.sign_up_privacy), getString(R.string.url_privacy));
        createLinkFromTextView(tv_link_tnc,getString(R.string.sign_up_tnc), getString(R.string.url_tnc));
    }

    /**
     * Makes the whole text one underlined clickable span that opens url with ACTION_VIEW.
     * LinkMovementMethod is needed for the span to get taps, and the transparent highlight hides
     * the press colour.
     */
    private void createLinkFromTextView(TextView toLinkTextView, String text, final String url){
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // The span runs from 0 to text.length and so covers the whole label; for an empty string
        // it covers nothing.
        ss.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        toLinkTextView.setText(ss);
        toLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        toLinkTextView.setHighlightColor(Color.TRANSPARENT);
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

    @Nullable
    @OnClick(R.id.btn_loginwithgoogle)
    public void loginWithGoogle() {
        // Checks run in this order: agreement (no analytics event if it is unchecked), then the
        // analytics event, then the connection, then whether the server can be reached. Each
        // failed check shows a toast and stops.
        if (!this.cb_agree.isChecked()) {
            Toast.makeText(this, getString(R.string.signup_must_agree), Toast.LENGTH_LONG).show();
            return;
        }
        AnalyticsHelper.getInstance().send("LoginButtons", "Click", "Google_login");

        if(!ConnectionHelper.getInstance().hasInternetConnection()){
            Toast.makeText(this,getString(R.string.no_internet_or_network_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (!ConnectionHelper.getInstance().isServerReachable())
            Toast.makeText(this, getString(R.string.server_not_available), Toast.LENGTH_LONG).show();
        else {
            Intent loginwithGoogleIntent = new Intent(this, GoogleSignupBackgroundActivity.class);
            // The logo view is paired with the shared transition name so it animates into the next
            // screen.
            startActivity(loginwithGoogleIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.<View, String>create(
                    (ImageView)findViewById(R.id.iv_pcb_logo), getString(R.string.const_transition_login_pcb_logo))).toBundle());
        }
    }
}
