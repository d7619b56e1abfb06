/*
 * Runs one round trip against the server that ServerRule provides. Two accounts are signed up, and
 * the test logs in as the first by storing its e-mail and md5 password in LoginDataHolder and
 * calling AutoLogin. It then pushes two projects, lists them, and pulls one back to compare its
 * fields. A repeated push of the same version must be refused. Finally the test shares the
 * project, switches to the second account, and expects it there as SHARED_WITH_ME.
 */
package com.pelmeren.menu.project.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.util.LoginDataHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectRoundTripTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pushListPullAndShareToAnotherUser() {
        register("ann@example.org");
        register("bob@example.org");
        logIn("ann@example.org");

        ProjectNetworkDataSource projects = new ProjectNetworkDataSource();
        // A fixed millisecond time, so lastModified can be compared for exact equality after the
        // pull.
        Date now = new Date(1700000000000L);
        // Version 3 rather than 1, so the pulled version proves it came from this push.
        ProjectModel first = new ProjectModel(null, "Amp", "two channels", "{\"name\":\"Amp\"}", "/audio", null, now, now, null, 3);
        ProjectModel second = new ProjectModel(null, "Timer", "", "{\"name\":\"Timer\"}", "/", null, now, now, null, 1);
        // A null error means the server accepted the push.
        assertNull(projects.pushProject(first).getError());
        assertNull(projects.pushProject(second).getError());

        assertEquals(2, projects.loadProjectsList().getData().size());
        ProjectModel pulled = projects.loadProjectModelByUuid(first.getUuid());
        assertEquals("Amp", pulled.getName());
        assertEquals("{\"name\":\"Amp\"}", pulled.getData());
        assertEquals(3, (int) pulled.getVersion());
        assertEquals(now, pulled.getLastModified());
        // the same version again is not taken
        assertTrue(projects.pushProject(first).getError() != null);

        // shared as ProjectRepository.shareProjectTo calls it
        assertNull(projects.shareProjectTo("bob@example.org", first.getUuid()));

        // Overwriting the stored login switches the same data source to the second user.
        logIn("bob@example.org");
        List<ProjectModel> received = projects.loadProjectsList().getData();
        assertEquals(1, received.size());
        assertEquals("Amp", received.get(0).getName());
        assertEquals(ProjectModel.ProjectType.SHARED_WITH_ME, received.get(0).getType());
    }

    private static void register(String email) {
        // The password is sent as the md5 of "pw", the same hash logIn stores.
        assertNull(ProfileRepository.getInstance().signUp(new PcbUser(email, email, LoginManager.md5("pw"), null, true)));
    }

    private static void logIn(String email) {
        LoginDataHolder.getInstance().setEmail(email);
        LoginDataHolder.getInstance().setPass(LoginManager.md5("pw"));
        // checkLogin returning true means the server accepted the stored credentials.
        assertTrue(AutoLogin.getInstance().checkLogin());
    }
}
