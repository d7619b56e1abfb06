package com.pelmeren;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.in_app_billing.MydCryptoUtils;
import com.pelmeren.server.PcbServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test set-up: a user registered on the stand-in server who has logged in on this device before
 * (terms accepted, intro seen, e-mail and password kept as the login keeps them), and a fresh app
 * process to start for that user.
 */
public final class RegisteredUser {

    public final String name;
    public final String email;
    public final String password;

    private RegisteredUser(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    /** Registers the user on the server, as the sign-up screen does (md5 of the password). */
    public static RegisteredUser register(PcbServer server, String name, String email, String password)
            throws IOException {
        String form = "name=" + URLEncoder.encode(name, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + LoginManager.md5(password) + "&appVersionCode=2300";
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/service.example/api/registration/register")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("registration refused: " + c.getResponseCode());
        }
        return new RegisteredUser(name, email, password);
    }

    /**
     * Starts the app in a new process for this user, who logged in here before; the changelog of
     * this version was seen unless showChangelog.
     */
    public AppDriver start(boolean showChangelog) {
        android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("pelmeren_preferences", 0).edit()
                .putBoolean("pelmeren_toc_accepted", true)
                .putBoolean("tutorial_already_passed", true)
                .putString("last_used_user_email", email)
                .putString("last_used_user_pass", MydCryptoUtils.encrypt(LoginManager.md5(password)));
        if (!showChangelog) {
            prefs.putInt("last_saved_build_number", 2300);
        }
        prefs.commit();
        newProcess();
        return AppDriver.start();
    }

    /** Drops what lives only as long as the app's process, as a new start of the app has none of it. */
    public static void newProcess() {
        AppProcess.reset();
    }
}
