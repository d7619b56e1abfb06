package com.evlevo.droidpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.ProfileNetworkDataSource;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.robolectric.RuntimeEnvironment;

/** The way into the editor for a test: a new user signs up, the app starts into the menu, a new project opens. */
public final class EditorSession {

    private EditorSession() {
    }

    /** A new user (signed up as SignupActivity does) who accepted the terms and saw the tutorials: the app starts into the menu. */
    public static AppDriver startAsNewUser(String email) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionHelper.newInstance(app);
        String name = email.substring(0, email.indexOf('@'));
        PcbUser user = new PcbUser(name, email, LoginManager.md5("secret-" + name), null, true);
        assertNull(new ProfileNetworkDataSource().signUp(user));
        SharedPreferencesHelper.newInstance(app).setBoolean("pelmeren_toc_accepted", true);
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
        SharedPreferencesHelper.getInstance().setBoolean("editor_tutorial_already_passed", true);
        LoginDataHolder.newInstance(app).updateUser(new PcbUser(name, email, LoginManager.md5("secret-" + name), null));
        AppDriver d = AppDriver.start();
        assertEquals("com.pelmeren.menu.MenuActivity", d.current().getClass().getName());
        if (d.shows("Got it")) {
            d.click("Got it");
        }
        return d;
    }

    /** Creates the project as the new-project dialog does and opens it by its card's picture; returns its uuid. */
    public static String openNewProject(AppDriver d, String name) {
        ProjectRepository.getInstance().createNewProject(name);
        d.settle();
        String uuid = ProjectRepository.getInstance().loadProjectsFromLocalDb().get(0).getUuid();
        d.click("@image");
        assertTrue(d.current() instanceof EditorActivity);
        return uuid;
    }
}
