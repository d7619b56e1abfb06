/*
 * Builds the About screen: it inflates the layout, binds its views through ButterKnife, turns two
 * text views into tappable links, and wires three floating buttons that open an email chooser, the
 * Facebook page and the Twitter page. `onCreateView` must bind before it calls `initUI`, because
 * the link setup reads the bound text views. Each button handler catches every exception, prints
 * it and reports it to Crashlytics, so a failed launch leaves the screen unchanged. The Facebook
 * and Twitter handlers also record a click event through `AnalyticsHelper`.
 */
package com.pelmeren.menu.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.pelmeren.AdHelper;
import com.pelmeren.menu.analytics.AnalyticsConstats;
import com.pelmeren.menu.analytics.AnalyticsHelper;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.util.PcbSupportHelper;
import com.evlevo.droidpcb.R;

public class AboutFragment extends BaseFragment {
    public final static String LOGTAG = "AboutFragment";

    public static final String pcb_facebook_url = "https://www.facebook.com/ExampleBoards";
    public static final String pcb_twitter_url = "https://twitter.com/ExampleBoards";
    public static final String pcb_mail_address = "support@exampleboards.example";
    public static final String pcb_facebook_mobile_url = "fb://page/ExampleBoards";

    @Nullable
    @BindView(R.id.fab_about_email)
    FloatingActionButton fab_email;
    @Nullable
    @BindView(R.id.fab_about_facebook)
    FloatingActionButton fab_facebook;
    @Nullable
    @BindView(R.id.fab_about_twitter)
    FloatingActionButton fab_twitter;
    @Nullable
    @BindView(R.id.fab_about_menu)
    FloatingActionMenu fab_menu;

    /**
     * Both text views get their whole text replaced by a clickable span in `initUI`.
     */
    @BindView(R.id.tv_link_tnc)
    TextView tv_link_tnc;
    @BindView(R.id.tv_link_privacy)
    TextView tv_link_privacy;

    /**
     * This view is looked up by hand in `onViewCreated` rather than bound with the other fields.
     */
    AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment returns the view and the container attaches
        // it.
        View v = inflater.inflate(R.layout.content_about, container, false);
        // Binding has to happen before `initUI`; otherwise `tv_link_tnc` and `tv_link_privacy` are
        // still null when the links are built.
        ButterKnife.bind(this, v);
        initUI();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdView = view.findViewById(R.id.ad_view);
        AdHelper.getInstnance(mAdView).refreshState();

        // The menu button is hidden and then shown, both times with the animate flag set, so it
        // animates in each time the view is created.
        fab_menu.hideMenuButton(true);
        fab_menu.showMenuButton(true);
    }

    @OnClick(R.id.fab_about_email)
    void openEmail() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            String emailText = "";
            // `EXTRA_EMAIL` takes an array of addresses, even for a single recipient.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pcb_mail_address});
            // The subject is "feedback" followed by whatever suffix `PcbSupportHelper` builds from
            // the context.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "feedback" + PcbSupportHelper.getEmailSubjectExtension(getContext()));
            sendIntent.putExtra(Intent.EXTRA_TEXT, emailText);
            // The `message/rfc822` type limits the chooser to apps that declare they handle mail.
            sendIntent.setType("message/rfc822");
            getContext().startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_email_client)));
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @OnClick(R.id.fab_about_facebook)
    void openFacebook() {
        // The event is sent before the try block, so it is recorded even when the launch below
        // fails.
        AnalyticsHelper.getInstance().send(AnalyticsConstats.category_button, AnalyticsConstats.action_click, "About_Facebook");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String name = pcb_facebook_mobile_url;

            // Check if facebook app is installed
            intent.setData(Uri.parse(name));
            if (getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                name = pcb_facebook_url;
                intent.setData(Uri.parse(name));
            }
            // This can still throw if nothing handles the web URL; the catch below logs that and
            // returns.
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.fab_about_twitter)
    void openTwitter() {
        // The event is sent before the launch, as in `openFacebook`; this handler has no
        // app-scheme fallback.
        AnalyticsHelper.getInstance().send(AnalyticsConstats.category_button, AnalyticsConstats.action_click, "About_Twitter");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String name = pcb_twitter_url;
            intent.setData(Uri.parse(name));
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The two links are independent of each other; each takes its text and URL from string
     * resources.
     */
    private void initUI(){
        createLinkFromTextView(tv_link_privacy, getString(R.string.sign_up_privacy), getString(R.string.url_privacy));
        createLinkFromTextView(tv_link_tnc, getString(R.string.sign_up_tnc), getString(R.string.url_tnc));
    }

    /**
     * The entire `linkText` becomes one clickable span, and tapping it opens `url` with a view
     * intent through the fragment's own `startActivity`.
     */
    private void createLinkFromTextView(TextView view, String linkText, final String url) {
        SpannableString spannableString = new SpannableString(linkText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is forced on after the default link styling, so the text reads as
                // a link.
                ds.setUnderlineText(true);
            }
        };
        // The span runs from 0 to the text length, so it covers the whole text.
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps the span from growing if text is inserted at either
        // end.
        spannableString.setSpan(clickableSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // Without `LinkMovementMethod`, the span is drawn but taps never reach `onClick`.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the coloured background that would otherwise flash over
        // the span while it is pressed.
        view.setHighlightColor(Color.TRANSPARENT);
    }
}
