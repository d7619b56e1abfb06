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
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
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
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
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

    // ---- E15: undo and redo

    @Test
    public void undoThreeStepsAndRedoOne() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        pads(4, 4, 8, 4);
        EditorHud.SELECT.tap(d);
        box(3, 3, 9, 5);
        d.touchScene(0, 4 * R, 4 * R, 4 * R, 5 * R, 4 * R, 6 * R);
        EditorHud.DELETE.tap(d);
        assertPads(board());
        EditorHud.UNDO.tap(d);
        assertPads(board(), 4, 6, 8, 6);
        EditorHud.UNDO.tap(d);
        assertPads(board(), 4, 4, 8, 4);
        EditorHud.UNDO.tap(d);
        assertPads(board(), 4, 4);
        EditorHud.REDO.tap(d);
        assertPads(save(), 4, 4, 8, 4);
    }

    // ---- E16: autosave, and the restore on the next start

    @Test
    public void workOfAKilledEditorIsRestoredOnTheNextStart() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        pads(4, 4, 8, 4);
        EditorHud.UNDO.tap(d);
        pads(6, 6);
        // the app is killed with the editor open, then started again
        AppProcess.reset();
        d = AppDriver.start();

        assertTrue(d.current() instanceof EditorActivity);
        assertTrue(d.shows("Autosave restored"));
        d.click("OK");
        assertPads(board(), 4, 4, 6, 6);
        // restored, not saved: the project is stored as it was until the user saves
        String uuid = ((EditorActivity) d.current()).getActualProjectModel().getUuid();
        assertEquals(0, elements(new JSONObject(ProjectRepository.getInstance().findByUuid(uuid).getData()), "forrpont").size());
        assertPads(save(), 4, 4, 6, 6);
    }

    @Test
    public void aRestoreThatNeverFinishedIsDroppedOnTheNextStart() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        pads(4, 4);
        AppProcess.reset();
        com.pelmeren.util.SharedPreferencesHelper.newInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setBoolean("autosave_restore_in_progress", true);
        d = AppDriver.start();
        assertTrue(d.current() instanceof MenuActivity);
        // and the files are gone: the start after it stays in the menu too
        AppProcess.reset();
        d = AppDriver.start();
        assertTrue(d.current() instanceof MenuActivity);
    }

    // ---- E24 - E26: save, save as, leave

    @Test
    public void savePushesTheNewVersionWithItsPreview() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        pads(4, 4);
        save();
        JsonObject pushed = server.getProjects(ann).get(0);
        assertEquals(1, elements(new JSONObject(pushed.get("data").getAsString()), "forrpont").size());
        assertTrue(pushed.get("version").getAsInt() > 1);
        assertTrue(pushed.get("imageDataB64").getAsString().startsWith("iVBORw0KGgo")); // a PNG
    }

    @Test
    public void overThePlansProjectCountNothingIsSaved() throws Exception {
        int allowed = server.getSettings().freeProjects;
        server.getSettings().freeProjects = 1;
        try {
            d = EditorSession.startAsNewUser(ann);
            EditorSession.openNewProject(d, "Board");
        } finally {
            server.getSettings().freeProjects = allowed;
        }
        ProjectRepository.getInstance().createNewProject("Another");
        d.settle();
        pads(4, 4);
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        assertTrue(d.shows("Project limit reached"));
        String uuid = ((EditorActivity) d.current()).getActualProjectModel().getUuid();
        assertEquals(0, elements(new JSONObject(ProjectRepository.getInstance().findByUuid(uuid).getData()), "forrpont").size());
    }

    @Test
    public void saveAsGoesOnWithTheCopy() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        String original = ((EditorActivity) d.current()).getActualProjectModel().getUuid();
        pads(4, 4);
        EditorHud.MENU.tap(d);
        EditorHud.SAVE_AS.tap(d);
        assertEquals("Board copy", d.text("@dialog_et_input"));
        d.type("@dialog_et_input", "Board v2").click("Save");
        ProjectModel copy = ((EditorActivity) d.current()).getActualProjectModel();
        assertNotEquals(original, copy.getUuid());
        ProjectModel stored = ProjectRepository.getInstance().findByUuid(copy.getUuid());
        assertEquals("Board v2", stored.getName());
        assertEquals(1, elements(new JSONObject(stored.getData()), "forrpont").size());
        assertEquals(2, server.getProjects(ann).size());
        // the original stays as it was stored
        assertEquals(0, elements(new JSONObject(ProjectRepository.getInstance().findByUuid(original).getData()), "forrpont").size());
        // work on the copy, killed unsaved, comes back in the copy
        pads(8, 8);
        AppProcess.reset();
        d = AppDriver.start();
        d.click("OK");
        assertEquals(copy.getUuid(), ((EditorActivity) d.current()).getActualProjectModel().getUuid());
        assertPads(board(), 4, 4, 8, 8);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        // a new project left at once has nothing to save
        d.back();
        assertTrue(d.current() instanceof MenuActivity);
        d.click("@image");
        EditorActivity editor = (EditorActivity) d.current();
        pads(4, 4);
        d.back();
        assertTrue(d.shows("Unsaved changes"));
        d.click("Cancel");
        assertFalse(editor.isFinishing());
        d.back().click("Save");
        assertTrue(editor.isFinishing());
        assertTrue(d.current() instanceof MenuActivity);
        assertEquals(1, elements(new JSONObject(ProjectRepository.getInstance().findByUuid(editor.getActualProjectModel().getUuid()).getData()), "forrpont").size());
        // unchanged since the save, the editor closes without asking
        d.click("@image");
        d.back();
        assertTrue(d.current() instanceof MenuActivity);
    }

    // ---- E14, E13: a selection saved as a component, placed again from the picker

    @Test
    public void selectionSavedAsAComponentIsPlacedAgainFromThePicker() throws Exception {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        pads(4, 4, 8, 4);
        EditorHud.SELECT.tap(d);
        box(3, 3, 9, 5);
        EditorHud.SAVE_AS_COMPONENT.tap(d);
        d.type("@dialog_et_input", "Two pads").click("Save");
        ComponentModel saved = ComponentRepository.getInstance().loadComponentsFromDb(
                LibraryRepository.getInstance().createOrRetrieveJustCreatedLib()).get(0);
        assertEquals("Two pads", saved.getName());
        assertTrue(saved.getImageData().length > 0);

        EditorHud.LIBRARY.tap(d);
        clickCard("Your recently created macros");
        assertTrue(d.current() instanceof LibraryDetailActivity);
        clickCard("Two pads");
        assertTrue(d.current() instanceof EditorActivity);
        d.click("OK");
        // placed as a group around the camera's centre, the pads as far apart as they were
        JSONObject group = elements(board(), "element_group").get(0);
        JSONArray placed = group.getJSONArray("elements");
        assertEquals(2, placed.length());
        assertEquals(4 * STEP, placed.getJSONObject(1).getJSONObject("coord").getDouble("x")
                - placed.getJSONObject(0).getJSONObject("coord").getDouble("x"), MM);
        assertEquals(3, elements(save(), "forrpont").size() + elements(board(), "element_group").size());
    }

    // ---- helpers

    /** Taps the picture of the card that shows the text. */
    private void clickCard(String text) {
        View v = withText(d.current().getWindow().getDecorView(), text);
        assertTrue("no card '" + text + "' on\n" + d.screen(), v != null);
        while (!(v instanceof CardView)) {
            v = (View) v.getParent();
        }
        v.findViewById(com.evlevo.droidpcb.R.id.image).performClick();
        d.settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
