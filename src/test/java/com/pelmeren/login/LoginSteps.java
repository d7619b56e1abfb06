package com.pelmeren.login;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The steps the start and menu tests share: reaching the login choice, an account on the server. */
public final class LoginSteps {

    public static final String PASSWORD = "secret1";

    private LoginSteps() {
    }

    /**
     * Each test starts as a newly started app and leaves nothing running: the screens of the last
     * test close, and the login the app keeps for its process (login data, session cookie) goes.
     */
    public static void newProcess() {
        AppProcess.reset();
    }

    /** A new e-mail address: the server lives for the whole test run. */
    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
    }

    /** Starts the app of a user who accepted the terms and saw the intro before: the login choice shows. */
    public static AppDriver startAtLoginChoice() {
        AppDriver.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("pelmeren_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("pelmeren_toc_accepted", true)
                .putBoolean("tutorial_already_passed", true)
                .commit();
        return AppDriver.start();
    }

    /** Registers a user on the server through the app's sign-up call (the app must have started). */
    public static void signUpOnServer(String name, String email) {
        assertNull(ProfileRepository.getInstance().signUp(
                new PcbUser(name, email, LoginManager.md5(PASSWORD), new byte[0], true)));
    }

    /** From the login choice: e-mail login with the given credentials. */
    public static AppDriver logIn(AppDriver driver, String email, String password) {
        return driver.click("@btn_loginwithpcbacc")
                .type("@input_email", email)
                .type("@input_password", password)
                .click("@btn_login");
    }

    /** A new user, signed up and logged in: the main menu shows. */
    public static AppDriver startLoggedIn(String name) {
        AppDriver driver = startAtLoginChoice();
        String email = newEmail();
        signUpOnServer(name, email);
        logIn(driver, email, PASSWORD);
        if (driver.dialog() != null && driver.shows("Got it")) {
            driver.click("Got it"); // the what's-new notice of a first start
        }
        return driver;
    }
}
