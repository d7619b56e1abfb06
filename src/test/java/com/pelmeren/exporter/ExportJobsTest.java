/*
 * Drives the app as a user would through the editor's export buttons, on a board drawn by
 * drawBoard, and checks the files that come out. Local exports land in the exports folder, where
 * onlyExport finds them by name. Server exports are checked through the test server's downloadable
 * list for the user's e-mail. Every test gets a fresh user and a reset app process, and the Gerber
 * right is off unless a test turns it on. The helpers at the end decode PDFs, count substrings and
 * unzip Gerber archives so the tests can assert on their text.
 */
package com.pelmeren.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.EditorHud;
import com.evlevo.droidpcb.EditorSession;
import com.pelmeren.exporter.commons.ExporterResults;
import com.pelmeren.exporter.imgexporter.IMGExporterActivity;
import com.pelmeren.exporter.pdfexporter.PDFExporterActivity;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.server.PcbServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Inflater;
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

    /**
     * At 40 px per mm, 8 * R is 10.16 mm. That is why the first pad shows as X0101600 (10.1600 mm)
     * in the Gerber file.
     */
    private static final float R = 50.8f; // one raster step (1.27 mm) in scene pixels

    /**
     * Static so it keeps counting across tests, giving each test its own e-mail and so its own
     * server files.
     */
    private static int users;
    private PcbServer server;
    private AppDriver d;
    private String ann;
    private String projectUuid;

    @Before
    public void newProcess() {
        server = AppDriver.server();
        // Reset before each test, because the server is shared across tests and the Gerber test
        // turns this on.
        server.getSettings().freeGerber = false;
        // Clears in-process app state, so each test starts as a fresh launch.
        AppProcess.reset();
        ann = "exporter" + (++users) + "@example.org";
    }

    @AfterClass
    public static void forgetProcess() {
        // Leaves no process state behind for the next test class.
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
        // 80 / 25.4 x 900 = 2834.6 rounds to 2835, and 50 mm gives 1771.7, which rounds to 1772.
        assertEquals(2835, image.getWidth());   // 80 mm at 900 dpi
        assertEquals(1772, image.getHeight());
        d.click("Got it");

        // Step 0 of the resolution bar is 400 dpi, per the sizes checked below.
        slide("@sb_resolution", 0);
        d.click("JPG").click("@fab_export");
        // Filtering by ending finds the JPG even though the PNG is still in the folder.
        File jpg = onlyExport(".jpg");
        image = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(1260, image.getWidth());   // 80 mm at 400 dpi
        // 50 / 25.4 x 400 = 787.4 rounds to 787.
        assertEquals(787, image.getHeight());
    }

    @Test
    public void outOfMemoryTheImageIsExportedOnTheServerOnceADay() {
        drawBoard();
        EditorHud.EXPORT_IMAGE.tap(d);
        IMGExporterActivity exporter = (IMGExporterActivity) d.current();
        ExporterResults outOfMemory = outOfMemory();

        // The activity is handed a finished result directly instead of running a real export.
        exporter.onExportFinished(outOfMemory);
        assertTrue(d.shows("Not enough memory"));
        assertTrue(d.shows("With a free account you can use the server export once a day."));
        d.click("Export on server");
        // the server draws the board as the PNG asked for: 80 x 50 mm at 900 dpi
        assertEquals(Arrays.asList("Board.png"), server.getDownloadableNames(ann));
        byte[] png = server.getDownloadableContent(ann, "Board.png");
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(2835, image.getWidth());
        assertEquals(1772, image.getHeight());
        d.click("Got it");
        // a free user's second server export within the day gets the limit
        exporter.onExportFinished(outOfMemory);
        d.click("Export on server");
        assertTrue(d.screen(), d.shows("You have reached your export limit."));
        assertTrue(d.shows("Your limit: 1 / 24"));
        // The refused export added nothing on the server.
        assertEquals(1, server.getDownloadableNames(ann).size());
        // Exported files lists it with the image icon
        d.back().back().back();
        d.click("Exported files");
        assertIcon(com.evlevo.droidpcb.R.drawable.ic_cloudfile_img_48dp);
    }

    @Test
    public void pdfOnA4AndATwoByTwoMosaic() throws Exception {
        drawBoard();
        EditorHud.EXPORT_PDF.tap(d);
        assertTrue(d.current() instanceof PDFExporterActivity);

        ((Spinner) d.find("@sp_papersize")).setSelection(1);
        d.settle();
        assertTrue(d.shows("ISO A4"));
        d.type("@et_filename", "Single").click("@fab_export").allow();
        String single = pdf(onlyExport("Single", ".pdf"));
        // 595 x 842 points is A4 portrait. The failure message shows the PDF from its first page
        // object onwards.
        assertTrue(single.substring(single.indexOf("/Type /Page")), single.contains("/MediaBox [0.0 0.0 595 842]"));   // ISO A4 portrait
        // " Do" is the PDF operator that draws an XObject, so there is one drawing per page.
        assertEquals(1, count(single, " Do"));
        d.click("Got it");

        // Step 1 on each bar gives two tiles across and two down.
        slide("@sb_tilesx", 1);
        slide("@sb_tilesy", 1);
        assertEquals("2x2", d.text("@tv_mosaic"));
        // A different name prefix lets onlyExport tell this PDF apart from "Single", which is
        // still in the folder.
        d.type("@et_filename", "Mosaic").click("@fab_export");
        // Four tiles give four drawings.
        assertEquals(4, count(pdf(onlyExport("Mosaic", ".pdf")), " Do"));
        d.click("OK");

        // out of memory, the server makes it: one page of the paper, listed with the PDF icon
        ((PDFExporterActivity) d.current()).onExportFinished(outOfMemory());
        d.click("Export on server");
        assertEquals(Arrays.asList("Mosaic.pdf"), server.getDownloadableNames(ann));
        String page = pdf(server.getDownloadableContent(ann, "Mosaic.pdf"));
        // The server's version is a single page of the chosen paper, not the mosaic.
        assertTrue(page, page.contains("/Count 1") && page.contains("/MediaBox [0.0 0.0 595 842]"));
        d.click("OK").back().back();
        d.click("Exported files");
        assertIcon(com.evlevo.droidpcb.R.drawable.ic_cloudfile_pdf_48dp);
    }

    @Test
    public void gerberFilesOfTheChosenLayersAndTheDrillFileAreMadeOnTheServer() throws Exception {
        // Switched on before the user is created and draws the board.
        server.getSettings().freeGerber = true;
        drawBoard();
        // the board grows to 120 x 80 mm (over the 99.9999 mm of two integer digits), a pad goes near its far corner
        EditorHud.SETTINGS.longPress(d);
        d.type("@et_board_size_width", "120").type("@et_board_size_height", "80").click("Done");
        EditorHud.VIEW.tap(d);
        d.touchCamera(0, 1200, 700, 1100, 650, 800, 500, 200, 100, -2800, -2000);
        EditorHud.PAD.tap(d);
        // 90R by 60R is 114.3 by 76.2 mm. On the 80 mm tall board the y becomes 80 - 76.2 = 3.8
        // mm, counted from the bottom in the Gerber file.
        d.touchScene(0, 90 * R, 60 * R);
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        EditorHud.EXPORT_GERBER.tap(d);
        // Each click switches off one of these layers, leaving only copper top and bottom,
        // silkscreen top and the drill file in the archive.
        for (String layer : new String[]{"Silkscreen bottom", "Board outline", "Solder mask top", "Solder mask bottom",
                "Paste (SMD) mask top", "Paste (SMD) mask bottom"}) {
            d.click(layer);
        }
        d.click("@fab_export");
        // Polls for up to 50 x 100 ms until both the file is on the server and a dialog is shown.
        for (int i = 0; i < 50 && (server.getDownloadableNames(ann).isEmpty() || d.dialog() == null); i++) {
            d.waitFor(100);
        }
        assertEquals(Arrays.asList("Board.zip"), server.getDownloadableNames(ann));
        Map<String, String> files = unzip(server.getDownloadableContent(ann, "Board.zip"));
        // The map keeps the archive's entry order, so the list compares in order.
        assertEquals(Arrays.asList("Board_copper_top.gtl", "Board_copper_bottom.gbl", "Board_silkscreen_top.gto", "Board_drill.drl"),
                new ArrayList<>(files.keySet()));
        String top = files.get("Board_copper_top.gtl");
        // D03 flashes one pad each: the two drawn ones and the new one.
        assertEquals(3, count(top, "D03*"));                                     // the pads, flashed
        assertTrue(top, top.contains("X1143000Y0038000D03*"));                        // the one at 114.3, 3.8 mm
        // The track runs from 8R to 16R at y 80 - 10.16 = 69.84 mm.
        assertTrue(top, top.contains("X0101600Y0698400D01*\nX0203200Y0698400D01*")); // the track between two
        // The area's first point is (24R, 8R), which is 30.48 mm across at y 69.84.
        assertTrue(top, top.contains("G36*\nX0304800Y0698400D01*"));                 // the filled area
        assertTrue(top, top.contains("G36*\nX0101600Y0610496D02*"));                 // the text's first letter
        // No D01, D02 or D03 operation on the bottom copper: nothing is drawn there.
        assertEquals(0, count(files.get("Board_copper_bottom.gbl"), "D0"));
        // A single tool of 0.8 mm diameter.
        assertTrue(files.get("Board_drill.drl"), files.get("Board_drill.drl").contains("T01C0.800\n"));
        // Drill coordinates use three decimals: X114300 is 114.300 mm.
        assertTrue(files.get("Board_drill.drl").contains("T01\nX010160Y069840\nX020320Y069840\nX114300Y003800\nM30"));
        // the app lists it under exported files
        d.back().back().back();
        d.click("Exported files");
        assertTrue(d.screen(), d.shows("Board"));
    }

    @Test
    public void withoutTheGerberRightTheExportIsRefused() {
        drawBoard();
        EditorHud.EXPORT_GERBER.tap(d);
        d.click("@fab_export");
        // The refusal leaves nothing on the server.
        assertTrue(d.shows("Gerber export is not part of your plan."));
        assertTrue(server.getDownloadableNames(ann).isEmpty());
    }

    // ---- the way there

    /** A new user opens a new project and draws two pads, a track, a filled area and a text, then saves. */
    private void drawBoard() {
        d = EditorSession.startAsNewUser(ann);
        // The project is named Board, which gives the Board.png, Board.pdf and Board.zip export
        // names.
        projectUuid = EditorSession.openNewProject(d, "Board");
        EditorHud.PAD.tap(d);
        // The pads go at (10.16, 10.16) and (20.32, 10.16) mm.
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 16 * R, 8 * R);
        EditorHud.TRACK.tap(d);
        // The track runs from pad to pad through a midpoint at 12R.
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.DONE.tap(d);
        EditorHud.AREA.tap(d);
        // Four drags outline a square from 20R to 24R across and 4R to 8R down, which is
        // 25.4..30.48 by 5.08..10.16 mm.
        d.touchScene(0, 20 * R, 4 * R, 24 * R, 4 * R);
        d.touchScene(0, 24 * R, 4 * R, 24 * R, 8 * R);
        d.touchScene(0, 24 * R, 8 * R, 20 * R, 8 * R);
        d.touchScene(0, 20 * R, 8 * R, 20 * R, 4 * R);
        // The long press asks for the text, and the tap after it places the text.
        EditorHud.TEXT.longPress(d);
        d.type("@addedtext", "PCB").click("OK");
        EditorHud.TEXT.tap(d);
        d.touchScene(0, 8 * R, 14 * R);
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        // The toast confirms the save, so the exporters see the saved board.
        assertEquals("Project saved", d.latestToast());
    }

    /** The finger drags the seek bar's thumb from its middle to the step. */
    private void slide(String seekBar, int step) {
        SeekBar bar = (SeekBar) d.find(seekBar);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        // The target x is the left padding plus the fraction step / max of the usable track. For
        // step 0 that is the track's left end.
        d.gesture(seekBar, 0, bar.getWidth() / 2f, y, bar.getPaddingLeft() + track * step / bar.getMax(), y);
        // Fails if the drag did not land on the requested step.
        assertEquals(step, bar.getProgress());
    }

    private static File onlyExport(String ending) {
        return onlyExport("", ending);
    }

    /** The one file of the user's exports folder with that start and ending. */
    private static File onlyExport(String start, String ending) {
        // listFiles returns null when the directory is missing, which the next line catches.
        File[] all = new File(PcbDownloader.getExportsDirectory()).listFiles();
        assertNotNull(all);
        List<File> found = new ArrayList<>();
        for (File f : all) {
            if (f.getName().startsWith(start) && f.getName().endsWith(ending)) {
                found.add(f);
            }
        }
        // Exactly one match is required; the failure message lists every file present.
        assertEquals(Arrays.toString(all), 1, found.size());
        return found.get(0);
    }

    /** The export task's answer on a device whose memory the bitmap does not fit in. */
    private static ExporterResults outOfMemory() {
        return new ExporterResults.ExporterResultsBuilder().setErrorCode(1).setResultFileSize(-1).build();
    }

    /** The Exported files card shows that icon. */
    private void assertIcon(int drawable) {
        // Each getDrawable call gives a new Drawable, so the shared ConstantState is what
        // identifies the icon.
        assertEquals(d.current().getDrawable(drawable).getConstantState(),
                ((ImageView) d.find("@imgSourceName")).getDrawable().getConstantState());
    }

    /** The PDF's text with its compressed streams inflated. */
    private static String pdf(File file) throws Exception {
        return pdf(Files.readAllBytes(file.toPath()));
    }

    private static String pdf(byte[] bytes) {
        // ISO-8859-1 maps each byte to one char, so string positions equal byte offsets and at + 7
        // points into bytes just past "stream\n".
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(raw.startsWith("%PDF") && raw.trim().endsWith("%%EOF"));
        StringBuilder text = new StringBuilder(raw);
        // The inflated text is appended after the raw text, so searches see both the plain and the
        // decompressed content.
        for (int at = raw.indexOf("stream\n"); at >= 0; at = raw.indexOf("stream\n", at + 1)) {
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, at + 7, bytes.length - at - 7);
            byte[] out = new byte[1 << 20];
            try {
                // inflate returns the number of bytes written, and at most 1 MiB of each stream is
                // kept.
                text.append(new String(out, 0, inflater.inflate(out), StandardCharsets.ISO_8859_1));
            } catch (java.util.zip.DataFormatException notCompressed) {
                // a stream as it is
            }
        }
        return text.toString();
    }

    private static int count(String text, String part) {
        int n = 0;
        // Searching again from at + 1 counts overlapping occurrences too.
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    private static Map<String, String> unzip(byte[] zip) throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of each entry, which ends the copy.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                // Gerber and drill files are plain ASCII text.
                files.put(e.getName(), out.toString("US-ASCII"));
            }
        }
        return files;
    }
}
