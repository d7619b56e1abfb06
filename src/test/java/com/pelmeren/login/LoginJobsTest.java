/*
 * Runs the login screens end to end through AppDriver against the shared test server. It covers
 * the login choice, e-mail login, field checks, how failed logins are counted before the
 * can't-log-in screen opens, Google sign-in without Play services, sign-up with a cropped photo, a
 * duplicate sign-up, and a password reset. setUp and tearDown both reset the app process, so each
 * test begins as a fresh start. The server outlives each test, so every test uses its own e-mail
 * from LoginSteps.newEmail.
 */
package com.pelmeren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.google.gson.JsonObject;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** S4 to S9: the login choice, e-mail login, Google sign-in, sign-up, forgot password, can't log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The application context, used only to read the expected strings.
     */
    private Context app;

    @Before
    public void setUp() {
        // Makes sure the shared server exists before the process is reset.
        AppDriver.server();
        LoginSteps.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resets again after the test, so its screens and login do not reach the next test class.
        LoginSteps.newProcess();
    }

    @Test
    public void loginChoiceOffersGoogleAndEmail() {
        AppDriver d = LoginSteps.startAtLoginChoice();
        assertTrue(d.shows("Log in with Google"));
        d.click("@btn_loginwithpcbacc");
        assertEquals(PCBLoginActivity.class, d.current().getClass());
    }

    @Test
    public void emailLoginOpensTheMenu() {
        AppDriver d = LoginSteps.startAtLoginChoice();
        String email = LoginSteps.newEmail();
        LoginSteps.signUpOnServer("Erin Email", email);
        // logIn starts from the choice screen and picks e-mail login itself.
        LoginSteps.logIn(d, email, LoginSteps.PASSWORD);
        assertEquals(MenuActivity.class, d.current().getClass());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndClearsTheField() {
        AppDriver d = LoginSteps.startAtLoginChoice();
        String email = LoginSteps.newEmail();
        LoginSteps.signUpOnServer("Will Wrong", email);
        LoginSteps.logIn(d, email, "not-it");
        assertEquals(PCBLoginActivity.class, d.current().getClass());
        assertEquals(app.getString(R.string.incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
        // After a failed login the password field is emptied.
        assertEquals("", d.text("@input_password"));
    }

    @Test
    public void loginFieldsAreCheckedBeforeLoggingIn() {
        AppDriver d = LoginSteps.startAtLoginChoice().click("@btn_loginwithpcbacc");
        // The first round leaves the e-mail empty and uses a 3-character password, so both fields
        // are flagged. The second round uses a 4-character password, which clears its error, while
        // an address with no @ sign is still refused.
        d.type("@input_password", "abc").click("@btn_login");
        assertEquals(app.getString(R.string.enter_valid_email_address), ((TextView) d.find("@input_email")).getError().toString());
        assertEquals(app.getString(R.string.password_length_and_type_requirement),
                ((TextView) d.find("@input_password")).getError().toString());

        d.type("@input_email", "no-at-sign").type("@input_password", "abcd").click("@btn_login");
        assertEquals(app.getString(R.string.enter_valid_email_address), ((TextView) d.find("@input_email")).getError().toString());
        assertNull(((TextView) d.find("@input_password")).getError());
        assertEquals(PCBLoginActivity.class, d.current().getClass());
    }

    @Test
    public void threeFailedLoginsOpenCantLoginButOfflineOnesDoNotCount() {
        AppDriver d = LoginSteps.startAtLoginChoice().click("@btn_loginwithpcbacc");
        String email = LoginSteps.newEmail();
        LoginSteps.signUpOnServer("Tina Tries", email);
        // Saves the active network so it can be restored once the offline attempts are done.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();

        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Three offline attempts: each one shows the network-error toast and should not count as a
        // failed login.
        for (int i = 0; i < 3; i++) {
            d.type("@input_email", email).type("@input_password", "wrong" + i).click("@btn_login");
        }
        assertEquals(PCBLoginActivity.class, d.current().getClass());
        assertEquals(app.getString(R.string.no_internet_or_network_error), ShadowToast.getTextOfLatestToast());

        // Back online, only the password is retyped; the e-mail stays from the loop. The failures
        // wrong3 and wrong4 leave the login screen in place, and wrong5, the third online failure,
        // opens the can't-log-in screen.
        shadowOf(cm).setActiveNetworkInfo(network);
        d.type("@input_password", "wrong3").click("@btn_login");
        d.type("@input_password", "wrong4").click("@btn_login");
        assertEquals(PCBLoginActivity.class, d.current().getClass());
        d.type("@input_password", "wrong5").click("@btn_login");
        assertEquals(CantLoginActivity.class, d.current().getClass());
    }

    @Test
    public void cantLogInExplainsAndCanBeSwitchedOff() {
        AppDriver d = LoginSteps.startAtLoginChoice().click("@btn_loginwithpcbacc").click("@link_cant_login");
        assertEquals(CantLoginActivity.class, d.current().getClass());
        d.click("@chk_cant_login_dont_show_again");
        // Ticking the box stores the flag at once, before Got it is pressed.
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("login_failed_already_passed", false));
        d.click("@btn_got_it");
        assertEquals(PCBLoginActivity.class, d.current().getClass());

        // switched off: failed logins no longer open it
        for (int i = 0; i < 3; i++) {
            // A new unknown e-mail each time gives three failures, which would otherwise open the
            // screen.
            d.type("@input_email", LoginSteps.newEmail()).type("@input_password", "wrong" + i).click("@btn_login");
        }
        assertEquals(PCBLoginActivity.class, d.current().getClass());
    }

    @Test
    public void googleSignInEndsInItsFailurePath() {
        AppDriver d = LoginSteps.startAtLoginChoice().click("@btn_loginwithgoogle");
        assertEquals(GoogleSignupBackgroundActivity.class, d.current().getClass());
        d.back(); // Play services' own notice that it is missing; the client then fails to connect
        assertEquals(GoogleSignupBackgroundActivity.class, d.current().getClass());
        // The second back leaves the Google screen for the login choice.
        d.back();
        assertEquals(LoginActivity.class, d.current().getClass());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpCreatesTheUserToLogInWith() throws Exception {
        String email = LoginSteps.newEmail();
        AppDriver d = LoginSteps.startAtLoginChoice().click("@btn_loginwithpcbacc").click("@link_signup");

        // a photo from the gallery, cropped square
        d.click("@signup_image_circle").answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(Color.RED))));
        assertEquals(CropImageActivity.class, d.current().getClass());
        d.click("@btn_done");
        assertEquals(SignupActivity.class, d.current().getClass());

        d.type("@input_name", "Nina New")
                .type("@input_email", email)
                .type("@input_password", LoginSteps.PASSWORD)
                .type("@input_password_2", LoginSteps.PASSWORD)
                .click("@btn_signup");
        // A successful sign-up shows the thanks screen with the e-mail it used.
        assertEquals(ThanksForSignupActivity.class, d.current().getClass());
        assertTrue(d.shows(email));

        d.click("@bt_continue");
        assertEquals(PCBLoginActivity.class, d.current().getClass());
        // The login screen opens with the new e-mail already filled in.
        assertEquals(email, d.text("@input_email"));
        d.type("@input_password", LoginSteps.PASSWORD).click("@btn_login");
        assertEquals(MenuActivity.class, d.current().getClass());
        byte[] image = LoginDataHolder.getInstance().getPcbUser().getImageData();
        Bitmap stored = BitmapFactory.decodeByteArray(image, 0, image.length);
        int middle = stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
        // The middle pixel of a square crop from an all-red photo should be red. The check allows
        // a margin rather than an exact value, so small shifts from scaling and compression still
        // pass.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50);
    }

    /**
     * The photo is 60 x 40, not square, so the crop step really has to cut it. PNG is lossless, so
     * the quality value has no effect.
     */
    private static File photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void signUpChecksItsFieldsAndRefusesAKnownEmail() {
        String email = LoginSteps.newEmail();
        AppDriver d = LoginSteps.startAtLoginChoice();
        LoginSteps.signUpOnServer("Kim Known", email);
        // "Al" has only two characters and the two passwords differ; both errors show at once, and
        // the known e-mail is not reported yet.
        d.click("@btn_loginwithpcbacc").click("@link_signup")
                .type("@input_name", "Al")
                .type("@input_email", email)
                .type("@input_password", LoginSteps.PASSWORD)
                .type("@input_password_2", "other1")
                .click("@btn_signup");
        assertEquals(app.getString(R.string.at_least_3_chars), ((TextView) d.find("@input_name")).getError().toString());
        assertEquals(app.getString(R.string.password_did_not_match), ((TextView) d.find("@input_password_2")).getError().toString());

        // With both fields fixed, the request reaches the server, which refuses the existing
        // e-mail: the screen stays and the toast says so.
        d.type("@input_name", "Kim Again").type("@input_password_2", LoginSteps.PASSWORD).click("@btn_signup");
        assertEquals(SignupActivity.class, d.current().getClass());
        assertEquals(app.getString(R.string.user_already_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordReachesTheServer() {
        String email = LoginSteps.newEmail();
        AppDriver d = LoginSteps.startAtLoginChoice();
        LoginSteps.signUpOnServer("Fred Forgot", email);
        // The e-mail typed on the login screen carries over into the forgot-password field.
        d.click("@btn_loginwithpcbacc").type("@input_email", email).click("@link_forgot_password");
        assertEquals(ForgotPasswordActivity.class, d.current().getClass());
        assertEquals(email, d.text("@forgott_pass_input_email"));

        d.click("@btn_forgott_pass_send");
        assertEquals(PCBLoginActivity.class, d.current().getClass());
        assertEquals(app.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
        boolean recorded = false;
        // The server keeps resets from every test, so the loop searches all of them for this
        // test's e-mail instead of taking the first one.
        for (JsonObject reset : AppDriver.server().getPasswordResets()) {
            recorded |= email.equals(reset.get("email").getAsString());
        }
        assertTrue(recorded);
    }
}
