package com.pelmeren.menu.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.pelmeren.menu.MenuActivity;
import com.google.gson.JsonObject;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.ProjectNetworkDataSource;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.server.PcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {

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
    public void createRenameSortAndFilterProjects() {
        MenuUser.signUp("Ann", "ann@example.com");
        AppDriver d = MenuUser.openApp(server, "ann@example.com");

        createProject(d, "Alpha board");
        createProject(d, "Beta amp");
        assertEquals(Arrays.asList("Alpha board", "Beta amp"), shownNames());

        // the first card (oldest first) is renamed through its menu, which has no Info for an own project
        d.click("@menu_context");
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.project_menu_info));
        d.popup("Edit");
        d.type("@dialog_et_name", "Zeta amp").click("Save");
        assertEquals(Arrays.asList("Beta amp", "Zeta amp"), shownNames());

        d.menu("Name Z–A");
        assertEquals(Arrays.asList("Zeta amp", "Beta amp"), shownNames());
        d.menu("Name A–Z");
        assertEquals(Arrays.asList("Beta amp", "Zeta amp"), shownNames());

        d.click("Search").type("@search_src_text", "zet");
        assertEquals(Arrays.asList("Zeta amp"), shownNames());

        // both were pushed as they were made and edited
        assertEquals(new TreeSet<>(Arrays.asList("Beta amp", "Zeta amp")), serverNames("ann@example.com"));
    }

    @Test
    public void pullToRefreshPullsNewerPushesNewerAndFlagsAConflict() {
        MenuUser.signUp("Ann", "ann@example.com");
        AppDriver d = MenuUser.openApp(server, "ann@example.com");
        createProject(d, "Alpha board");
        createProject(d, "Beta amp");
        ProjectModel alpha = shown("Alpha board");
        ProjectModel beta = shown("Beta amp");

        // another device of the user saved Alpha; this one changed Beta while the server was away
        pushFromAnotherDevice(alpha, "Alpha board rev B", 60);
        beta.setName("Beta amp v2");
        ProjectRepository.getInstance().saveToDbAndIncrementVersion(beta, false);

        pullToRefresh(d);
        assertEquals(Arrays.asList("Beta amp v2", "Alpha board rev B"), shownNames());
        assertEquals(new TreeSet<>(Arrays.asList("Alpha board rev B", "Beta amp v2")), serverNames("ann@example.com"));

        // both sides change Alpha: the card is flagged, and keeping the server's copy resolves it
        alpha = shown("Alpha board rev B");
        pushFromAnotherDevice(alpha, "Alpha remote", 120);
        alpha.setName("Alpha local");
        ProjectRepository.getInstance().saveToDbAndIncrementVersion(alpha, false);
        pullToRefresh(d);
        assertTrue(shown("Alpha local").getIsConflict());
        // its card (the first by name) offers the choice in its menu, and no Info
        d.menu("Name A–Z").click("@menu_context");
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.project_menu_conflict));
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.project_menu_info));
        // the conflict mark on the card opens the choice
        d.click("@project_conflict").click("Keep the server's version");
        assertFalse(shown("Alpha remote").getIsConflict());

        // the same again with Beta, keeping this device's copy: it goes to the server
        beta = shown("Beta amp v2");
        pushFromAnotherDevice(beta, "Beta remote", 120);
        beta.setName("Beta local");
        ProjectRepository.getInstance().saveToDbAndIncrementVersion(beta, false);
        pullToRefresh(d);
        d.click("@project_conflict").click("Keep this device's version");
        assertFalse(shown("Beta local").getIsConflict());
        assertEquals(new TreeSet<>(Arrays.asList("Alpha remote", "Beta local")), serverNames("ann@example.com"));
    }

    @Test
    public void theProjectLimitGatesCreateImportAndRestore() {
        server.getSettings().freeProjects = 1;
        MenuUser.signUp("Ann", "ann@example.com");
        AppDriver d = MenuUser.openApp(server, "ann@example.com");
        createProject(d, "Alpha board");

        d.click("@fab_project_menu").click("New project");
        assertTrue(d.shows("Project limit reached"));
        d.click("OK");
        d.click("@fab_project_menu").click("Import project");
        assertTrue(d.shows("Project limit reached"));
        d.click("OK");
        assertEquals(MenuActivity.class, d.current().getClass());
        assertEquals(Arrays.asList("Alpha board"), shownNames());

        // with Alpha in the trash there is room for Beta, and then none to restore Alpha
        d.click("@menu_context").popup("Move to trash");
        createProject(d, "Beta amp");
        ProjectTrashFragmentTest.openSection(d, "Trash");
        d.click("@menu_context").popup("Restore");
        assertEquals("Alpha board can't be restored: you have reached the maximum number of projects.", d.latestToast());
        assertEquals(Arrays.asList("Alpha board"), shownNames());
    }

    /** The same user saves the project from another device, the given seconds later. */
    private static void pushFromAnotherDevice(ProjectModel local, String name, int secondsLater) {
        ProjectModel remote = local.clone();
        remote.setName(name);
        remote.setVersion(local.getVersion() + 1);
        remote.setLastModified(new Date(local.getLastModified().getTime() + secondsLater * 1000L));
        BasePcbResponse<Object> response = new ProjectNetworkDataSource().pushProject(remote);
        assertNull(response.getError());
    }

    /** Drags the list down from its top, as a user pulls to refresh. */
    static void pullToRefresh(AppDriver d) {
        d.gesture("@project_swiperefresh", 0, 160, 10, 160, 30, 160, 60, 160, 100, 160, 160, 160, 240, 160, 320, 160, 400);
    }

    public static ProjectModel shown(String name) {
        for (ProjectModel pm : SmartProjectLoader.getInstance().getProjectsInCurrentView()) {
            if (name.equals(pm.getName())) {
                return pm;
            }
        }
        throw new AssertionError("no card '" + name + "' in " + shownNames());
    }

    static void createProject(AppDriver d, String name) {
        d.click("@fab_project_menu").click("New project");
        d.type("@dialog_et_input", name).click("Create");
    }

    /** The names of the cards the list shows, in order. */
    public static List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (ProjectModel pm : SmartProjectLoader.getInstance().getProjectsInCurrentView()) {
            names.add(pm.getName());
        }
        return names;
    }

    TreeSet<String> serverNames(String email) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject o : server.getProjects(email)) {
            names.add(o.get("name").getAsString());
        }
        return names;
    }
}
