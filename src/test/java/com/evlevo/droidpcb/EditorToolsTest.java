/*
 * Drives the editor through a new user's session and checks the board model and the HUD after each
 * tool is used. Each test starts from a reset process, signs up a fresh user and opens an empty
 * project. It then taps HUD buttons via EditorHud and touches the board in scene pixels via
 * AppDriver.touchScene. The results are read back from PCB.pcbelementlist, the HUD's Text
 * entities, toasts and the zoom camera. Element coordinates read back from the model are in
 * millimetres, so a touch at 8 * R lands at 8 × 50.8 / 40 = 10.16 mm.
 */
package com.evlevo.droidpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.ConnectionTestSelector;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tools as a new user uses them: the ruler and its readout, the connection test, rubber wires
 * routed into tracks, and the DRC with its settings, its error list and the zoom to one error.
 * The board is 40 px per mm; the default raster is 1.27 mm (50.8 px).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditorToolsTest {

    /**
     * Every board touch below is a multiple of this step, so points land on the raster without
     * snapping.
     */
    private static final float R = 50.8f; // one raster step in scene pixels
    private static final float MM = 40f;  // one millimetre in scene pixels
    private static int users;
    private AppDriver d;

    /**
     * Ordering matters here: the process is reset before the sign-up, so no board, user or
     * settings carry over from the previous test.
     */
    @Before
    public void newProcess() {
        AppDriver.server();
        AppProcess.reset();
        d = EditorSession.startAsNewUser("tools" + (++users) + "@example.org");
        EditorSession.openNewProject(d, "Board");
    }

    @AfterClass
    public static void forgetProcess() {
        AppProcess.reset();
    }

    @Test
    public void rulerMeasuresTenMillimetresInMmAndInMil() {
        EditorHud.SETTINGS.longPress(d);
        d.type("@et_raster_size", "1.00").click("Done");
        EditorHud.RULER.tap(d);
        // The drag goes from (5, 5) mm to (11, 13) mm with the raster at 1 mm. The readout shows
        // the end point's 11 and 13, the legs 6 and 8, and the length sqrt(36 + 64) = 10 mm.
        d.touchScene(0, 5 * MM, 5 * MM, 9 * MM, 10 * MM, 11 * MM, 13 * MM);
        List<String> label = hudTexts();
        assertTrue(label.toString(), label.containsAll(java.util.Arrays.asList("11.00 mm", "13.00 mm", "6.00 mm", "8.00 mm", "10.00 mm")));

        EditorHud.SETTINGS.longPress(d);
        d.click("@rb_mil").click("Done");
        EditorHud.RULER.tap(d);
        // The same 10 mm drag after switching units; 10 / 0.0254 = 393.7 mil.
        d.touchScene(0, 5 * MM, 5 * MM, 11 * MM, 13 * MM);
        assertTrue(hudTexts().toString(), hudTexts().contains("393.7 mil"));
    }

    @Test
    public void connectionTestColoursThePadsJoinedByTheTrackOnly() {
        EditorHud.PAD.tap(d);
        // There are three pads: two at y = 8R that the track joins, and a third at y = 14R that
        // stays loose.
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 16 * R, 8 * R);
        d.touchScene(0, 8 * R, 14 * R);
        EditorHud.TRACK.tap(d);
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.DONE.tap(d);

        EditorHud.CONNECTION_TEST.tap(d);
        d.touchScene(0, 16 * R, 8 * R);
        List<PCBelement> elements = PCB.pcbelementlist;
        // The four elements are the three pads plus the one track.
        assertEquals(4, elements.size());
        int coloured = 0;
        for (PCBelement e : elements) {
            boolean isColoured = colour(e).equals(ConnectionTestSelector.connectivityTestColor.toString());
            // The third pad's centre is at 14 × 50.8 / 40 = 17.78 mm, while the other two are at
            // 10.16 mm. The 15 mm threshold therefore picks out only that pad.
            boolean thirdPad = e instanceof MetricForrpont && ((MetricForrpont) e).getConnectionCenter().getY() > 15;
            assertEquals(e.toString(), !thirdPad, isColoured);
            coloured += isColoured ? 1 : 0;
        }
        assertEquals(3, coloured);
        // a tap on the empty board clears the colours
        d.touchScene(0, 30 * R, 20 * R);
        assertNotEquals(ConnectionTestSelector.connectivityTestColor.toString(), colour(elements.get(0)));
    }

    @Test
    public void rubberWireBetweenTwoPadsAutoRoutesIntoATrack() throws Exception {
        EditorHud.PAD.tap(d);
        d.touchScene(0, 8 * R, 8 * R);
        // The pads sit at (10.16, 10.16) mm and (20.32, 15.24) mm, which are the track end points
        // asserted below.
        d.touchScene(0, 16 * R, 12 * R);
        EditorHud.RUBBER_WIRE.tap(d);
        // The middle point (12R, 10R) lies on the wire, and the auto-route tap later aims at it.
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 10 * R, 16 * R, 12 * R);
        MetricForrpont first = (MetricForrpont) PCB.pcbelementlist.get(0);
        assertEquals(1, first.toJson().getJSONArray("connectedList").length());

        // the track width comes from the auto-route settings dialog
        EditorHud.AUTO_ROUTE.longPress(d);
        d.type("@et_autoroute_linewidth", "0.40").click("OK");
        d.touchScene(0, 12 * R, 10 * R);
        // The count now covers the two pads and the new track; the rubber wire itself is not in
        // the element list.
        assertEquals(3, PCB.pcbelementlist.size());
        VezetoSav track = (VezetoSav) PCB.pcbelementlist.get(2);
        assertEquals(0.4f, track.getLineWidth(), 1e-4f);
        List<com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata> points = track.getKoordinatalista();
        assertEquals(10.16f, points.get(0).getX(), 1e-3f);
        assertEquals(10.16f, points.get(0).getY(), 1e-3f);
        assertEquals(20.32f, points.get(points.size() - 1).getX(), 1e-3f);
        assertEquals(15.24f, points.get(points.size() - 1).getY(), 1e-3f);
        // the rubber wire is gone, replaced by the track
        assertEquals(0, first.toJson().getJSONArray("connectedList").length());
    }

    @Test
    public void rubberWireToAPadWalledInByATrackFindsNoRoute() {
        EditorHud.PAD.tap(d);
        d.touchScene(0, 6 * R, 8 * R);
        d.touchScene(0, 16 * R, 8 * R);
        EditorHud.RECTANGLE.tap(d);
        // The rectangle spans 13R to 19R by 5R to 11R, so it encloses the second pad at (16R, 8R)
        // on all sides.
        d.touchScene(0, 13 * R, 5 * R, 16 * R, 8 * R, 19 * R, 11 * R);
        EditorHud.RUBBER_WIRE.tap(d);
        d.touchScene(0, 6 * R, 8 * R, 11 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.AUTO_ROUTE.tap(d);
        d.touchScene(0, 10 * R, 8 * R);

        assertEquals("No route found", d.latestToast());
        // Only the two pads and the rectangle remain, so a failed route adds nothing.
        assertEquals(3, PCB.pcbelementlist.size());
    }

    @Test
    public void drcListsATooThinTrackTwoPadsTooCloseAndAPadOffTheBoardAndZoomsToOne() {
        EditorHud.PAD.longPress(d);
        // Pads are set to a 2.5 mm outer diameter. Two of them placed 2R = 2.54 mm apart leave
        // 2.54 − 2.5 = 0.04 mm of copper gap.
        d.type("@metricforrpont_kulso", "2.50").type("@metricforrpont_belso", "1.00").click("OK");
        EditorHud.PAD.tap(d);
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 10 * R, 8 * R);    // 2.54 mm apart: 0.04 mm of copper between them
        // This pad sits at (25.4, 17.78) mm, beyond both the 20 mm width and the 15 mm height.
        d.touchScene(0, 20 * R, 14 * R);   // off the board once it shrinks to 20 x 15 mm
        EditorHud.TRACK.longPress(d);
        d.type("@vezetosav_vonalvastagsag", "0.10").click("OK");
        EditorHud.TRACK.tap(d);
        // A 0.10 mm track runs from (5.08, 5.08) mm to (10.16, 5.08) mm; its midpoint (7.62, 5.08)
        // is where the camera is expected to centre.
        d.touchScene(0, 4 * R, 4 * R, 6 * R, 4 * R, 8 * R, 4 * R);
        EditorHud.DONE.tap(d);
        EditorHud.SETTINGS.longPress(d);
        d.type("@et_board_size_width", "20").type("@et_board_size_height", "15").click("Done");
        // the DRC settings: the board-edge rule is on, 0.5 mm
        EditorHud.MENU.tap(d);
        EditorHud.DRC.longPress(d);
        assertTrue(((android.widget.CheckBox) d.find("@cb_drc_distance_from_board_side")).isChecked());
        d.click("Save");
        EditorHud.DRC.tap(d);

        List<String> texts = d.texts();
        // The count is three, one error for each of the planted faults.
        assertTrue(texts.toString(), texts.contains("Design rule errors:  3"));
        assertTrue(texts.contains("Track too narrow"));
        assertTrue(texts.contains("Too close to other copper"));
        assertTrue(texts.contains("Too close to the board edge"));

        float zoom = EditorBaseActivity.getZoomCamera().getZoomFactor();
        d.click("Track too narrow");
        // Picking an error closes the list before the camera moves.
        assertFalse(d.shows("Track too narrow"));
        // the camera closes in on the track, 5.08 to 10.16 mm along y 5.08 mm
        assertTrue(EditorBaseActivity.getZoomCamera().getZoomFactor() > zoom);
        // The 10 px tolerance is a quarter of a millimetre in scene pixels.
        assertEquals(7.62f * MM, EditorBaseActivity.getZoomCamera().getCenterX(), 10f);
        assertEquals(5.08f * MM, EditorBaseActivity.getZoomCamera().getCenterY(), 10f);
    }

    @Test
    public void drcOfACleanBoardReportsNoErrors() {
        // The pads are 10.16 mm apart and joined by the track, with default sizes.
        EditorHud.PAD.tap(d);
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 16 * R, 8 * R);
        EditorHud.TRACK.tap(d);
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.DONE.tap(d);
        EditorHud.MENU.tap(d);
        EditorHud.DRC.tap(d);

        assertEquals("No design rule errors found", d.latestToast());
        assertFalse(d.shows("Design rule errors:"));
    }

    @Test
    public void aFreeUserRoutesThreeWiresADayAndIsOfferedAVideoForTheFourth() {
        EditorHud.PAD.tap(d);
        // This builds four rows of pad pairs at y = 3R, 6R, 9R and 12R, each pair joined by a
        // rubber wire whose midpoint is at x = 9R.
        for (int row = 1; row <= 4; row++) {
            d.touchScene(0, 6 * R, 3 * row * R);
            d.touchScene(0, 12 * R, 3 * row * R);
        }
        EditorHud.RUBBER_WIRE.tap(d);
        for (int row = 1; row <= 4; row++) {
            d.touchScene(0, 6 * R, 3 * row * R, 9 * R, 3 * row * R, 12 * R, 3 * row * R);
        }
        EditorHud.AUTO_ROUTE.tap(d);
        for (int row = 1; row <= 3; row++) {
            d.touchScene(0, 9 * R, 3 * row * R);
        }
        // The model holds eight pads plus the three routed tracks.
        assertEquals(11, PCB.pcbelementlist.size());
        d.touchScene(0, 9 * R, 12 * R);
        assertTrue(d.shows("Free uses used up"));
        // The count stays at eleven, so the blocked fourth route leaves the board unchanged.
        assertEquals(11, PCB.pcbelementlist.size());
    }

    // ---- helpers

    private static String colour(PCBelement e) {
        // The first sprite's colour stands for the whole element; the connection test compares it,
        // as a string, against the highlight colour.
        return e.getSprites().get(0).getColor().toString();
    }

    /** The visible texts of the HUD (the ruler's and the crosshair's readout live there). */
    private static List<String> hudTexts() {
        List<String> out = new ArrayList<>();
        // The walk starts at the HUD root, so only HUD texts are collected and board texts are
        // left out.
        collect(PCBHUD.getHud(), out);
        return out;
    }

    private static void collect(IEntity e, List<String> out) {
        // An invisible entity hides its whole subtree, so its children are skipped too.
        if (!e.isVisible()) {
            return;
        }
        if (e instanceof Text) {
            out.add(((Text) e).getText().toString());
        }
        for (int i = 0; i < e.getChildCount(); i++) {
            collect(e.getChildByIndex(i), out);
        }
    }
}
