package com.pelmeren.menu.project.model.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** What a pull-to-refresh does with each project: pull, push, leave, or flag a conflict. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizerTest {

    private static final long T = 1500000000000L;

    private final Synchronizer synchronizer = Synchronizer.getInstance();

    @After
    public void logOut() {
        LoginDataHolder.setOurInstance(null);
    }

    @Test
    public void versionAndTimeTogetherDecideTheDirection() {
        // the server's copy is newer: pulled; this device's is newer: pushed
        assertEquals(SingleResultType.PERSISTABLE, synchronizer.compareProjects(project("a", 1, 0), project("a", 2, 10)));
        assertEquals(SingleResultType.PUSHABLE, synchronizer.compareProjects(project("a", 3, 10), project("a", 2, 0)));
        // the same version saved within a second is the same save
        assertEquals(SingleResultType.STILL, synchronizer.compareProjects(project("a", 2, 0), project("a", 2, 0.5)));
        // both sides saved their own next version, or version and time disagree: a conflict
        assertEquals(SingleResultType.CONFLICT, synchronizer.compareProjects(project("a", 2, 0), project("a", 2, 5)));
        assertEquals(SingleResultType.CONFLICT, synchronizer.compareProjects(project("a", 3, 0), project("a", 2, 10)));
    }

    @Test
    public void listsSplitIntoPullPushUnchangedAndConflict() {
        PcbUser user = new PcbUser("Ann", "ann@example.org", "pw", null);
        user.setId(7);
        SharedPreferencesHelper.newInstance(RuntimeEnvironment.getApplication());
        LoginDataHolder.newInstance(RuntimeEnvironment.getApplication()).setPcbUser(user);

        ProjectModel pulled = withId(project("pulled", 1, 0), 1);
        ProjectModel pushed = withId(project("pushed", 2, 10), 2);
        ProjectModel same = withId(project("same", 1, 0), 3);
        ProjectModel clash = withId(project("clash", 2, 0), 4);
        ProjectModel localOnly = withId(project("local only", 1, 0), 5);
        ProjectModel remotePulled = withId(project("pulled", 2, 10), 90);
        ProjectModel remoteOnly = withId(project("remote only", 1, 0), 91);

        ResultHolder result = synchronizer.snychronizeLists(
                Arrays.asList(pulled, pushed, same, clash, localOnly),
                Arrays.asList(remoteOnly, remotePulled, project("pushed", 1, 0), project("same", 1, 0), project("clash", 2, 5)));

        assertEquals(Arrays.asList("remote only", "pulled"), uuids(result.getPersistableList()));
        // a new remote project is inserted; a newer copy replaces the local row, as this user's
        assertNull(remoteOnly.getId());
        assertEquals(Integer.valueOf(1), remotePulled.getId());
        assertEquals(Integer.valueOf(7), remotePulled.getPcbUserId());
        assertEquals(Arrays.asList("local only", "pushed"), uuids(result.getPushableList()));
        assertEquals(Arrays.asList("same"), uuids(result.getUnchangedList()));
        assertEquals(Arrays.asList("clash"), uuids(result.getConflictList()));
    }

    /** A project whose uuid is its name, saved the given seconds after T. */
    private static ProjectModel project(String uuid, int version, double seconds) {
        Date date = new Date(T + (long) (seconds * 1000));
        ProjectModel pm = new ProjectModel(null, uuid, "", "{}", "/", null, date, date, null, version);
        pm.setUuid(uuid);
        return pm;
    }

    private static ProjectModel withId(ProjectModel pm, int id) {
        pm.setId(id);
        return pm;
    }

    private static List<String> uuids(List<ProjectModel> projects) {
        List<String> out = new ArrayList<>();
        for (ProjectModel pm : projects) {
            out.add(pm.getUuid());
        }
        return out;
    }
}
