/*
 * Exercises SmartLibrarySynchronizerV2 against the rule's server in three situations: merging two
 * devices' just-created libraries, being called on the main thread, and running while the server
 * is stopped. Before each test, the repository singletons are reset through reflection and rebuilt
 * on the rule's activity, and then a user is signed up and logged in. syncInBackground runs the
 * sync on its own thread, as the loader does, and hands back its result, which tests check for
 * null.
 */
package com.pelmeren.menu.libraries.model.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.google.gson.JsonObject;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSourceV2;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SmartLibrarySynchronizerV2Test {

    private static final String EMAIL = "ann@example.org";

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void logIn() throws Exception {
        // repositories of an earlier test hold that test's database (and its users)
        for (Class<?> c : new Class<?>[]{LibraryRepository.class, ComponentRepository.class, ProfileRepository.class}) {
            // Setting each private static ourInstance to null makes getInstance build new
            // repositories after reinitialize.
            java.lang.reflect.Field f = c.getDeclaredField("ourInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SingletonInitializer.reinitialize(rule.activity);
        String pass = LoginManager.md5("pw");
        // The result of signUp is not checked here; the login that follows must succeed.
        ProfileRepository.getInstance().signUp(new PcbUser("Ann", EMAIL, pass, null, true));
        assertTrue(ProfileRepository.getInstance().doLoginAndUpdateLoginHolder(EMAIL, pass));
    }

    /** The sync as the loader runs it: off the main thread. */
    private static List<LibraryModel> syncInBackground(final LibraryModel.Type type) throws InterruptedException {
        // The AtomicReference carries the result across threads. join waits at most 20 s, and a
        // sync still running after that leaves the result null.
        final AtomicReference<List<LibraryModel>> result = new AtomicReference<>();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                result.set(SmartLibrarySynchronizerV2.getInstance().synchronizeLibraries(type));
            }
        });
        t.start();
        t.join(20000);
        return result.get();
    }

    @Test
    public void justCreatedLibraryTakesTheServersUuidWithItsComponents() throws Exception {
        // a component saved while offline went into this device's just-created library
        ComponentModel component = new ComponentModel("Q1", "{\"element_type\":\"component\"}");
        ComponentRepository.getInstance().save(component, false);
        // another device made its own just-created library first
        PCB_Library row = new PCB_Library();
        row.setUuid("jc-of-the-tablet");
        row.setName("Just created");
        row.setType(LibraryModel.Type.JUST_CREATED.toString());
        row.setLibType(LibraryModel.LibraryType.USER.toString());
        row.setActive(true);
        row.setCreated(new Date(System.currentTimeMillis() - 3600000));
        row.setLastModified(new Date(System.currentTimeMillis() - 3600000));
        row.setVersion(1);
        // The row is pushed straight to the server, as the other device's own sync would push it.
        assertNull(new LibraryNetworkDataSourceV2().pushLib(new LibraryModel(row)));

        syncInBackground(LibraryModel.Type.OWN);

        // After the sync, the local just-created library carries the server's uuid and the saved
        // component has moved into it. The server keeps a single library, which contains Q1.
        LibraryModel local = LibraryRepository.getInstance().createOrRetrieveJustCreatedLib();
        assertEquals("jc-of-the-tablet", local.getUuid());
        assertEquals("jc-of-the-tablet", ComponentRepository.getInstance().findByUuid(component.getUuid()).getLibUuid());
        List<JsonObject> onServer = rule.server.getLibraries(EMAIL);
        assertEquals(1, onServer.size());
        assertEquals("Q1", onServer.get(0).getAsJsonArray("components").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void nothingIsSentFromTheMainThreadOrWithoutTheServer() throws Exception {
        LibraryModel passives = LibraryRepository.getInstance().saveAndUpdateLastModified(
                LibraryRepository.getInstance().createLibrary("Passives"));

        // Called on the test's main thread, synchronizeLibraries returns null, and the server
        // still has no libraries.
        assertNull(SmartLibrarySynchronizerV2.getInstance().synchronizeLibraries(LibraryModel.Type.OWN));
        assertTrue(rule.server.getLibraries(EMAIL).isEmpty());

        rule.server.stop();
        // With the server stopped, a cloud sync returns null, and the following own-library sync
        // must leave the local library active.
        assertNull(syncInBackground(LibraryModel.Type.CLOUD));
        syncInBackground(LibraryModel.Type.OWN);
        assertEquals(Boolean.TRUE, LibraryRepository.getInstance().getByUuid(passives.getUuid()).getActive());
    }

    @Test
    public void aPullTheServerDoesNotAnswerKeepsTheLocalLibrary() {
        LibraryModel passives = LibraryRepository.getInstance().saveAndUpdateLastModified(
                LibraryRepository.getInstance().createLibrary("Passives"));

        rule.server.stop();
        // pullLibV2 returns null when the server does not answer, and the local row is still there
        // afterwards.
        assertNull(LibraryRepository.getInstance().pullLibV2(passives.getUuid(), LibraryModel.Type.OWN));
        assertNotNull(LibraryRepository.getInstance().getByUuid(passives.getUuid()));
    }
}
