package com.pelmeren;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.in_app_billing.MydCryptoUtils;
import com.pelmeren.server.PcbServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test set-up: a user registered on the stand-in server who has logged in on this device before
 * (terms accepted, intro seen, e-mail and password kept as the login keeps them), and a fresh app
 * process to start for that user.
 */
public final class RegisteredUser {

    /** The app's singletons that a new process starts without (each is made again on first use). */
    private static final String[][] PROCESS_STATE = {
            {"com.pelmeren.menu.login.AutoLogin", "ourInstance"},
            {"com.pelmeren.util.LoginDataHolder", "ourInstance"},
            {"com.pelmeren.util.ConnectionHelper", "ourInstance"},
            {"com.pelmeren.util.NetworkUtil", "cvalue"},
            {"com.pelmeren.menu.base.LastActivityHolder", "sActivity"},
            {"com.pelmeren.menu.profile.presenter.ProfileRepository", "ourInstance"},
            {"com.pelmeren.menu.profile.presenter.SmartProfileSynchronizer", "ourInstance"},
            {"com.pelmeren.menu.profile.model.local_rules.LocalRuleManager", "ourInstance"},
            {"com.pelmeren.menu.project.presenter.ProjectRepository", "ourInstance"},
            {"com.pelmeren.menu.download.presenter.DownloadRepository", "ourInstance"},
            {"com.pelmeren.menu.libraries.presenter.LibraryRepository", "ourInstance"},
            {"com.pelmeren.menu.libraries.presenter.ComponentRepository", "ourInstance"},
            {"com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2", "ourInstance"},
            {"com.pelmeren.in_app_billing.PurchaseRepository", "ourInstance"},
            {"com.pelmeren.AdHelper", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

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
        try {
            for (String[] field : PROCESS_STATE) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
