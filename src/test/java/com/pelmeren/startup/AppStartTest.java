/*
 * Drives the app's start flow: the terms screen, the intro, the login choice, automatic login, a
 * deep link, an offline start and stored credentials the server refuses. setUp gets the shared
 * server, resets the process through LoginSteps and opens the "pelmeren_preferences" file the
 * tests read and seed. tearDown resets the process again after each test.
 */
package com.pelmeren.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.in_app_billing.MydCryptoUtils;
import com.pelmeren.login.GdprActivity;
import com.pelmeren.login.LoginActivity;
import com.pelmeren.login.LoginSteps;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.project.view.ProjectSharedWithMeFragment;
import com.pelmeren.tutorial.PCBIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1 start, S2 terms, S3 intro: the app as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppDriver.server();
        LoginSteps.newProcess();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pelmeren_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        LoginSteps.newProcess();
    }

    @Test
    public void firstStartShowsTheTerms() {
        AppDriver d = AppDriver.start();
        assertTrue(d.current() instanceof GdprActivity);
        assertTrue(d.shows("Terms and Conditions"));
        // Next stays disabled until the terms box is ticked.
        assertFalse(d.find("@btn_next").isEnabled());
    }

    @Test
    public void acceptingTheTermsLeadsToTheIntroBeforeTheLoginChoice() {
        AppDriver d = AppDriver.start().click("@cb_agree_tnc");
        // The default false means the assertion only passes if the flag was actually stored as
        // true when the box was ticked.
        assertTrue(prefs.getBoolean("pelmeren_toc_accepted", false));
        d.click("@btn_next");
        assertTrue(d.current() instanceof PCBIntroActivity);
    }

    @Test
    public void termsTakenBackOrLeftWithExit() {
        AppDriver d = AppDriver.start().click("@cb_agree_tnc").click("@cb_agree_tnc");
        // Two clicks untick the box; with a default of true, the assertion proves false was stored
        // rather than the key being absent.
        assertFalse(prefs.getBoolean("pelmeren_toc_accepted", true));
        assertFalse(d.find("@btn_next").isEnabled());

        d.click("@btn_exit");
        assertTrue(d.dialog() instanceof AlertDialog);
        // The dialog button is found by the app's own string resource, so the test follows the
        // app's text for it.
        d.click(d.current().getString(R.string.gdpr_dialog_exit));
        assertTrue(d.current() == null || d.current().isFinishing());
    }

    @Test
    public void skippedIntroShowsTheLoginChoiceAndStaysSkipped() {
        AppDriver d = AppDriver.start().click("@cb_agree_tnc").click("@btn_next")
                .click(RuntimeEnvironment.getApplication().getString(R.string.pcb_intro_button_skip));
        assertTrue(d.current() instanceof LoginActivity);
        // Skipping stores tutorial_already_passed, which is why the restart goes straight to
        // LoginActivity.
        assertTrue(prefs.getBoolean("tutorial_already_passed", false));

        d = d.restart();
        assertTrue(d.current() instanceof LoginActivity);
    }

    @Test
    public void nextStartLogsInByItself() {
        AppDriver d = LoginSteps.startLoggedIn("Sam Start");
        assertTrue(d.current() instanceof MenuActivity);

        d = d.restart();
        assertTrue(d.current() instanceof MenuActivity);
        // The drawer shows the stored user's name, so the restart logged that user in.
        assertTrue(d.drawer().shows("Sam Start"));
    }

    @Test
    public void linkToReceivedProjectsOpensThemAfterTheLogin() {
        // The first run logs in and closes, so the link start finds a stored login.
        LoginSteps.startLoggedIn("Lena Link").close();
        AppDriver d = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.server.example/received")));
        assertEquals(MenuActivity.class, d.current().getClass());
        // The link selects the received-projects fragment in the menu's content frame, not just
        // the menu.
        assertEquals(ProjectSharedWithMeFragment.class, ((MenuActivity) d.current()).getSupportFragmentManager()
                .findFragmentById(R.id.menu_content_frame).getClass());
    }

    @Test
    public void offlineStartOpensTheMenuFromTheStoredUser() {
        AppDriver d = LoginSteps.startLoggedIn("Olga Offline");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, yet the restart still reaches
        // MenuActivity from the stored user.
        shadowOf(cm).setActiveNetworkInfo(null);

        d = d.restart();
        assertTrue(d.current() instanceof MenuActivity);
    }

    @Test
    public void storedCredentialsTheServerRefusesLeadToTheLoginChoice() {
        // Terms and intro are marked done, so the start goes straight to logging in with the
        // stored credentials. The address is new and never signed up, and the password is stored
        // as the encrypted md5 of "nobody". commit writes synchronously, before the app starts.
        prefs.edit().putBoolean("pelmeren_toc_accepted", true).putBoolean("tutorial_already_passed", true)
                .putString("last_used_user_email", LoginSteps.newEmail())
                .putString("last_used_user_pass", MydCryptoUtils.encrypt(LoginManager.md5("nobody")))
                .commit();
        AppDriver d = AppDriver.start();
        // The exact class is compared, so a subclass of LoginActivity would not pass.
        assertEquals(LoginActivity.class, d.current().getClass());
    }
}
