/*
 * Runs the rating dialog as three panels in one window: the nudge buttons swap to either the rate
 * panel or the feedback panel, and the buttons on those two panels report an outcome to
 * AppRatingManager and then finish. The manager stores each outcome, and its criteria check reads
 * those stored dates and counts when it decides on later runs whether to call start again. Opening
 * the store listing or a mail chooser happens only on the positive answers, after the outcome is
 * saved.
 */
package com.pelmeren.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.util.PcbSupportHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

/**
 * This is shown to user:
 * - if AppRatingCriteria are met
 * - if he didn't rate this version/update of app yet
 */
public class AppRatingDialogActivity extends AppCompatActivity {


    /**
     * Bound by ButterKnife.bind in onCreate, so these are null until then; showRating and
     * showFeedback each leave just one of the three visible.
     */
    @BindView(R.id.ard_nudge_layout) LinearLayout nudgeLayout;
    @BindView(R.id.ard_rate_layout) LinearLayout rateLayout;
    @BindView(R.id.ard_feedback_layout) LinearLayout feedbackLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_rating_dialog);
        ButterKnife.bind(this);
        // A touch outside the window does not end the dialog, so it stays open until a button is
        // pressed.
        setFinishOnTouchOutside(false);
        // Runs on every onCreate, so a recreated activity counts another show-up; the stored time
        // feeds MIN_DAYS_BETWEEN_SHOW_UPS on later checks.
        AppRatingManager.getInstance().onShown();
    }

    private void showRating() {
        nudgeLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.VISIBLE);
    }

    private void showFeedback() {
        nudgeLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_nudge_not_really)
    public void onNudgeNegativeClick() {
        showFeedback();
    }

    @OnClick(R.id.btn_nudge_yes)
    public void onNudgePositiveClick() {
        showRating();
    }

    @OnClick(R.id.btn_rate_no_thx)
    public void onRatingNegativeClick() {
        // A decline adds one dismissal, which MAX_DISMISSES_TO_FORGET_FOREVER compares against its
        // limit.
        AppRatingManager.getInstance().onCanceled();
        finish();
    }

    @OnClick(R.id.btn_rate_yes)
    public void onRatingPositiveClick() {
        // The rating date is saved before leaving; couldBeShown then refuses to show again until
        // the package update time moves past it.
        AppRatingManager.getInstance().onRated();
        startPlayStore();
        finish();
    }

    @OnClick(R.id.btn_feedback_no_thx)
    public void onFeedbackNegativeClick() {
        AppRatingManager.getInstance().onCanceled();
        finish();
    }

    @OnClick(R.id.btn_feedback_yes)
    public void onFeedbackPositiveClick() {
        // Like a rating, this date blocks further show-ups until a newer update of the app.
        AppRatingManager.getInstance().onUnsatisfied();
        openMail();
        finish();
    }

    /**
     * Callable from anywhere because it needs no activity, only the application instance.
     */
    public static void start() {
        Context appCtx = PelmeRenApplication.getInstance();
        Intent goToAppRatingDDActivity = new Intent(appCtx, AppRatingDialogActivity.class);
        // started from the application context, which has no task of its own
        goToAppRatingDDActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appCtx.startActivity(goToAppRatingDDActivity);
    }

    private void startPlayStore() {
        final String appPackageName = this.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen once the user leaves it; MULTIPLE_TASK with
        // NEW_DOCUMENT opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme; the web listing is opened
            // instead, and this second start is outside the try.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openMail() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String mailto = "support@example.com";
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
        // Subject is a fixed prefix plus text from PcbSupportHelper built from this activity.
        intent.putExtra(Intent.EXTRA_SUBJECT, "PCB Droid feedback " + PcbSupportHelper.getEmailSubjectExtension(this));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.choose_email_client)));
        } catch (Exception e) {
            // A failure to open the chooser is only logged; onFeedbackPositiveClick still finishes
            // the activity afterwards.
            Crashlytics.logException(e);
        }
    }
}
