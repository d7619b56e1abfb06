package com.evlevo.droidpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.google.gson.JsonObject;
import com.pelmeren.library_detail.LibraryDetailActivity;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.server.PcbServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's editing jobs as a user does them: select, move and edit a point, the upper menu, undo and
 * redo, autosave and its restore, save / save as / leave, and components saved from a selection and placed
 * from the picker. 40 scene px per mm; one raster step (1.27 mm) is R = 50.8 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditorEditingTest {

    private static final float R = 50.8f;
    private static final double MM = 1e-3;
    private static final double STEP = 1.27;

    private static int users;
    private PcbServer server;
    private AppDriver d;
    private String ann;

    @Before
    public void newProcess() {
        server = AppDriver.server();
        AppProcess.reset();
        ann = "edit" + (++users) + "@example.org";
    }

    @AfterClass
    public static void forgetProcess() {
        AppProcess.reset();
    }

    // ---- E11: select, move, edit a point

    @Test
    public void boxSelectedPadsMoveAndATrackEndIsDragged() throws Exception {
        d = EditorSession.openNewProject(ann, "Board");
        pads(4, 4, 8, 4);
        EditorHud.TRACK.tap(d);
        d.touchScene(0, 4 * R, 8 * R, 6 * R, 8 * R, 8 * R, 8 * R);
        EditorHud.DONE.tap(d);
        EditorHud.SELECT.tap(d);
        box(3, 3, 9, 5);
        assertEquals("Selected 2 items", d.latestToast());
        d.touchScene(0, 4 * R, 4 * R, 5 * R, 5 * R, 6 * R, 6 * R);
        // a tap on the track selects it alone; its end point follows the finger
        d.touchScene(0, 6 * R, 8 * R);
        d.touchScene(0, 8 * R, 8 * R, 8 * R, 9 * R, 8 * R, 12 * R);

        JSONObject project = save();
        assertPads(project, 6, 6, 10, 6);
        JSONArray track = elements(project, "vezetosav").get(0).getJSONArray("coord");
        assertCoord(4, 8, track.getJSONObject(0));
        assertCoord(8, 12, track.getJSONObject(1));
    }

    // ---- E12: the upper menu

    @Test
    public void upperMenuDuplicatesMirrorsRotatesGroupsSnapsAndDeletes() throws Exception {
        d = EditorSession.openNewProject(ann, "Board");
        pads(4, 4, 8, 6);
        EditorHud.SELECT.tap(d);
        box(3, 3, 9, 7);
        EditorHud.DUPLICATE.tap(d);
        assertEquals("Duplicated 2 items", d.latestToast());
        // the copies lie on the originals, selected: the user drags them away
        d.touchScene(0, 4 * R, 4 * R, 4 * R, 6 * R, 4 * R, 8 * R);
        assertPads(board(), 4, 4, 8, 6, 4, 8, 8, 10);
        // mirrored about the selection's centre: left to right, then top to bottom
        EditorHud.MIRROR_VERTICAL.tap(d);
        assertPads(board(), 4, 4, 8, 6, 8, 8, 4, 10);
        EditorHud.MIRROR_HORIZONTAL.tap(d);
        assertPads(board(), 4, 4, 8, 6, 8, 10, 4, 8);
        // rotated by the angle of the long-press dialog about the centre (6, 9)
        EditorHud.ROTATE.longPress(d);
        d.click("90").click("OK");
        assertPads(board(), 4, 4, 8, 6, 5, 11, 7, 7);
        EditorHud.ROTATE.longPress(d);
        d.click("45").click("OK");
        // (5, 11) is (-1, 2) steps from the centre: turned 45 degrees it is (-3, 1) / sqrt(2) from it
        assertCoord(6 - 3 / Math.sqrt(2), 9 + 1 / Math.sqrt(2), elements(board(), "forrpont").get(2).getJSONObject("coord"));
        EditorHud.GROUP.tap(d);
        assertEquals(1, elements(board(), "element_group").size());
        EditorHud.UNGROUP.tap(d);
        assertEquals(0, elements(board(), "element_group").size());
        // off the raster after 45 degrees, on it after the snap
        assertFalse(onRaster(elements(board(), "forrpont").get(2)));
        EditorHud.SNAP_TO_RASTER.tap(d);
        for (JSONObject pad : elements(board(), "forrpont")) {
            assertTrue(pad.toString(), onRaster(pad));
        }
        // one pad tapped and deleted
        d.touchScene(0, 4 * R, 4 * R);
        assertEquals("Selected 1 item", d.latestToast());
        EditorHud.DELETE.tap(d);
        assertEquals(3, elements(save(), "forrpont").size());
    }

    // ---- helpers

    private void pads(float... steps) {
        EditorHud.PAD.tap(d);
        for (int i = 0; i < steps.length; i += 2) {
            d.touchScene(0, steps[i] * R, steps[i + 1] * R);
        }
    }

    /** A finger drawing the selection box from corner to corner (in raster steps), in small moves first as a finger does. */
    private void box(float x1, float y1, float x2, float y2) {
        d.touchScene(0, x1 * R, y1 * R, x1 * R + 2, y1 * R + 2, (x1 + x2) / 2 * R, (y1 + y2) / 2 * R, x2 * R, y2 * R);
    }

    /** The board as the editor holds it now (what a save would store). */
    private static JSONObject board() throws Exception {
        JSONArray all = new JSONArray();
        for (PCBelement e : PCB.pcbelementlist) {
            all.put(((PCBBaseElement) e).toJson());
        }
        return new JSONObject().put("elements", all);
    }

    private JSONObject save() throws Exception {
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        EditorHud.MENU.tap(d);
        assertEquals("Project saved", d.latestToast());
        String uuid = ((EditorActivity) d.current()).getActualProjectModel().getUuid();
        return new JSONObject(ProjectRepository.getInstance().findByUuid(uuid).getData());
    }

    private static List<JSONObject> elements(JSONObject project, String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = project.getJSONArray("elements");
        for (int i = 0; i < all.length(); i++) {
            if (type.equals(all.getJSONObject(i).getString("element_type"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** The pads in list order, at the given raster steps. */
    private static void assertPads(JSONObject project, double... steps) throws Exception {
        List<JSONObject> pads = elements(project, "forrpont");
        assertEquals(steps.length / 2, pads.size());
        for (int i = 0; i < pads.size(); i++) {
            assertCoord(steps[2 * i], steps[2 * i + 1], pads.get(i).getJSONObject("coord"));
        }
    }

    private static void assertCoord(double xSteps, double ySteps, JSONObject coord) throws Exception {
        assertEquals(coord.toString(), xSteps * STEP, coord.getDouble("x"), MM);
        assertEquals(coord.toString(), ySteps * STEP, coord.getDouble("y"), MM);
    }

    private static boolean onRaster(JSONObject pad) throws Exception {
        JSONObject c = pad.getJSONObject("coord");
        double x = c.getDouble("x") / STEP, y = c.getDouble("y") / STEP;
        return Math.abs(x - Math.round(x)) < 0.01 && Math.abs(y - Math.round(y)) < 0.01;
    }
}
