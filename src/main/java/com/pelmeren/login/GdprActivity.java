/*
 * Acts as a consent gate for the terms and privacy policy before the user goes on to login or the
 * menu. The checkbox drives both the Next button's enabled state and the stored
 * "pelmeren_toc_accepted" preference, so unticking the box revokes acceptance. Two text views are
 * turned into tappable links that open the policy URLs in a browser. Next reads the "target"
 * intent extra to choose between MenuActivity and LoginActivity, then finishes this screen. Exit
 * asks for confirmation before leaving.
 */
package com.pelmeren.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.login.LoginResult;
import com.pelmeren.tutorial.PCBIntroActivity;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class GdprActivity extends AppCompatActivity {
    private static final String TAG = "GdprActivity";

    @BindView(R.id.cb_agree_tnc)
    CheckBox cb_agree;
    @BindView(R.id.btn_next)
    AppCompatButton btn_next;
    @BindView(R.id.tv_agree_tnc)
    TextView tv_agree_tnc;
    @BindView(R.id.tv_link_tnc)
    TextView tv_link_tnc;
    @BindView(R.id.tv_link_privacy)
    TextView tv_link_privacy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        ButterKnife.bind(this);
        PelmeRenApplication.initOrientation(this);
        SingletonInitializer.reinitialize(this);
        // setupCb uses the views bound by ButterKnife.bind, so it has to run after that call.
        setupCb();
        initUI();
    }

    private void setupCb() {

        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyUiChangesWithCheckboxState(isChecked);
            }
        });

        // The listener fires only on later changes, so the starting state is applied here: an
        // unticked box disables Next and stores false.
        applyUiChangesWithCheckboxState(cb_agree.isChecked());

    }

    private void applyUiChangesWithCheckboxState(boolean isChecked) {
        btn_next.setEnabled(isChecked);
        // Written on every change, so the stored value always matches the box's latest state.
        SharedPreferencesHelper.getInstance().setBoolean("pelmeren_toc_accepted", isChecked);
    }

    private void loadTutorial() {
        Boolean tutorialPassed = false;
        try {
            tutorialPassed = SharedPreferencesHelper.getInstance().getBoolean("tutorial_already_passed", Boolean.FALSE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (!tutorialPassed) {
            startActivity(new Intent(this, PCBIntroActivity.class));
        }
    }

    private void initUI() {
        createLinkFromTextView(tv_link_privacy, getString(R.string.sign_up_privacy), getString(R.string.url_privacy));
        createLinkFromTextView(tv_link_tnc, getString(R.string.sign_up_tnc), getString(R.string.url_tnc));
    }

    /**
     * The whole text, from 0 to its length, becomes one clickable span that opens the URL with an
     * ACTION_VIEW intent.
     */
    private void createLinkFromTextView(TextView textView, final String text, final String url) {
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour set by super and forces an underline.
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // A TextView delivers taps to a ClickableSpan only when it has a LinkMovementMethod; the
        // transparent highlight hides the tap colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Singletons are set up again each time the screen returns to the foreground, not only
        // when it is created.
        SingletonInitializer.reinitialize(this);
    }

    @OnClick(R.id.btn_exit)
    public void onExitClick() {
        // The positive button only closes the dialog and keeps the user on this screen; the
        // negative one closes it and leaves through the default back behaviour.
        new AlertDialog.Builder(GdprActivity.this)
                .setTitle(getString(R.string.gdpr_dialog_topic))
                .setMessage(getString(R.string.gdpr_dialog_text))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.gdpr_dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.gdpr_dialog_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // GdprActivity.super reaches AppCompatActivity's onBackPressed from inside
                        // the anonymous listener.
                        GdprActivity.super.onBackPressed();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // "MENU" opens the menu. "LOGIN", any other Target constant, a missing or empty extra, or
        // text that is not a constant all open login. For example, "menu" in lower case makes
        // valueOf throw IllegalArgumentException, which also leads to login.
        String target = getIntent().getStringExtra("target");
        if(target != null && !target.isEmpty())
        {
            try {
                switch (LoginResult.Target.valueOf(target)){

                    case MENU:
                        startMenu();
                        break;
                    case LOGIN:
                        startLogin();
                        break;
                    default:
                        startLogin();
                        break;
                }
            } catch (IllegalArgumentException e) {
                startLogin();
            }
        }else {
            startLogin();
        }
    }

    private void startMenu() {

         Intent menu = new Intent(this, MenuActivity.class);
        startActivity(menu);
        // Finishing removes this screen, so pressing back on the next screen does not return to
        // the consent page.
        finish();
    }

    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
