/*
 * Checks how ProjectDbDataSource stores and reads projects in a Robolectric app. Before each test
 * user 7 is logged in, and after each test the login holder is cleared. Every test saves through
 * one data source and reads through a new one. The tests cover three cases: data longer than one
 * part is split into rows and joined again; lists are filtered by owner, trash flag and type; and
 * of two rows sharing a uuid, the higher version wins.
 */
package com.pelmeren.menu.project.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.pelmeren.dao.DaoMaster;
import com.pelmeren.dao.PCB_Project;
import com.pelmeren.dao.PCB_ProjectDataPart;
import com.pelmeren.dao.PCB_ProjectDataPartDao;
import com.pelmeren.dao.helpers.PcbDevOpenHelper;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectDbDataSourceTest {

    /**
     * The part size the test expects the data source to split data at, in characters. For example,
     * 1048576 + 1048576 + 300 characters should give three parts, and the last holds 300.
     */
    private static final int PART_SIZE = 1024 * 1024;

    private Context context;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        // The preferences helper is built before logInAs, which creates the login holder.
        SharedPreferencesHelper.newInstance(context);
        logInAs(7);
    }

    @After
    public void logOut() {
        // Dropping the login singleton keeps one test's user from carrying over into the next.
        LoginDataHolder.setOurInstance(null);
    }

    private void logInAs(int userId) {
        PcbUser user = new PcbUser("Ann", "ann" + userId + "@example.org", "pw", null);
        user.setId(userId);
        LoginDataHolder.newInstance(context).setPcbUser(user);
    }

    /**
     * Builds a project with no id, version 1, and equal creation and change times. The tests read
     * its uuid back with getUuid without setting it.
     */
    private static ProjectModel project(String name, String data) {
        Date now = new Date();
        return new ProjectModel(null, name, "", data, "/", null, now, now, null, 1);
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void longDataIsStoredInPartsAndReadBackJoined() {
        String data = repeat('a', PART_SIZE) + repeat('b', PART_SIZE) + repeat('c', 300);
        ProjectModel big = project("Big board", data);

        // A non-null result is taken to mean the save went through.
        assertNotNull(new ProjectDbDataSource(context).save(big.getPCB_Project()));

        // a second data source reads from the database, not from the first one's session
        ProjectDbDataSource reader = new ProjectDbDataSource(context);
        assertEquals(data, reader.findByUuid(big.getUuid()).getData());
        List<PCB_Project> listed = reader.loadNormalProjects();
        assertEquals(1, listed.size());
        assertEquals(data, listed.get(0).getData());

        // Opens projects.db directly through greenDAO to see the part rows themselves, ordered by
        // PartNo.
        List<PCB_ProjectDataPart> parts = new DaoMaster(new PcbDevOpenHelper(context, "projects.db", null)
                .getWritableDatabase()).newSession().getPCB_ProjectDataPartDao().queryBuilder()
                .where(PCB_ProjectDataPartDao.Properties.ProjectUuid.eq(big.getUuid()))
                .orderAsc(PCB_ProjectDataPartDao.Properties.PartNo).list();
        // Two full parts of PART_SIZE characters, then the 300-character remainder as the third
        // row.
        assertEquals(3, parts.size());
        assertEquals(repeat('c', 300), parts.get(2).getData());
    }

    @Test
    public void listsHoldOnlyTheLoggedInUsersProjectsOfTheirKind() {
        ProjectDbDataSource dataSource = new ProjectDbDataSource(context);
        ProjectModel normal = project("normal", "{}");
        ProjectModel trashed = project("trashed", "{}");
        trashed.setDeleted(true);
        ProjectModel shared = project("shared", "{}");
        shared.setType(ProjectModel.ProjectType.SHARED_WITH_ME);
        dataSource.save(normal.getPCB_Project());
        dataSource.save(trashed.getPCB_Project());
        dataSource.save(shared.getPCB_Project());
        // This save is made as user 8, so it must show up in none of user 7's lists below.
        logInAs(8);
        dataSource.save(project("someone else's", "{}").getPCB_Project());
        logInAs(7);

        ProjectDbDataSource reader = new ProjectDbDataSource(context);
        assertEquals(Arrays.asList("normal"), names(reader.loadNormalProjects()));
        assertEquals(Arrays.asList("trashed"), names(reader.loadDeletedProjects()));
        assertEquals(Arrays.asList("shared"), names(reader.loadSharedWithMeProjects()));
        // loadProjects returns all three of user 7's rows whatever their trash flag or type, while
        // the count covers only the one plain project.
        assertEquals(3, reader.loadProjects().size());
        assertEquals(1, reader.countNormalProjects());
    }

    @Test
    public void twoRowsWithOneUuidAreResolvedToTheHigherVersion() {
        // Both models share one uuid; the older one, at version 1, is saved first and version 5
        // second.
        ProjectDbDataSource dataSource = new ProjectDbDataSource(context);
        ProjectModel older = project("older", "{}");
        ProjectModel newer = project("newer", "{}");
        newer.setUuid(older.getUuid());
        newer.setVersion(5);
        dataSource.save(older.getPCB_Project());
        dataSource.save(newer.getPCB_Project());

        ProjectDbDataSource reader = new ProjectDbDataSource(context);
        assertEquals("newer", reader.findByUuid(older.getUuid()).getName());
        assertEquals(Arrays.asList("newer"), names(reader.loadProjects()));
    }

    /**
     * Wraps each row in a ProjectModel to read its name.
     */
    private static List<String> names(List<PCB_Project> projects) {
        List<String> names = new ArrayList<>();
        for (PCB_Project p : projects) {
            names.add(new ProjectModel(p).getName());
        }
        return names;
    }
}
