/*
 * Checks UserBundleHelper's plan gates for a user held in LoginDataHolder with projects saved
 * through ProjectRepository: the project limit counts only projects not in the trash, and sharing
 * depends on the plan's free flag or, when that is null, on its id.
 */
package com.pelmeren.menu.profile.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlevo.droidpcb.AppProcess;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The plan's gates on projects: how many, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class UserBundleHelperTest {

    private final UserBundleHelper helper = UserBundleHelper.getInstance();
    private PcbUser user;

    /**
     * AppProcess.reset runs first, then each helper is recreated with the context before the user
     * is placed in the login holder that UserBundleHelper's checks follow.
     */
    @Before
    public void logIn() {
        AppProcess.reset();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.newInstance(context);
        ConnectionHelper.newInstance(context);
        user = new PcbUser("Ann", "ann@example.org", "pw", null);
        user.setId(7);
        user.setBundleId(1);
        user.setFreeBundle(true);
        LoginDataHolder.newInstance(context).setPcbUser(user);
        ProjectRepository.newInstance(context);
    }

    @After
    public void logOut() {
        AppProcess.reset();
    }

    @Test
    public void theLimitCountsProjectsInUseAndLetsTheLastOneBeSaved() {
        // With a limit of 2: Alpha in use and Old in the trash count as 1, so adding is allowed;
        // after Beta, 2 in use block adding but the current project may still be saved; after
        // Gamma, 3 in use refuse saving too.
        user.setProjects(2);
        save("Alpha", false);
        save("Old", true);
        // the one in the trash does not count
        assertTrue(helper.canAddNewProject());
        save("Beta", false);
        assertFalse(helper.canAddNewProject());
        assertTrue(helper.canSaveThisProject());
        save("Gamma", false);
        assertFalse(helper.canSaveThisProject());
    }

    @Test
    public void noKnownLimitBlocksNothing() {
        // A null allowance means no limit is known, and neither gate blocks.
        user.setProjects(null);
        save("Alpha", false);
        assertTrue(helper.canAddNewProject());
        assertTrue(helper.canSaveThisProject());
    }

    @Test
    public void onlyAPaidPlanShares() {
        assertFalse(helper.canShareProjectToOthers());
        user.setFreeBundle(false);
        user.setBundleId(4);
        assertTrue(helper.canShareProjectToOthers());
        // without the plan's free flag its id tells: 1 is the free plan
        user.setFreeBundle(null);
        assertTrue(helper.canShareProjectToOthers());
        user.setBundleId(1);
        assertFalse(helper.canShareProjectToOthers());
    }

    /**
     * Saves a project straight to the local database through ProjectRepository, marked as in the
     * trash when inTrash is set.
     */
    private static void save(String name, boolean inTrash) {
        Date now = new Date();
        ProjectModel pm = new ProjectModel(null, name, "", "{}", "/", null, now, now, null, 0);
        pm.setDeleted(inTrash);
        ProjectRepository.getInstance().saveToDbAndIncrementVersion(pm, false);
    }
}
