package com.pelmeren.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.EditorHud;
import com.evlevo.droidpcb.EditorSession;
import com.pelmeren.exporter.imgexporter.IMGExporterActivity;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.server.PcbServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The export jobs of the editor's bottom menu as a new user does them, on a board of 80 x 50 mm
 * with two pads, a track between them, a filled area and a text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ExportJobsTest {

    private static final float R = 50.8f; // one raster step (1.27 mm) in scene pixels

    private static int users;
    private PcbServer server;
    private AppDriver d;
    private String ann;
    private String projectUuid;

    @Before
    public void newProcess() {
        server = AppDriver.server();
        AppProcess.reset();
        ann = "exporter" + (++users) + "@example.org";
    }

    @AfterClass
    public static void forgetProcess() {
        AppProcess.reset();
    }

    @Test
    public void pngAndJpgAtTwoResolutionsAreWrittenToTheExportsFolder() {
        drawBoard();
        EditorHud.EXPORT_IMAGE.tap(d);
        assertTrue(d.current() instanceof IMGExporterActivity);

        d.click("@fab_export").allow();   // Android asks for the storage once
        File png = onlyExport(".png");
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        assertEquals(2835, image.getWidth());   // 80 mm at 900 dpi
        assertEquals(1772, image.getHeight());
        d.click("Got it");

        ((SeekBar) d.find("@sb_resolution")).setProgress(0);
        d.settle().click("JPG").click("@fab_export");
        File jpg = onlyExport(".jpg");
        image = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(1260, image.getWidth());   // 80 mm at 400 dpi
        assertEquals(787, image.getHeight());
    }

    // ---- the way there

    /** A new user opens a new project and draws two pads, a track, a filled area and a text, then saves. */
    private void drawBoard() {
        d = EditorSession.startAsNewUser(ann);
        projectUuid = EditorSession.openNewProject(d, "Board");
        EditorHud.PAD.tap(d);
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 16 * R, 8 * R);
        EditorHud.TRACK.tap(d);
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.DONE.tap(d);
        EditorHud.AREA.tap(d);
        d.touchScene(0, 20 * R, 4 * R, 24 * R, 4 * R);
        d.touchScene(0, 24 * R, 4 * R, 24 * R, 8 * R);
        d.touchScene(0, 24 * R, 8 * R, 20 * R, 8 * R);
        d.touchScene(0, 20 * R, 8 * R, 20 * R, 4 * R);
        EditorHud.TEXT.longPress(d);
        d.type("@addedtext", "PCB").click("OK");
        EditorHud.TEXT.tap(d);
        d.touchScene(0, 8 * R, 14 * R);
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        assertEquals("Project saved", d.latestToast());
    }

    /** The one file of the user's exports folder with that ending. */
    private static File onlyExport(String ending) {
        File[] all = new File(PcbDownloader.getExportsDirectory()).listFiles();
        assertNotNull(all);
        List<File> found = new ArrayList<>();
        for (File f : all) {
            if (f.getName().endsWith(ending)) {
                found.add(f);
            }
        }
        assertEquals(Arrays.toString(all), 1, found.size());
        return found.get(0);
    }
}
