/*
 * Drives the app through project sharing against a local PcbServer: a paid owner shares a project
 * and the receiver finds it, a free owner is refused, and a link opens the received-projects list.
 * The @Before method starts a fresh server and signs up Bob and Ann for each test, and @After
 * stops it. createProject and shownNames come from ProjectFragmentTest, and openSection comes from
 * ProjectTrashFragmentTest.
 */
package com.pelmeren.menu.project.view;

import static com.pelmeren.menu.project.view.ProjectFragmentTest.createProject;
import static com.pelmeren.menu.project.view.ProjectFragmentTest.shownNames;
import static com.pelmeren.menu.project.view.ProjectTrashFragmentTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.LoginDataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProjectSharedWithMeFragmentTest {

    private PcbServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0, as in ServerRule, asks for a free port, so tests never clash over a fixed one.
        server = PcbServer.start(0);
        MenuUser.newProcess(server);
        // Both accounts exist before any app opens: Ann owns and shares projects, and Bob is the
        // receiver.
        MenuUser.signUp("Bob", "bob@example.com");
        MenuUser.signUp("Ann", "ann@example.com");
    }

    @After
    public void stopServer() {
        // Each test starts its own server in startServer, so this stops the one that test used.
        server.stop();
    }

    @Test
    public void aSharedProjectShowsUnderTheReceiversReceivedProjects() {
        AppDriver ann = MenuUser.openApp(server, "ann@example.com");
        // the stand-in server gives every user the free plan; Ann's is a paid one here
        LoginDataHolder.getInstance().getPcbUser().setFreeBundle(false);
        createProject(ann, "Alpha board");
        // an address nobody uses is refused
        ann.click("@menu_context").popup("Share");
        // A failed share ends in a dialog, so OK must be clicked before the context menu can be
        // opened for the second try.
        ann.type("@dialog_et_input", "nobody@example.com").click("Share");
        assertTrue(ann.shows("There is no user with this e-mail address."));
        ann.click("OK");

        ann.click("@menu_context").popup("Share");
        ann.type("@dialog_et_input", "bob@example.com").click("Share");
        // The confirmation names both the project and the receiver's address.
        assertTrue(ann.shows("Alpha board has been shared with bob@example.com."));
        ann.click("OK");

        // Bob starts the app and opens his received projects; the info tells where it came from
        AppDriver bob = MenuUser.openApp(server, "bob@example.com");
        // Bob's app is a separate driver, so his list is loaded from the server rather than from
        // Ann's session.
        openSection(bob, "Received projects");
        // Only the shared project is listed, because Bob has no projects of his own.
        assertEquals(Arrays.asList("Alpha board"), shownNames());
        bob.click("@menu_context").popup("Info");
        // The info dialog for a received project shows the owner's address.
        assertTrue(bob.shows("ann@example.com"));
    }

    @Test
    public void aFreeUserCantShare() {
        // setFreeBundle(false) is not called here, so Ann keeps the free plan.
        AppDriver ann = MenuUser.openApp(server, "ann@example.com");
        createProject(ann, "Alpha board");
        ann.click("@menu_context").popup("Share");
        // On the free plan, Share shows the upgrade notice in place of the address dialog.
        assertTrue(ann.shows("Sharing projects with other users is not part of the free plan. Upgrade your plan to share your projects."));
        // The server holds no project for Bob, so nothing was shared on the side.
        assertEquals(Collections.emptyList(), server.getProjects("bob@example.com"));
    }

    @Test
    public void theReceivedLinkOpensTheReceivedProjects() {
        // Only the path /received selects the list in this test; the host is an example address.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.server.example/received"));
        AppDriver bob = MenuUser.openApp(server, "bob@example.com", link);
        // (here the link screen also offers to get Google Play services, which this host lacks)
        assertEquals("Received projects", ((AppCompatActivity) bob.current()).getSupportActionBar().getTitle());
        assertEquals(SmartProjectLoader.State.SHARED_WITH_ME, SmartProjectLoader.getInstance().getState());
    }
}
