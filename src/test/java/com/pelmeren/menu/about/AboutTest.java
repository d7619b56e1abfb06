/*
 * Checks that the About screen hands its mail, social and legal links to other apps, and that the
 * terms screen loads its page from the app's assets. The first test starts a local PcbServer, puts
 * its URL into the pcb.server property, registers a user and drives the menu to About; the finally
 * block stops the server even when an assertion fails. The second test opens the terms activity
 * directly and needs no server.
 */
package com.pelmeren.menu.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** About (JOBS M17): mail, social links and the terms pages open in other apps; the terms screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // the drawer shows About without scrolling
public class AboutTest {

    @Test
    public void mailAndLinksOpenTheirApps() throws Exception {
        PcbServer server = PcbServer.start(0);
        // The property is set before the user is registered and the app is started, so both steps
        // see this server's URL.
        System.setProperty("pcb.server", server.getUrl());
        try {
            AppDriver d = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false);
            d.click("Open").waitFor(600).click("About").waitFor(600);

            // The floating menu is opened first so that its mail and social buttons can be
            // clicked, and the order of these clicks fixes the order of the captured intents
            // checked below.
            d.click("@fab_about_menu").click("@fab_about_email").click("@fab_about_facebook").click("@fab_about_twitter");
            // The terms and privacy links are text views that react to touch gestures rather than
            // clicks; these gestures produce the fourth and fifth outside intents.
            d.gesture("@tv_link_tnc", 0, 5, 5).gesture("@tv_link_privacy", 0, 5, 5);

            List<Intent> out = d.outsideIntents();
            // Five intents, in the order they were triggered: mail, the two social links, terms
            // and privacy.
            assertEquals(5, out.size());
            // The mail intent comes wrapped, as a chooser wraps it: the outer intent carries the
            // ACTION_SEND intent in EXTRA_INTENT.
            Intent mail = out.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{AboutFragment.pcb_mail_address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            // no Facebook app here: the page opens in a browser
            assertEquals(AboutFragment.pcb_facebook_url, out.get(1).getDataString());
            assertEquals(AboutFragment.pcb_twitter_url, out.get(2).getDataString());
            assertEquals("https://exampleboards.example/terms", out.get(3).getDataString());
            assertEquals("https://exampleboards.example/privacy", out.get(4).getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void termsScreenShowsTheBundledTerms() throws Exception {
        AppDriver d = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionsActivity.class));
        WebView web = (WebView) d.find("@wv_termsandconditions");
        // The WebView shadow records the last URL passed to it, so the test can check that URL
        // without rendering the page.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms_and_conditions.html", url);
        // The asset must also exist and be non-empty, so a correct URL that points at a missing
        // file still fails.
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("terms_and_conditions.html").available() > 0);
    }
}
