/*
 * Logs a new user in and walks every entry of the main menu's drawer. After each choice it checks
 * which fragment fills the menu content frame, and that Tips and Purchase open their own
 * activities. As in the login tests, the app process is reset before and after, so the test starts
 * fresh.
 */
package com.pelmeren.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.pelmeren.in_app_billing.PurchaseActivityV2;
import com.pelmeren.login.LoginSteps;
import com.pelmeren.menu.about.AboutFragment;
import com.pelmeren.menu.download.view.DownloadFragment;
import com.pelmeren.menu.libraries.view.LibraryFragment;
import com.pelmeren.menu.profile.view.ProfileMainFragment;
import com.pelmeren.menu.project.view.ProjectFragment;
import com.pelmeren.menu.project.view.ProjectSharedWithMeFragment;
import com.pelmeren.menu.project.view.ProjectTrashFragment;
import com.pelmeren.menu.tips.TipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M1: the drawer of the main menu, each item opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    @Before
    public void setUp() {
        LoginSteps.newProcess();
    }

    @After
    public void tearDown() {
        LoginSteps.newProcess();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        AppDriver d = LoginSteps.startLoggedIn("Dora Drawer");
        // After login the menu opens on the projects list.
        assertEquals(ProjectFragment.class, shown(d).getClass());
        // The drawer header shows the user's name.
        assertTrue(d.drawer().shows("Dora Drawer"));

        d.click("Libraries");
        assertEquals(LibraryFragment.class, shown(d).getClass());
        d.drawer("Exported files");
        assertEquals(DownloadFragment.class, shown(d).getClass());
        d.drawer("About");
        assertEquals(AboutFragment.class, shown(d).getClass());
        // Received projects is reached only after the Projects entry has been picked.
        d.drawer("Projects").drawer("Received projects");
        assertEquals(ProjectSharedWithMeFragment.class, shown(d).getClass());
        d.drawer("Trash");
        assertEquals(ProjectTrashFragment.class, shown(d).getClass());
        d.drawer("My projects");
        assertEquals(ProjectFragment.class, shown(d).getClass());
        // Picking the user's name opens the profile.
        d.drawer("Dora Drawer");
        assertEquals(ProfileMainFragment.class, shown(d).getClass());

        d.drawer("Tips");
        assertEquals(TipsActivity.class, d.current().getClass());
        // Going back returns to the menu, whose drawer then opens Purchase.
        d.back().drawer("Purchase");
        assertEquals(PurchaseActivityV2.class, d.current().getClass());
        d.back();
        assertEquals(MenuActivity.class, d.current().getClass());
    }

    /**
     * Casts the current screen to MenuActivity, so it may only be called while the menu shows; it
     * returns whatever fragment sits in the content frame.
     */
    private static Fragment shown(AppDriver d) {
        return ((MenuActivity) d.current()).getSupportFragmentManager().findFragmentById(R.id.menu_content_frame);
    }
}
