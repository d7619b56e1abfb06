/*
 * Covers the trash life of a project through the UI: moving it to the trash, restoring one or all,
 * and removing one or all for good. Each test starts its own server, and Ann signs up inside the
 * test. openSection walks the drawer and is also used by the sharing tests. activeOnServer asks
 * the server through the app's ProjectNetworkDataSource, so the final checks see the server's list
 * rather than what the screen shows.
 */
package com.pelmeren.menu.project.view;

import static com.pelmeren.menu.project.view.ProjectFragmentTest.createProject;
import static com.pelmeren.menu.project.view.ProjectFragmentTest.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.ProjectNetworkDataSource;
import com.pelmeren.server.PcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectTrashFragmentTest {

    private PcbServer server;

    @Before
    public void startServer() throws IOException {
        server = PcbServer.start(0);
        MenuUser.newProcess(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void moveToTrashRestoreAndRemoveForGood() {
        MenuUser.signUp("Ann", "ann@example.com");
        AppDriver d = MenuUser.openApp(server, "ann@example.com");
        createProject(d, "Alpha board");

        // Only one project exists, so the context menu belongs to it.
        d.click("@menu_context").popup("Move to trash");
        assertEquals("Project moved to the trash.", d.latestToast());
        // "No projects yet" is the empty My projects list, which shows the move took the project
        // out of it.
        assertTrue(d.shows("No projects yet"));

        openSection(d, "Trash");
        assertEquals(Arrays.asList("Alpha board"), shownNames());
        // Restore moves the project back at once, so the trash shows its empty text.
        d.click("@menu_context").popup("Restore");
        assertTrue(d.shows("The trash is empty"));
        openSection(d, "My projects");
        assertEquals(Arrays.asList("Alpha board"), shownNames());

        d.click("@menu_context").popup("Move to trash");
        openSection(d, "Trash");
        // Removing for good asks for confirmation, which the next click gives.
        d.click("@menu_context").popup("Remove for good");
        d.click("Remove");
        assertTrue(d.shows("The trash is empty"));
        openSection(d, "My projects");
        // The project is gone from My projects as well, so the removal did not just restore it.
        assertEquals(Collections.<String>emptyList(), shownNames());
        // on the server it is no longer among the user's projects
        assertEquals(Collections.<String>emptyList(), activeOnServer());
    }

    @Test
    public void restoreAllAndEmptyTheTrash() {
        MenuUser.signUp("Ann", "ann@example.com");
        AppDriver d = MenuUser.openApp(server, "ann@example.com");
        createProject(d, "Alpha board");
        createProject(d, "Beta amp");
        // After the first move only one project is left in the list, so the second click reaches
        // the other project's menu.
        d.click("@menu_context").popup("Move to trash");
        d.click("@menu_context").popup("Move to trash");

        openSection(d, "Trash");
        // The FAB menu acts on the whole trash, and Restore confirms the dialog it opens.
        d.click("@fab_project_menu").click("Restore all").click("Restore");
        assertTrue(d.shows("The trash is empty"));
        openSection(d, "My projects");
        // The order of restored projects is not checked, so both lists are compared sorted.
        assertEquals(Arrays.asList("Alpha board", "Beta amp"), sorted(shownNames()));

        d.click("@menu_context").popup("Move to trash");
        d.click("@menu_context").popup("Move to trash");
        openSection(d, "Trash");
        // Empty the trash asks for the same confirmation as a single removal.
        d.click("@fab_project_menu").click("Empty the trash").click("Remove");
        assertTrue(d.shows("The trash is empty"));
        // Both projects are gone on the server too, not only from the trash screen.
        assertEquals(Collections.<String>emptyList(), activeOnServer());
    }

    /**
     * Sorts the given list in place, so the caller's list changes as well, and returns the same
     * object for use inline in an assertion.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /**
     * Picks a project list in the drawer. The lists are under the Projects group, which a tap
     * unfolds (and shows My projects, closing the drawer) while it is folded.
     */
    static void openSection(AppDriver d, String name) {
        d.click("Open");
        // A list name that is not visible means the group is folded; tapping Projects unfolds it
        // but closes the drawer, so Open is tapped again before the name.
        if (!d.shows(name)) {
            d.click("Projects").click("Open");
        }
        d.click(name);
    }

    /**
     * Collects the names in the server's project list via the app's own network data source. The
     * tests expect an empty list once every project has been removed for good.
     */
    private static List<String> activeOnServer() {
        List<String> names = new ArrayList<>();
        for (ProjectModel pm : new ProjectNetworkDataSource().loadProjectsList().getData()) {
            names.add(pm.getName());
        }
        return names;
    }
}
