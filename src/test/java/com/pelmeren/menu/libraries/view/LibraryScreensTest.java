/*
 * Drives the library screens through AppDriver with a logged-in user, and checks both what the
 * screens show and what the rule's server then holds. Before each test, the repository singletons
 * are reset, a user is signed up and logged in, two preferences are set, MenuActivity is opened
 * and its Libraries handler is called. Helpers create libraries through the dialog, click a view
 * inside a card on the visible tab, look libraries up by name on the server or locally, push a
 * component as another device would, and add store catalogue libraries. Edits are preceded by
 * aSecondLater so that the sync counts them as changes.
 */
package com.pelmeren.menu.libraries.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.google.gson.JsonObject;
import com.pelmeren.dao.PCB_Component;
import com.pelmeren.library_detail.ComponentSelectorActivity;
import com.pelmeren.library_detail.LibraryDetailActivity;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSourceV2;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The library screens as a logged-in user works them: Libraries in the menu, its tabs, cards,
 * dialogs and the library detail screen, against the stand-in server. A tall screen keeps every
 * card of a list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LibraryScreensTest {

    private static final String EMAIL = "ann@example.org";

    @Rule
    public ServerRule rule = new ServerRule();

    private AppDriver d;

    @Before
    public void logInAndOpenLibraries() throws Exception {
        // repositories of an earlier test hold that test's database (and its users)
        for (Class<?> c : new Class<?>[]{LibraryRepository.class, ComponentRepository.class, ProfileRepository.class}) {
            // Clearing each private static ourInstance makes getInstance build new repositories
            // after reinitialize.
            java.lang.reflect.Field f = c.getDeclaredField("ourInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SingletonInitializer.reinitialize(rule.activity);
        String pass = LoginManager.md5("pw");
        ProfileRepository.getInstance().signUp(new PcbUser("Ann", EMAIL, pass, null, true));
        assertTrue(ProfileRepository.getInstance().doLoginAndUpdateLoginHolder(EMAIL, pass));
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
        SharedPreferencesHelper.getInstance().setInt("last_saved_build_number", 2300);

        d = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        // the drawer's Libraries item
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();
    }

    /**
     * The sync takes library times within a second of each other as the same (unchanged): the
     * next change of a library comes, as a user's would, more than a second after the last.
     */
    private AppDriver aSecondLater() {
        // 1100 ms is just over the one-second tolerance, so a change made afterwards is newer than
        // the last one.
        return d.waitFor(1100);
    }

    private void newLibrary(String name) {
        // The library is created through the same dialog a user fills in, so the screen's own
        // create path runs.
        d.click("@fab_library_new").type("@dialog_et_input", name).click("Create");
    }

    /** A view of the card that shows the title, on the shown tab (the card's image opens the library). */
    private void clickInCard(String title, int id) {
        View root = d.current().getWindow().getDecorView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.library_view_pager);
        // With a pager, the search is narrowed to the current page's fragment, because pages laid
        // out beside it could hold a card with the same title that a depth-first search might find
        // first.
        if (pager != null) {
            root = ((LibViewPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
        }
        View v = withText(root, title);
        assertTrue("no card '" + title + "' on\n" + d.screen(), v != null);
        // The loop climbs from the matched text to its enclosing CardView, so the id is looked up
        // only within that card.
        while (!(v instanceof CardView)) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
        d.settle();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string
     * exactly, or null; contentEquals compares the CharSequence contents.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

    /**
     * Returns null when the server holds no library with that name, which the conflict test relies
     * on.
     */
    private JsonObject serverLibrary(String name) {
        for (JsonObject lib : rule.server.getLibraries(EMAIL)) {
            if (name.equals(lib.get("name").getAsString())) {
                return lib;
            }
        }
        return null;
    }

    private LibraryModel localLibrary(String name) {
        // Only own-type libraries are searched.
        for (LibraryModel lm : LibraryRepository.getInstance().loadLibrariesFromDb(LibraryModel.Type.OWN)) {
            if (name.equals(lm.getName())) {
                return lm;
            }
        }
        return null;
    }

    /** Another device of the user adds a component to the library, as its sync sends it. */
    private void pushComponentFromAnotherDevice(String libraryName, String uuid, String name) {
        aSecondLater();
        LibraryModel lib = localLibrary(libraryName);
        PCB_Component row = new PCB_Component();
        row.setUuid(uuid);
        row.setLib_uuid(lib.getUuid());
        row.setName(name);
        row.setData("{\"element_type\":\"component\",\"name\":\"" + name + "\"}");
        row.setActive(true);
        // made an hour ago; edits here are newer by more than the second the sync tolerates
        Date madeAt = new Date(System.currentTimeMillis() - 3600000);
        row.setCreated(madeAt);
        row.setLastModified(madeAt);
        row.setVersion(1);
        LibraryNetworkDataSourceV2 otherDevice = new LibraryNetworkDataSourceV2();
        // A null return from pushComponent is taken as acceptance; the component goes first,
        // before the library that lists it.
        assertEquals(null, otherDevice.pushComponent(new ComponentModel(row)));
        // The library's last-modified time moves to now, so the next sync takes it as changed and
        // pulls it together with its components.
        lib.setLastModified(new Date());
        assertEquals(null, otherDevice.pushLib(lib));
    }

    private void storeLibrary(String name, String licenseType, String component) {
        JsonObject fields = new JsonObject();
        fields.addProperty("name", name);
        fields.addProperty("licenseType", licenseType);
        // The product id is derived from the name, for example "Connectors" gives
        // "lib_connectors".
        fields.addProperty("playProductId", "lib_" + name.toLowerCase());
        JsonObject c = new JsonObject();
        c.addProperty("name", component);
        c.addProperty("data", "{\"element_type\":\"component\"}");
        // Each catalogue library here holds a single component with fixed data.
        rule.server.addCatalogueLibrary(fields, Collections.singletonList(c));
    }

    @Test
    public void ownLibraryIsCreatedRenamedAndDeletedWithTheServer() {
        assertTrue(d.shows("No libraries yet"));
        newLibrary("Resistors");
        assertTrue(d.shows("Resistors"));
        // Creating a library sends it to the server at once, as an active library.
        assertTrue(serverLibrary("Resistors").get("active").getAsBoolean());

        aSecondLater().click("@menu_context").popup("Edit");
        d.type("@dialog_et_name", "Passives").type("@dialog_et_description", "R, C, L").click("Save");
        assertTrue(d.shows("R, C, L"));
        assertFalse(d.shows("Resistors"));
        assertEquals("R, C, L", serverLibrary("Passives").get("description").getAsString());
        // The rename updated the existing server library instead of adding a second one.
        assertEquals(1, rule.server.getLibraries(EMAIL).size());

        aSecondLater().click("@menu_context").popup("Delete").click("Delete");
        assertFalse(d.shows("Passives"));
        assertTrue(d.shows("No libraries yet"));
        // After the delete, the library stays on the server, marked inactive.
        assertFalse(serverLibrary("Passives").get("active").getAsBoolean());
    }

    @Test
    public void componentIsListedRenamedMovedAndDeleted() {
        newLibrary("Passives");
        newLibrary("Spare");
        pushComponentFromAnotherDevice("Passives", "comp-r", "R 0805");
        // opening Libraries again syncs the changed library with its components
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();

        // The card's image opens the library's detail screen.
        clickInCard("Passives", R.id.image);
        assertTrue(d.current() instanceof LibraryDetailActivity);
        assertTrue(d.shows("R 0805"));

        aSecondLater().click("@menu_context").popup("Rename").type("@dialog_et_input", "R 1206").click("Save");
        assertTrue(d.shows("R 1206"));
        JsonObject onServer = serverLibrary("Passives").getAsJsonArray("components").get(0).getAsJsonObject();
        // Renaming the component changed its name in the server's copy of the library too.
        assertEquals("R 1206", onServer.get("name").getAsString());

        aSecondLater().click("@menu_context").popup("Move to another library").click("Spare");
        assertFalse(d.shows("R 1206"));
        // Moving empties the server's "Passives" component list, and "Spare" now holds a component
        // with the same uuid.
        assertEquals(0, serverLibrary("Passives").getAsJsonArray("components").size());
        assertEquals("comp-r", serverLibrary("Spare").getAsJsonArray("components").get(0)
                .getAsJsonObject().get("uuid").getAsString());

        d.back();
        clickInCard("Spare", R.id.image);
        assertTrue(d.shows("R 1206"));
        aSecondLater().click("@menu_context").popup("Delete").click("Delete");
        assertFalse(d.shows("R 1206"));
        // Deleting a component keeps it in the library's list on the server but marks it inactive.
        assertFalse(serverLibrary("Spare").getAsJsonArray("components").get(0)
                .getAsJsonObject().get("active").getAsBoolean());
    }

    @Test
    public void freeStoreLibraryIsDownloadedAndShownUnderPurchased() {
        storeLibrary("Connectors", "LIB_FREE", "Header 1x4");
        d.click("Store");
        assertTrue(d.shows("Connectors"));

        clickInCard("Connectors", R.id.image);
        // the store shows the library's components before it is downloaded
        assertTrue(d.shows("Header 1x4"));
        d.click("@lib_detail_fab_download").click("Download");
        // The success toast's text comes from the lib_purchase_ok string resource.
        assertEquals(d.current().getString(R.string.lib_purchase_ok), d.latestToast());

        d.back().click("Purchased");
        List<LibraryModel> purchased = LibraryRepository.getInstance().loadLibrariesFromDb(LibraryModel.Type.DEFAULT);
        assertEquals(1, purchased.size());
        assertEquals("Connectors", purchased.get(0).getName());
        // The downloaded library is stored locally with its one component active.
        assertEquals(1, ComponentRepository.getInstance().loadActiveComponentsFromDb(purchased.get(0)).size());
        clickInCard("Connectors", R.id.image);
        assertTrue(d.shows("Header 1x4"));

        // given back: it leaves the purchased libraries, here and on the server
        d.back();
        clickInCard("Connectors", R.id.menu_context);
        d.popup("Delete").click("Delete");
        assertTrue(d.shows("No purchased libraries"));
        assertTrue(LibraryRepository.getInstance().loadLibrariesFromDb(LibraryModel.Type.DEFAULT).isEmpty());
        // Giving the library back also empties the server's list of purchased libraries.
        assertTrue(new LibraryNetworkDataSourceV2().getLibList(LibraryModel.Type.DEFAULT).isEmpty());
    }

    @Test
    public void paidStoreLibraryCannotBeBought() {
        storeLibrary("Sensors", "LIB_PURCHASED", "BME280");
        d.click("Store");
        clickInCard("Sensors", R.id.image);

        d.click("@lib_detail_fab_download");
        // The purchase flow fails, no purchase validation reaches the server, and nothing is added
        // locally.
        assertEquals(d.current().getString(R.string.err_purchase_flow_failed), d.latestToast());
        assertTrue(rule.server.getPurchaseValidations().isEmpty());
        d.back().click("Purchased");
        assertTrue(d.shows("No purchased libraries"));
        assertTrue(LibraryRepository.getInstance().loadLibrariesFromDb(LibraryModel.Type.DEFAULT).isEmpty());
    }

    @Test
    public void componentPickerReturnsTheChosenComponentsJson() {
        newLibrary("Passives");
        pushComponentFromAnotherDevice("Passives", "comp-r", "R 0805");
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();

        // the editor's add-component button opens the picker
        d.open(new Intent(d.current(), ComponentSelectorActivity.class));
        // The picker is kept so that its finishing state and result can be checked after other
        // screens open on top of it.
        Activity picker = d.current();
        // a store library's component is not for the taking
        storeLibrary("Displays", "LIB_PURCHASED", "OLED 128x64");
        d.click("Store");
        clickInCard("Displays", R.id.image);
        clickInCard("OLED 128x64", R.id.image);
        // Clicking a store library's component while picking shows a toast and leaves the picker
        // open.
        assertEquals(d.current().getString(R.string.download_or_purchase_lib_first), d.latestToast());
        d.back().click("Own");
        assertFalse(picker.isFinishing());

        clickInCard("Passives", R.id.image);
        assertTrue(d.current() instanceof LibraryDetailActivity);
        // While picking, the component cards have no context menu.
        assertFalse("no card menu while picking", isShown("@menu_context"));
        clickInCard("R 0805", R.id.image);

        assertTrue(picker.isFinishing());
        // The picker finishes with RESULTCODE_COMPONENT_SELECT, and its result extra is exactly
        // the data string the other device pushed.
        assertEquals(PcbIntentHelper.RESULTCODE_COMPONENT_SELECT, shadowOf(picker).getResultCode());
        assertEquals("{\"element_type\":\"component\",\"name\":\"R 0805\"}",
                shadowOf(picker).getResultIntent().getStringExtra(PcbIntentHelper.EXTRA_KEY_SELECTED_COMPONENT));

        // back in the menu the component cards have their menu again
        assertTrue(d.current() instanceof MenuActivity);
        clickInCard("Passives", R.id.image);
        assertTrue(isShown("@menu_context"));
    }

    private boolean isShown(String what) {
        // find fails with an AssertionError when nothing matches, and this method turns that
        // failure into false.
        try {
            d.find(what);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void libraryConflictIsResolvedWithEitherVersion() {
        newLibrary("Passives");
        newLibrary("Spare");
        pushComponentFromAnotherDevice("Passives", "comp-r", "R 0805");
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();
        // the server holds other versions of both
        LibraryNetworkDataSourceV2 otherDevice = new LibraryNetworkDataSourceV2();
        // Both libraries are renamed on the server and then marked as conflicted locally, so their
        // cards show the conflict control.
        LibraryModel passives = localLibrary("Passives");
        passives.setName("Passives (tablet)");
        otherDevice.pushLib(passives);
        LibraryModel spare = localLibrary("Spare");
        spare.setName("Spare (tablet)");
        otherDevice.pushLib(spare);
        LibraryRepository.getInstance().markAsConflicted(localLibrary("Passives"));
        LibraryRepository.getInstance().markAsConflicted(localLibrary("Spare"));
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();

        clickInCard("Passives", R.id.project_conflict);
        d.click("Keep the server's version");
        assertTrue(d.shows("Passives (tablet)"));
        // Keeping the server's version brings in its name and clears the local conflict flag.
        assertFalse(Boolean.TRUE.equals(localLibrary("Passives (tablet)").getIsConflict()));
        // its components come along, one row each: a component of it can be deleted
        ((MenuActivity) d.current()).onLibraryClick();
        d.settle();
        clickInCard("Passives (tablet)", R.id.image);
        assertTrue(d.shows("R 0805"));
        aSecondLater().click("@menu_context").popup("Delete").click("Delete");
        assertFalse(d.shows("R 0805"));
        assertFalse(serverLibrary("Passives (tablet)").getAsJsonArray("components").get(0)
                .getAsJsonObject().get("active").getAsBoolean());
        d.back();

        // The wait makes this device's upcoming push newer than the last change.
        aSecondLater();
        clickInCard("Spare", R.id.project_conflict);
        d.click("Keep this device's version");
        assertEquals(Boolean.FALSE, localLibrary("Spare").getIsConflict());
        assertTrue(serverLibrary("Spare").get("active").getAsBoolean());
        // The device's version replaces the server's under the same uuid, so the server has no
        // library named "Spare (tablet)" any more.
        assertEquals(null, serverLibrary("Spare (tablet)"));
    }
}
