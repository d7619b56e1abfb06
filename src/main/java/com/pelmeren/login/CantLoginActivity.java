/*
 * Shows a help screen for users who cannot log in. It offers a support-email shortcut, a button
 * that leaves the screen and a "don't show again" checkbox. onCreate inflates the layout, applies
 * orientation and singleton setup, then binds the two click handlers through ButterKnife. The
 * checkbox writes its state straight to shared preferences under "login_failed_already_passed", so
 * any reader of that key sees each toggle at once.
 */
package com.pelmeren.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.util.PcbSupportHelper;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class CantLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cant_login);
        PelmeRenApplication.initOrientation(this);
        SingletonInitializer.reinitialize(this);
        // ButterKnife.bind has to come after setContentView, because it looks up tv_contactus and
        // btn_got_it in the inflated layout.
        ButterKnife.bind(this);

        final AppCompatCheckBox chkDoNotDisplayAgain = (AppCompatCheckBox) findViewById(R.id.chk_cant_login_dont_show_again);
        chkDoNotDisplayAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking writes false again, so the flag follows the box's final state rather
                // than recording that it was ever ticked.
                SharedPreferencesHelper.getInstance().setBoolean("login_failed_already_passed", isChecked);
            }
        });
    }

    @OnClick(R.id.tv_contactus)
    void openEmail() {
        AnalyticsHelper.getInstance().send("LoginButtons", "Click", "Contact_us");
        // Any exception while building or launching the chooser is printed and reported to
        // Crashlytics instead of crashing the screen.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "login problem" + PcbSupportHelper.getEmailSubjectExtension(this));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_email_client)));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @OnClick(R.id.btn_got_it)
    public void onGotItClicked() {
        // Closes this screen the same way the back key does.
        onBackPressed();
    }
}
