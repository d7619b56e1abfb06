package com.pelmeren.menu.project.view;

import android.content.Context;
import android.content.Intent;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * A user with an account on the stand-in server who used the app before on this device (terms
 * accepted, intro seen, e-mail and password stored as the login screen stores them): starting the
 * app logs in and shows the menu.
 */
public final class MenuUser {

    static final String PASSWORD = "secret1";

    private MenuUser() {
    }

    /** A fresh app process pointed at the server. */
    public static void newProcess(PcbServer server) {
        System.setProperty("pcb.server", server.getUrl());
        AppProcess.reset();
    }

    /** Signs up through the app's own sign-up call, as the sign-up screen does. */
    public static void signUp(String name, String email) {
        PcbUser user = new PcbUser(name, email, LoginManager.md5(PASSWORD), null);
        ConnectionHelper.newInstance(app());
        BasePcbError error = ProfileRepository.newInstance(app()).signUp(user);
        if (error != null) {
            throw new AssertionError("sign-up refused: " + error.getStatus() + " " + error.getMessage());
        }
    }

    /** Starts the app as the user (a new process), dismissing the what's-new notice. */
    public static AppDriver openApp(PcbServer server, String email) {
        return openApp(server, email, null);
    }

    /** The same, through the given intent (e.g. a link) instead of the launcher. */
    public static AppDriver openApp(PcbServer server, String email, Intent intent) {
        newProcess(server);
        SharedPreferencesHelper.newInstance(app());
        SharedPreferencesHelper.getInstance().setBoolean("pelmeren_toc_accepted", true);
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
        LoginDataHolder.newInstance(app()).setEmail(email);
        LoginDataHolder.getInstance().setPass(LoginManager.md5(PASSWORD));
        AppDriver driver = intent == null ? AppDriver.start() : new AppDriver().open(intent);
        if (driver.dialog() != null && driver.shows("Got it")) {
            driver.click("Got it");
        }
        return driver;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
