/*
 * Robolectric tests that drive the editor through its screens the way a user would. Before each
 * test, AppProcess.reset() clears the app's static state and a new address is chosen. Each test
 * then signs that user up on the in-process server from AppDriver.server(), seeds preferences and
 * login data, starts the app into the menu, and opens a project. It works the HUD tools and scene
 * touches through AppDriver `d` and EditorHud, then calls save(). save() reads the stored JSON
 * back by `projectUuid`, and elements() and assertCoord check the result in millimetres.
 */
package com.evlevo.droidpcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.ProfileNetworkDataSource;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.andengine.engine.camera.ZoomCamera;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's jobs as a user does them: from the menu the app starts into, a project's card opens the
 * editor; the user taps the HUD tools and touches the board, then saves, and the saved project's JSON
 * holds what was drawn. The board is 40 px per mm; the default raster is 1.27 mm (50.8 px).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EditorActivityTest {

    /**
     * 40 px/mm × 1.27 mm = 50.8 px, so n raster steps land at n × 1.27 mm; for example, 8 * R =
     * 406.4 px is saved as 10.16 mm.
     */
    private static final float R = 50.8f; // one raster step (1.27 mm) in scene pixels
    /**
     * Used as the assertEquals delta on every millimetre value, and in the star test as the
     * largest distance still counted as the centre.
     */
    private static final double MM = 1e-3;

    private static PcbServer server;
    private static int users;
    /**
     * Set only by startAsUser; a test that calls `d` before starting the app would hit null.
     */
    private AppDriver d;
    /**
     * save() looks the project up by this value, so openNewProject or a direct assignment must run
     * before any save().
     */
    private String projectUuid;
    private String ann;

    @Before
    public void newProcess() {
        // each test is a fresh start of the app, with its own user
        server = AppDriver.server();
        // The reset comes after the server is fetched and before the new user exists, so no
        // singleton or login data from the previous test leaks into this one.
        AppProcess.reset();
        // The pre-increment makes the first test's user ann1, never ann0.
        ann = "ann" + (++users) + "@example.org";
    }

    @AfterClass
    public static void forgetProcess() {
        // Runs once after the last test, so test classes that follow do not start with this
        // class's singletons or login.
        AppProcess.reset();
    }

    // ---- the jobs

    @Test
    public void newUserOpensANewProjectAndTapsThroughTheTutorial() throws Exception {
        // With false, the editor tutorial is shown when the editor opens.
        startAsNewUser(ann, false);
        openNewProject("First board");

        assertTrue(d.current() instanceof EditorActivity);
        // The new project opens with an 80 mm wide board, the default width.
        assertEquals(80f, PCB.getSizeX(), 0);
        // the tutorial's pages take the taps, even where a tool's button lies
        EditorHud.PAD.tap(d);
        // The pad button's tap went to the tutorial page, so the tool mode is still 0.
        assertEquals(0, PCBHUD.getMode());
        // Four taps, pages 2 to 5; the flag must stay false until the last of them.
        for (int page = 2; page <= 5; page++) {
            assertFalse(tutorialPassed());
            d.tapCamera(640, 360);
        }
        assertTrue(tutorialPassed());
        EditorHud.PAD.tap(d);
        // Once the tutorial is passed, the same button selects tool mode 1.
        assertEquals(1, PCBHUD.getMode());
    }

    @Test
    public void twoPadsOfTheSizeSetInTheirDialogAndATrackBetweenThem() throws Exception {
        openNewProjectAsUser();
        EditorHud.PAD.longPress(d);
        // a hole as wide as the pad is refused and the dialog stays
        d.type("@metricforrpont_kulso", "1.00").type("@metricforrpont_belso", "1.00").click("OK");
        assertTrue(d.shows("Outer diameter"));
        // Only the outer diameter is retyped, so the 1.00 hole stays; the pads then have 3.00
        // outer and 1.00 hole.
        d.type("@metricforrpont_kulso", "3.00").click("OK");
        assertFalse(d.shows("Outer diameter"));
        EditorHud.PAD.tap(d);
        // (416.4, 396.4) px is 0.2 steps off in each direction and rounds to (406.4, 406.4), that
        // is (10.16, 10.16) mm.
        d.touchScene(0, 8 * R + 10, 8 * R - 10);   // snaps to (8, 8) raster steps
        d.touchScene(0, 16 * R, 8 * R);
        EditorHud.TRACK.longPress(d);
        d.type("@vezetosav_vonalvastagsag", "0.50").click("OK");
        EditorHud.TRACK.tap(d);
        // The drag passes a middle point on the straight line, but the saved track holds only its
        // two ends (see the length check below).
        d.touchScene(0, 8 * R, 8 * R, 12 * R, 8 * R, 16 * R, 8 * R);
        EditorHud.DONE.tap(d);

        JSONObject project = save();
        List<JSONObject> pads = elements(project, "forrpont");
        assertEquals(2, pads.size());
        assertCoord(10.16, 10.16, pads.get(0).getJSONObject("coord"));
        assertCoord(20.32, 10.16, pads.get(1).getJSONObject("coord"));
        assertEquals(3.0, pads.get(0).getDouble("kulso_D"), MM);
        // The second pad has the hole size too: both pads are placed with the same dialog
        // settings.
        assertEquals(1.0, pads.get(1).getDouble("furat_D"), MM);
        JSONObject track = elements(project, "vezetosav").get(0);
        assertEquals(2, track.getJSONArray("coord").length());
        assertCoord(10.16, 10.16, track.getJSONArray("coord").getJSONObject(0));
        assertCoord(20.32, 10.16, track.getJSONArray("coord").getJSONObject(1));
        assertEquals(0.5, track.getDouble("width"), MM);
        // the save went to the server too
        assertTrue(server.getProjects(ann).get(0).toString().contains("forrpont"));
    }

    @Test
    public void padDialogRefusesAnOuterDiameterOfOnlyADot() throws Exception {
        openNewProjectAsUser();
        EditorHud.PAD.longPress(d);
        // A lone "." is no number, so the dialog must stay open and show its error.
        d.type("@metricforrpont_kulso", ".").click("OK");
        assertTrue(d.shows("Outer diameter"));
        d.click("Cancel");
        EditorHud.PAD.tap(d);
        d.touchScene(0, 4 * R, 4 * R);
        // After Cancel, the pad is expected to have a 2.0 mm outer diameter, not a value taken
        // from the refused input.
        assertEquals(2.0, elements(save(), "forrpont").get(0).getDouble("kulso_D"), MM);
    }

    @Test
    public void trackDialogInMilsKeepsTheWidthWhenLeftUnedited() throws Exception {
        openNewProjectAsUser();
        EditorHud.SETTINGS.longPress(d);
        // Switches the board units to mil before the track dialog is opened.
        d.click("@rb_mil").click("Done");
        EditorHud.TRACK.longPress(d);
        // OK with the field untouched: a conversion to mils and back must not change the stored
        // 0.8 mm width.
        d.click("OK");
        EditorHud.TRACK.tap(d);
        d.touchScene(0, 4 * R, 4 * R, 8 * R, 4 * R);
        EditorHud.DONE.tap(d);
        assertEquals(0.8, elements(save(), "vezetosav").get(0).getDouble("width"), MM);
    }

    @Test
    public void storedProjectWithAnElementOfUnknownTypeOpensWithItsPad() throws Exception {
        startAsNewUser(ann, true);
        ProjectRepository.getInstance().createNewProject("Board");
        // Lets the project creation finish before the local database is read.
        d.settle();
        ProjectModel stored = ProjectRepository.getInstance().loadProjectsFromLocalDb().get(0);
        projectUuid = stored.getUuid();
        // Adds a valid pad and an element whose type is "x" to the stored JSON, so the editor must
        // skip the unknown one while loading.
        stored.setData(new JSONObject(stored.getData()).put("elements", new JSONArray("[{\"element_type\":\"forrpont\","
                + "\"coord\":{\"x\":10.16,\"y\":10.16},\"kulso_D\":2,\"furat_D\":0.8,\"type\":\"ROUNDED_NORMAL\",\"angle\":0,"
                + "\"issilkscrened\":false,\"double_sided\":false,\"layer\":2,\"object_uuid\":\"5a1f0c1e-0000-4000-8000-000000000002\","
                + "\"connectedList\":[]},{\"element_type\":\"x\"}]")).toString());
        ProjectRepository.getInstance().saveToDb(stored);
        // Opens the editor from the project card's picture, as a user does.
        d.click("@image");

        assertTrue(d.current() instanceof EditorActivity);
        // Only the pad is loaded; the element of type "x" is left out.
        assertEquals(1, PCB.pcbelementlist.size());
        assertEquals(1, elements(save(), "forrpont").size());
    }

    @Test
    public void smdPadOfTheSizeSetInItsDialog() throws Exception {
        openNewProjectAsUser();
        EditorHud.SMD_PAD.longPress(d);
        d.type("@smdpad_szelesseg", "2.00").type("@smdpad_magassag", "1.00").click("OK");
        EditorHud.SMD_PAD.tap(d);
        // The pad lands where the finger lifts, not where it went down: 12 × 1.27 = 15.24 and 6 ×
        // 1.27 = 7.62.
        d.touchScene(0, 10 * R, 10 * R, 12 * R, 6 * R);

        JSONObject pad = elements(save(), "smd_pad").get(0);
        assertCoord(15.24, 7.62, pad.getJSONObject("coord"));
        assertEquals(2.0, pad.getDouble("width"), MM);
        assertEquals(1.0, pad.getDouble("height"), MM);
    }

    @Test
    public void filledAreaClosedOnItsFirstCorner() throws Exception {
        openNewProjectAsUser();
        EditorHud.AREA.longPress(d);
        d.type("@metricterulet_vonalvastagsag", "0.30").click("OK");
        EditorHud.AREA.tap(d);
        // Each drag draws one edge from the previous corner. The fourth drag ends on the first
        // corner, which closes the area.
        d.touchScene(0, 6 * R, 4 * R, 10 * R, 4 * R);
        d.touchScene(0, 10 * R, 4 * R, 10 * R, 8 * R);
        d.touchScene(0, 10 * R, 8 * R, 6 * R, 8 * R);
        d.touchScene(0, 6 * R, 8 * R, 6 * R, 4 * R);

        JSONObject area = elements(save(), "terulet").get(0);
        JSONArray corners = area.getJSONArray("coord");
        // The closing corner is stored again, so four corners give five points, the first equal to
        // the last.
        assertEquals(5, corners.length());
        assertCoord(7.62, 5.08, corners.getJSONObject(0));
        assertCoord(12.7, 5.08, corners.getJSONObject(1));
        assertCoord(12.7, 10.16, corners.getJSONObject(2));
        assertCoord(7.62, 10.16, corners.getJSONObject(3));
        assertCoord(7.62, 5.08, corners.getJSONObject(4));
        assertEquals(0.3, area.getDouble("width"), MM);
    }

    @Test
    public void textsNumberedAutomaticallyFromTheDialog() throws Exception {
        openNewProjectAsUser();
        EditorHud.TEXT.longPress(d);
        // With autonumber on and a start of 1, the prefix "R" becomes R1, then R2 for the next
        // text.
        d.type("@addedtext", "R").click("@isAutonumber").type("@etNumberCount", "1").click("OK");
        EditorHud.TEXT.tap(d);
        d.touchScene(0, 4 * R, 4 * R);
        d.touchScene(0, 8 * R, 4 * R);

        List<JSONObject> texts = elements(save(), "text");
        assertEquals("R1", texts.get(0).getString("text"));
        assertEquals("R2", texts.get(1).getString("text"));
        assertCoord(10.16, 5.08, texts.get(1).getJSONObject("coord"));
        // The height is not set in the dialog, so 1.5 mm is the value the test expects by default.
        assertEquals(1.5, texts.get(1).getDouble("height"), MM);
    }

    @Test
    public void circleMovedWhereTheFingerLifts() throws Exception {
        openNewProjectAsUser();
        EditorHud.CIRCLE.longPress(d);
        d.type("@circle_sugarmeret", "3.00").type("@circle_stopangle", "180").click("OK");
        EditorHud.CIRCLE.tap(d);
        // The circle starts at (6, 6) steps and is left at (8, 6): its centre is saved at (10.16,
        // 7.62) mm.
        d.touchScene(0, 6 * R, 6 * R, 8 * R, 6 * R);

        JSONObject circle = elements(save(), "kor").get(0);
        assertCoord(10.16, 7.62, circle.getJSONObject("coord"));
        assertEquals(3.0, circle.getDouble("radius"), MM);
        assertEquals(180, circle.getDouble("angle_stop"), MM);
    }

    @Test
    public void rectangleDrawnCornerToCorner() throws Exception {
        openNewProjectAsUser();
        EditorHud.RECTANGLE.longPress(d);
        d.type("@teglalap_vonalvastagsag", "0.25").click("OK");
        EditorHud.RECTANGLE.tap(d);
        // Down at (4, 4) steps, lifted at (8, 6); the middle point only moves the free corner.
        d.touchScene(0, 4 * R, 4 * R, 6 * R, 5 * R, 8 * R, 6 * R);

        // The rectangle is saved as a "vezetosav" element whose closed outline has 5 points.
        JSONObject rectangle = elements(save(), "vezetosav").get(0);
        assertEquals(0.25, rectangle.getDouble("width"), MM);
        JSONArray corners = rectangle.getJSONArray("coord");
        assertEquals(5, corners.length());
        assertCoord(5.08, 5.08, corners.getJSONObject(0));
        // Index 2 is the corner opposite the start, at (8, 6) steps.
        assertCoord(10.16, 7.62, corners.getJSONObject(2));
        assertCoord(5.08, 5.08, corners.getJSONObject(4));
    }

    @Test
    public void starWithTheCornersAndRadiusOfItsDialog() throws Exception {
        openNewProjectAsUser();
        EditorHud.POLYGON.longPress(d);
        // Four corners, a 2.54 mm radius, and the rays checkbox turned on.
        d.type("@specalakzat_poligonszam", "4").type("@specalakzat_sugarmeret", "2.54").click("@specalakzat_rayscheckbox").click("OK");
        EditorHud.POLYGON.tap(d);
        // Placed at (10, 6) steps, so the centre is (12.7, 7.62) mm.
        d.touchScene(0, 10 * R, 6 * R);

        JSONArray points = elements(save(), "vezetosav").get(0).getJSONArray("coord");
        // four corners 2.54 mm around the centre (12.7, 7.62), each joined to the centre by a ray
        List<String> corners = new ArrayList<>();
        // Counts the outline points that sit on the centre, where each ray returns.
        int rays = 0;
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            double dx = p.getDouble("x") - 12.7, dy = p.getDouble("y") - 7.62;
            double dist = Math.hypot(dx, dy);
            // A point within 1 µm of the centre counts as a ray end; every other point must be a
            // corner exactly 2.54 mm away.
            if (dist < MM) {
                rays++;
            } else {
                assertEquals(2.54, dist, MM);
                // The offset is rounded to hundredths of a millimetre so that repeated visits to a
                // corner give one key; for example, (2.54, 0) becomes "254,0".
                String key = Math.round(dx * 100) + "," + Math.round(dy * 100);
                if (!corners.contains(key)) {
                    corners.add(key);
                }
            }
        }
        // Four distinct corners and four returns to the centre, one per ray.
        assertEquals(4, corners.size());
        assertEquals(4, rays);
    }

    @Test
    public void layerSwitchedInTheLayerDialog() throws Exception {
        openNewProjectAsUser();
        // A short tap on the settings button opens the layer dialog; a long press opens the board
        // dialog.
        EditorHud.SETTINGS.tap(d);
        d.click("Copper bottom").back();
        EditorHud.PAD.tap(d);
        d.touchScene(0, 4 * R, 4 * R);

        // Both the editor's active layer and the new pad's stored layer are 1.
        assertEquals(1, PCBLayer.getAktivLayer());
        assertEquals(1, elements(save(), "forrpont").get(0).getInt("layer"));
    }

    @Test
    public void boardSizeAndRasterSetInMillimetresThenInMils() throws Exception {
        openNewProjectAsUser();
        // mil chosen, then cancelled: the board stays in millimetres
        EditorHud.SETTINGS.longPress(d);
        // Choosing mil and then cancelling must leave the board metric.
        d.click("@rb_mil").click("Cancel");
        assertTrue(PCB.metricUnitKelle);
        EditorHud.SETTINGS.longPress(d);
        d.type("@et_board_size_width", "60").type("@et_board_size_height", "40").click("Done");
        // a finer raster from its button: new pads snap to it
        EditorHud.SETTINGS.longPress(d);
        // 0.635 mm is half a step: 25.4 px.
        d.click("0.635").click("Done");
        EditorHud.PAD.tap(d);
        // (335.2, 172.8) px ÷ 25.4 is (13.2, 6.8), which snaps to (13, 7) half-steps: 13 × 0.635 =
        // 8.255 and 7 × 0.635 = 4.445 mm.
        d.touchScene(0, 13 * R / 2 + 5, 7 * R / 2 - 5);
        JSONObject project = save();
        JSONObject board = project.getJSONObject("board");
        assertEquals(60, board.getDouble("width"), MM);
        assertEquals(40, board.getDouble("height"), MM);
        assertEquals(0.635, board.getDouble("raster_size"), MM);
        assertCoord(8.255, 4.445, elements(project, "forrpont").get(0).getJSONObject("coord"));

        EditorHud.SETTINGS.longPress(d);
        d.click("@rb_mil");
        // Switching to mil rewrites the fields in mils, computed in float as 40 / 0.0254f and
        // shown with String.valueOf.
        assertEquals(String.valueOf(40 / 0.0254f), d.text("@et_board_size_height"));
        // 2000 mil × 0.0254 = 50.8 mm and 1000 mil = 25.4 mm; the board is stored in millimetres
        // with units IMPERIAL.
        d.type("@et_board_size_width", "2000").type("@et_board_size_height", "1000").click("Done");
        board = save().getJSONObject("board");
        assertEquals(50.8, board.getDouble("width"), MM);
        assertEquals(25.4, board.getDouble("height"), MM);
        assertEquals("IMPERIAL", board.getString("units"));
    }

    @Test
    public void pinchZoomsAndADragPansTheBoard() throws Exception {
        openNewProjectAsUser();
        ZoomCamera camera = EditorBaseActivity.getZoomCamera();
        EditorHud.VIEW.tap(d);
        // The two fingers start 200 px apart (500 and 700) and end 400 px apart (400 and 800):
        // twice the distance, so zoom 2.
        d.pinchCamera(500, 360, 700, 360, 450, 360, 750, 360, 400, 360, 800, 360);
        assertEquals(2f, camera.getZoomFactor(), 0.001f);

        d.touchCamera(0, 600, 400, 620, 400, 700, 400, 800, 450);
        // the board follows the finger: 200 x 50 px at zoom 2 is 100 x 25 scene px
        assertEquals(540f, camera.getCenterX(), 0.01f);
        assertEquals(335f, camera.getCenterY(), 0.01f);
        // a pad placed now lands under the finger, in scene coordinates
        EditorHud.PAD.tap(d);
        // touchScene takes scene coordinates, so the pan and zoom do not change where the pad is
        // saved.
        d.touchScene(0, 8 * R, 8 * R);
        assertCoord(10.16, 10.16, elements(save(), "forrpont").get(0).getJSONObject("coord"));
    }

    @Test
    public void receivedProjectOfAFreeUserOpensReadOnly() throws Exception {
        // Both users exist on the server before bob shares his project with ann.
        signUp("bob@example.org");
        signUp(ann);
        shareAProjectFrom("bob@example.org", ann);
        // No signUp here, because ann was signed up above.
        startAsUser(ann, true);
        d.click("Projects").click("Received projects").click("@image");

        assertTrue(((EditorActivity) d.current()).isReadOnly());
        assertTrue(d.shows("Read-only project"));
        // Back dismisses the read-only dialog.
        d.back();
        assertFalse(d.shows("Read-only project"));
        // the tools are gone: where the pad tool was, the sign shows the dialog again
        EditorHud.PAD.tap(d);
        assertTrue(d.shows("Read-only project"));
        d.back();
        // The SMD pad tool is tapped too, and its dialog is closed again with back.
        EditorHud.SMD_PAD.tap(d);
        d.back();
        d.touchScene(0, 8 * R, 8 * R);
        d.touchScene(0, 12 * R, 8 * R, 16 * R, 8 * R);
        // The touches have neither placed nor drawn anything: mode is still 0 and only bob's pad
        // is on the board.
        assertEquals(0, PCBHUD.getMode());
        assertEquals(1, PCB.pcbelementlist.size());
    }

    @Test
    public void withoutALoggedInUserTheEditorCloses() throws Exception {
        startAsNewUser(ann, true);
        ProjectRepository.getInstance().createNewProject("Board");
        d.settle();
        String uuid = ProjectRepository.getInstance().loadProjectsFromLocalDb().get(0).getUuid();
        // logged out, and the process is gone; Android brings the editor back by its intent
        LoginDataHolder.getInstance().clearUserData();
        LoginDataHolder.setOurInstance(null);
        android.content.Intent intent = new android.content.Intent(d.current(), EditorActivity.class);
        intent.putExtra(com.pelmeren.util.PcbIntentHelper.PROJECT_UUID, uuid);
        // The editor, opened again from its intent without a user, must not stay open.
        d.open(intent);
        assertFalse(d.current() instanceof EditorActivity);
    }

    @Test
    public void autosavedPadIsBackWhenTheEditorOpensToRestore() throws Exception {
        openNewProjectAsUser();
        EditorHud.PAD.tap(d);
        d.touchScene(0, 4 * R, 4 * R);
        // the editor goes away unsaved (the app is killed) and is opened again to restore
        ((EditorActivity) d.current()).finish();
        d.settle();
        // Drops the autosave singleton so the restore must read the autosave as a new process
        // would.
        AutosaveManager.resetAutoSaveInstance();
        com.pelmeren.util.PcbIntentHelper.startEditorForAutosave(d.current(), projectUuid);
        d.settle();

        assertTrue(d.current() instanceof EditorActivity);
        assertEquals(1, PCB.pcbelementlist.size());
    }

    // ---- the way there

    private void signUp(String email) {
        Application app = RuntimeEnvironment.getApplication();
        // The connection helper is made for the app here, before the sign-up call uses the
        // network.
        ConnectionHelper.newInstance(app);
        // The part before '@' is the user name; the password is the md5 of "secret-" plus that
        // name. startAsUser and shareAProjectFrom build it the same way, so the login matches the
        // sign-up.
        String name = email.substring(0, email.indexOf('@'));
        // as SignupActivity does
        assertEquals(null, new ProfileNetworkDataSource().signUp(new PcbUser(name, email, LoginManager.md5("secret-" + name), null, true)));
    }

    /** A user who accepted the terms, saw the intro and logged in before: the app starts into the menu. */
    private void startAsUser(String email, boolean tutorialPassed) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the terms as accepted and the intro as seen, so the app starts into the menu and
        // skips those screens.
        SharedPreferencesHelper.newInstance(app).setBoolean("pelmeren_toc_accepted", true);
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
        SharedPreferencesHelper.getInstance().setBoolean("editor_tutorial_already_passed", tutorialPassed);
        String name = email.substring(0, email.indexOf('@'));
        // Stores the login data that the app reads on start.
        LoginDataHolder.newInstance(app).updateUser(new PcbUser(name, email, LoginManager.md5("secret-" + name), null));
        d = AppDriver.start();
        assertEquals("com.pelmeren.menu.MenuActivity", d.current().getClass().getName());
        // The "Got it" notice may or may not show after the start, so it is clicked only when
        // present.
        if (d.shows("Got it")) {
            d.click("Got it");
        }
    }

    private void startAsNewUser(String email, boolean tutorialPassed) {
        signUp(email);
        startAsUser(email, tutorialPassed);
    }

    private void openNewProjectAsUser() throws Exception {
        startAsNewUser(ann, true);
        openNewProject("Board");
    }

    /** Creates the project as the new-project dialog does, then opens it by its card's picture. */
    private void openNewProject(String name) {
        // Keeps the new project's uuid for save().
        projectUuid = EditorSession.openNewProject(d, name);
    }

    /** Another user (on another device) pushes a project and shares it. */
    private void shareAProjectFrom(String from, String to) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.newInstance(app);
        String name = from.substring(0, from.indexOf('@'));
        LoginDataHolder.newInstance(app).updateUser(new PcbUser(name, from, LoginManager.md5("secret-" + name), null));
        // bob's login must succeed before the push and share calls below.
        assertTrue(AutoLogin.getInstance().checkLogin());
        ProjectModel shared = ProjectModel.getProjectModelWithDefaultData();
        shared.setName("Bob's board");
        shared.setData("{\"element_type\":\"project\",\"name\":\"Bob's board\",\"board\":{\"width\":80,\"height\":50,"
                + "\"raster_size\":1.27,\"type\":\"GRIDRASTER\",\"units\":\"METRIC\"},\"elements\":[{\"element_type\":\"forrpont\","
                + "\"coord\":{\"x\":10.16,\"y\":10.16},\"kulso_D\":2,\"furat_D\":0.8,\"type\":\"ROUNDED_NORMAL\",\"angle\":0,"
                + "\"issilkscrened\":false,\"double_sided\":false,\"layer\":2,\"object_uuid\":\"5a1f0c1e-0000-4000-8000-000000000001\","
                + "\"connectedList\":[]}]}");
        com.pelmeren.menu.project.model.ProjectNetworkDataSource network = new com.pelmeren.menu.project.model.ProjectNetworkDataSource();
        // The push must return no error, so the project exists on the server before it is shared.
        assertEquals(null, network.pushProject(shared).getError());
        assertEquals(null, network.shareProjectTo(to, shared.getUuid()));
        // that was another device
        LoginDataHolder.getInstance().clearUserData();
        // Drops bob's login holder and, on the next line, the network value his login set, so
        // ann's start begins without them.
        LoginDataHolder.setOurInstance(null);
        com.pelmeren.util.NetworkUtil.setCvalue(null);
    }

    /** Saves with the bottom menu's save button and reads the project back from the local database. */
    private JSONObject save() throws Exception {
        // The first MENU tap opens the bottom menu for SAVE; the second closes it again.
        EditorHud.MENU.tap(d);
        EditorHud.SAVE.tap(d);
        EditorHud.MENU.tap(d);
        // The toast confirms the save finished before the database is read.
        assertEquals("Project saved", d.latestToast());
        return new JSONObject(ProjectRepository.getInstance().findByUuid(projectUuid).getData());
    }

    /**
     * Keeps the order of the project's "elements" array and returns an empty list when no element
     * has the type.
     */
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

    /**
     * Both axes are compared in millimetres with a tolerance of 1 µm.
     */
    private static void assertCoord(double x, double y, JSONObject coord) throws Exception {
        assertEquals(x, coord.getDouble("x"), MM);
        assertEquals(y, coord.getDouble("y"), MM);
    }

    private static boolean tutorialPassed() {
        // If the preference was never written, the tutorial counts as not passed.
        return SharedPreferencesHelper.getInstance().getBoolean("editor_tutorial_already_passed", false);
    }
}
