/*
 * Decides which screen follows launch. startup stores the calling activity and a navigation path,
 * reinitializes singletons and login data, then runs AsyncAutoLogin. The login callback opens the
 * GDPR screen while the terms flag in shared preferences is unset; otherwise it opens the login or
 * menu screen according to the result's target, finishing the caller each time. The stored path is
 * read later through getDestination, which maps it to a Destination and can reset it. All state
 * lives in one eager instance, so each startup call replaces the previous caller and path.
 */
package com.pelmeren.startup;

import android.app.Activity;
import android.content.Intent;

import com.pelmeren.login.GdprActivity;
import com.pelmeren.login.LoginActivity;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.login.AsyncAutoLogin;
import com.pelmeren.menu.login.LoginResult;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

public class AppInitializer {

    public static final String LOGTAG = "AppInitializer";

    private static final String DEFAULT_PATH = "/";
    private static final String RECEIVED_PROJECTS_PATH = "/received";

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final AppInitializer ourInstance = new AppInitializer();

    public static AppInitializer getInstance() {
        return ourInstance;
    }

    /**
     * Kept until the next startup call; it builds the Intents and is finished after navigating.
     */
    private Activity caller;

    /**
     * Never null or empty once startup has run, since both cases become "/".
     */
    private String path;

    public enum Destination {
        DEFAULT,
        RECEIVED;

        /**
         * Matching ignores case and surrounding whitespace, so " /Received " gives RECEIVED. Null,
         * empty, "/" and any unknown path give DEFAULT.
         */
        public static Destination parse(String path) {
            if (path == null || path.isEmpty())
                return DEFAULT;
            String p = path.toLowerCase().trim();
            if (DEFAULT_PATH.equals(p)) {
                return DEFAULT;
            } else if (RECEIVED_PROJECTS_PATH.equals(p)) {
                return RECEIVED;
            } else {
                return DEFAULT;
            }
        }
    }

    private AppInitializer() {
    }

    public void startup(Activity caller) {
        startup(caller, DEFAULT_PATH);
    }

    public void startup(Activity caller, String path) {
        this.caller = caller;
        this.path = path == null || path.isEmpty() ? DEFAULT_PATH : path;
        // Reinitialization runs before the auto-login task is created and started.
        initComponents();
        startSigninProcess();
    }

    private void startSigninProcess() {
        new AsyncAutoLogin(ProfileRepository.getInstance(), new AsyncAutoLogin.Callback() {
            @Override
            public void onResult(LoginResult result) {
                // The terms flag is checked first, so the GDPR screen opens whatever the login
                // target is.
                if (SharedPreferencesHelper.getInstance().getBoolean("pelmeren_toc_accepted", false)) {
                    // A target other than LOGIN or MENU opens no screen and leaves the caller
                    // running.
                    if (LoginResult.Target.LOGIN.equals(result.getTarget())) {
                        startLoginScreen();
                    } else if (LoginResult.Target.MENU.equals(result.getTarget())) {
                        startMainMenu();
                    }
                } else {
                    startGdprScreen(result.getTarget());
                }
            }
        }, true).execute();
    }

    /**
     * Reinitializes singletons and login data for the caller.
     */
    private void initComponents() {
        SingletonInitializer.reinitialize(caller);
        LoginDataHolder.newInstance(caller.getBaseContext());
    }

    /////////// STARTING OTHER ACTIVITIES CALLS ////////////

    private void startGdprScreen(LoginResult.Target target) {
        Intent intent = new Intent(caller, GdprActivity.class);
        // The target travels as its toString() under the "target" extra.
        intent.putExtra("target", target.toString());
        caller.startActivity(intent);
        caller.finish();
    }

    private void startLoginScreen() {
        Intent intent = new Intent(caller, LoginActivity.class);
        caller.startActivity(intent);
        caller.finish();
    }

    private void startMainMenu() {
        Intent intent = new Intent(caller, MenuActivity.class);
        caller.startActivity(intent);
        caller.finish();
    }

    /**
     * With reset true this is a one-shot read: a path of "/received" returns RECEIVED, then
     * becomes "/", so the next call returns DEFAULT unless startup sets a new path.
     */
    public Destination getDestination(boolean reset) {
        PcbLog.d(LOGTAG, "retrieving Destination ...");
        Destination destination = Destination.parse(path);
        PcbLog.d(LOGTAG, "parsed destination [" + destination.toString() + "] from path [" + path + "]");
        if (reset) {
            PcbLog.d(LOGTAG, "reseting path to [" + DEFAULT_PATH + "]");
            this.path = DEFAULT_PATH;
        }
        return destination;
    }
}
