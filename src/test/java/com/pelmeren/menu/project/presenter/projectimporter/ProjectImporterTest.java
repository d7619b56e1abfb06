/*
 * Imports a project file through the app's screens against a local PcbServer. Each test starts the
 * server, points a new app process at it, and stops the server afterwards. writeDpcb puts files
 * into external storage for the picker. The test signs up, grants storage permissions, and opens
 * the app. Importing a file that is not a project must show a toast and add no card. Importing a
 * real one must add a card whose data, preview and server copy are checked.
 */
package com.pelmeren.menu.project.presenter.projectimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evlevo.droidpcb.AppDriver;
import com.google.gson.JsonObject;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.view.MenuUser;
import com.pelmeren.menu.project.view.ProjectFragmentTest;
import com.pelmeren.server.PcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class ProjectImporterTest {

    private PcbServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port.
        server = PcbServer.start(0);
        MenuUser.newProcess(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A project file of the older format: one writeUTF record, board header and elements on its last line. */
    static File writeDpcb(String name, String lastLine) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The storage directory may not exist yet under Robolectric, and RandomAccessFile needs it
        // to create the file.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // writeUTF writes a two-byte length and then modified UTF-8, so the whole text must
            // encode to at most 65535 bytes.
            out.writeUTF("pcb project\n" + lastLine + "\n");
        }
        return file;
    }

    @Test
    public void importADpcbFileFromThePicker() throws Exception {
        // The last line opens with a board header giving width 50.0, followed by three bracketed
        // elements, which the asserts below count.
        writeDpcb("blinker.dpcb", "p|50.0|30.0|1.27%<0>f|10.0|10.0|2.0|0.8|1</0><0>f|40.0|20.0|2.0|0.8|1</0>"
                + "<0>l|10.0|10.0|40.0|20.0|0.5|1</0>");
        // Text with no board header, which the importer has to refuse.
        writeDpcb("notes.dpcb", "shopping list: resistors, capacitors");
        MenuUser.signUp("Ann", "ann@example.com");
        // the user lets the app read the storage
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver d = MenuUser.openApp(server, "ann@example.com");

        // a file of another kind is refused and adds nothing
        d.click("@fab_project_menu").click("Import project");
        d.click("notes.dpcb").click("OK");
        assertEquals("The project could not be imported.", d.latestToast());
        assertEquals(Collections.<String>emptyList(), ProjectFragmentTest.shownNames());

        d.click("@fab_project_menu").click("Import project");
        d.click("blinker.dpcb").click("OK");

        // The card is named after the file, extension included.
        assertEquals(Arrays.asList("blinker.dpcb"), ProjectFragmentTest.shownNames());
        ProjectModel imported = ProjectFragmentTest.shown("blinker.dpcb");
        JSONObject data = new JSONObject(imported.getData());
        assertEquals(50.0, data.getJSONObject("board").getDouble("width"), 0);
        assertEquals(3, data.getJSONArray("elements").length());
        // its preview is made, stored and sent along
        assertNotNull(BitmapFactory.decodeByteArray(imported.getImageData(), 0, imported.getImageData().length));
        // The server's copy carries the name and an imageDataB64 field, showing the preview was
        // sent with the push.
        JsonObject onServer = server.getProjects("ann@example.com").get(0);
        assertEquals("blinker.dpcb", onServer.get("name").getAsString());
        assertTrue(onServer.has("imageDataB64"));
    }
}
