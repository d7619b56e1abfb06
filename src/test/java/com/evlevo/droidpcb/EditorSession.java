package com.evlevo.droidpcb;

import static org.junit.Assert.assertEquals;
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

/** The way into the editor for editor tests: a new user signs up, starts into the menu and opens a new project. */
public final class EditorSession {

    private EditorSession() {
    }

    /** Signs the user up as SignupActivity does, starts the app into the menu (terms and tutorials passed) and opens a new project by its card. */
    public static AppDriver openNewProject(String email, String projectName) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionHelper.newInstance(app);
        String name = email.substring(0, email.indexOf('@'));
        String password = LoginManager.md5("secret-" + name);
        assertEquals(null, new ProfileNetworkDataSource().signUp(new PcbUser(name, email, password, null, true)));
        SharedPreferencesHelper.newInstance(app).setBoolean("pelmeren_toc_accepted", true);
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
        SharedPreferencesHelper.getInstance().setBoolean("editor_tutorial_already_passed", true);
        LoginDataHolder.newInstance(app).updateUser(new PcbUser(name, email, password, null));
        AppDriver d = AppDriver.start();
        if (d.shows("Got it")) {
            d.click("Got it");
        }
        ProjectRepository.getInstance().createNewProject(projectName);
        d.settle();
        d.click("@image");
        assertTrue(d.current() instanceof EditorActivity);
        return d;
    }
}
