/*
 * Confirmation screen shown after sign-up. It reads the email passed under EMAIL_ADDRESS_KEY and,
 * when present, shows a message that a verification mail was sent there and a hint to check the
 * spam folder. Its one button offers a chooser of email apps and then closes the screen; an
 * analytics screen view is sent on create.
 */
package com.pelmeren.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.evlevo.droidpcb.R;

public class ThanksForSignupActivity extends Activity {

    public static final String EMAIL_ADDRESS_KEY = "EMAIL_ADDRESS_KEY";
    String analitycsString = "none";
    String str_email = null;
    String emailStringPart1;
    String emailStringPart2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks_for_signup);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            str_email = extras.getString(EMAIL_ADDRESS_KEY);

        }
        emailStringPart1 = getString(R.string.verification_email_sent_to);
        emailStringPart2 = "\n\n" + getString(R.string.check_spam_folder);

        TextView myMessagetextView = findViewById(R.id.tv_thankforsignup_text);

        // Without an email extra, the layout's own text stays unchanged.
        if (str_email != null){
            myMessagetextView.setText(emailStringPart1+str_email+emailStringPart2);
        }

        Button mailButton = findViewById(R.id.bt_continue);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_MAIN with CATEGORY_APP_EMAIL opens the main screen of a mail app instead
                // of composing a message.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                try {
                    startActivity(Intent.createChooser(intent,getString(R.string.check_your_mails)));
                }
                catch (Exception ex){
                    // ignored, the activity is closed either way
                }
                finish();
            }
        });

        AnalyticsHelper.getInstance().sendScreen("Verification_screen");
    }
}
