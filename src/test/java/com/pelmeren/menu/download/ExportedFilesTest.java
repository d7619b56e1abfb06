/*
 * Drives the Exported files screen against a local PcbServer that holds a user's downloadable
 * files, and checks the device's exports directory after each step. Before each test, setUp starts
 * the server, points pcb.server at it and registers a user; afterwards tearDown stops the server.
 * Each test adds downloadables before the app starts, so the first listing already contains them.
 * The first test follows one file from the server list, through a refused download and then a
 * granted one, onto the device list, where it is opened, shared and deleted. The second test
 * checks how files on the device and entries on the server are merged into one list.
 */
package com.pelmeren.menu.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * Exported files (JOBS M12): the user's files on the server and on the device in one list; open,
 * share, download, info, and delete with undo through the selection mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportedFilesTest {

    /**
     * The content every downloadable here is given; a downloaded file is compared with it byte for
     * byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private PcbServer server;
    private RegisteredUser user;

    @Before
    public void setUp() throws Exception {
        server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        user = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AppDriver openExportedFiles(AppDriver d) {
        // Navigating through the menu again also rebuilds the list, so the test calls it after a
        // download to see the new state.
        return d.click("Open").waitFor(600).click("Exported files").waitFor(600);
    }

    private static File[] exports() {
        File[] files = new File(PcbDownloader.getExportsDirectory()).listFiles();
        // listFiles returns null when the directory does not exist, so a missing directory counts
        // as zero exports.
        return files == null ? new File[0] : files;
    }

    @Test
    public void serverFileIsListedDownloadedOpenedAndDeletedWithUndo() throws Exception {
        String uuid = server.addDownloadable(user.email, "p-1", "board.png", "image/png", PNG);
        AppDriver d = openExportedFiles(user.start(false));
        assertTrue(d.shows("board.png"));
        d.click("@imgContextMenu").popup("Info");
        // The Info toast carries the uuid that addDownloadable returned for this file.
        assertTrue(d.latestToast().contains(uuid));

        // no storage permission: nothing is downloaded
        d.click("board.png").runDownloads();
        assertTrue(ShadowToast.showedToast("The file can't be downloaded without storage permission."));
        assertEquals(0, exports().length);

        // Only after write permission is granted on the application shadow does the second tap
        // write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.click("board.png").runDownloads();
        assertEquals(1, exports().length);
        assertArrayEquals(PNG, Files.readAllBytes(exports()[0].toPath()));

        // listed again: the file on the device, the server's copy is gone
        openExportedFiles(d);
        // The device copy is listed by its base name "board"; the server entry "board.png" has
        // gone from both the list and the server.
        assertTrue(d.shows("board"));
        assertFalse(d.shows("board.png"));
        assertEquals(Collections.emptyList(), server.getDownloadableNames(user.email));

        d.click("board");
        // chosen unwraps the chooser, so the view intent can be checked for the file URI of the
        // exported file.
        Intent view = chosen(d);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(exports()[0]), view.getData());
        d.click("@imgContextMenu").popup("Share");
        Intent send = chosen(d);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(exports()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        d.longClick("board");
        assertTrue(d.shows("Selected: 1"));
        d.menu("Delete selected");
        assertFalse(d.shows("board"));
        // Undo brings back both the row and the file, as the count of one export shows.
        d.click("Undo");
        assertTrue(d.shows("board"));
        assertEquals(1, exports().length);

        // Without Undo the deletion goes through once the undo period has passed, which the 4000
        // ms wait covers, leaving an empty directory and the empty-list text.
        d.longClick("board").menu("Delete selected").waitFor(4000);
        assertEquals(0, exports().length);
        assertTrue(d.shows("No exported files"));
    }

    @Test
    public void aFileOnTheDeviceReplacesItsServerCopyInTheList() throws Exception {
        String downloaded = server.addDownloadable(user.email, "p-1", "top.png", "image/png", PNG);
        server.addDownloadable(user.email, "p-2", "drill.pdf", "application/pdf", PNG);
        AppDriver d = user.start(false);
        // downloaded earlier (named as the server names it) and exported on the device
        File dir = new File(PcbDownloader.getExportsDirectory(true));
        // The first name embeds the uuid of the "top.png" downloadable, so the list pairs it with
        // that server entry; the second name holds no uuid and stays a device-only file.
        Files.write(new File(dir, "top_2026-01-02_" + downloaded + ".png").toPath(), PNG);
        Files.write(new File(dir, "local_2026-01-03_10-20-30.pdf").toPath(), PNG);

        openExportedFiles(d);
        assertTrue(d.shows("top"));
        assertTrue(d.shows("drill.pdf"));
        assertTrue(d.shows("local"));
        assertFalse(d.shows("top.png"));
        // Only the paired server entry is dropped: "drill.pdf" has no device copy and remains on
        // the server.
        assertEquals(Arrays.asList("drill.pdf"), server.getDownloadableNames(user.email));
    }

    /** The intent the app handed to the system's app chooser last. */
    private static Intent chosen(AppDriver d) {
        // The last captured outside intent must be a chooser; its EXTRA_INTENT holds the actual
        // view or send intent.
        Intent chooser = d.outsideIntents().get(d.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
