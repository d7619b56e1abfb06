/*
 * Checks how ListSynchronizerV2 compares local and server lists of libraries and of components,
 * and sorts each item into the push, persist, unchanged, delete-on-remote, delete-locally and
 * conflict lists of a SynchronizableResultHolderV2. logIn sets up the preferences helper and a
 * logged-in user with id 7 before each test, and the server copies that get stored take that id as
 * their owner. logOut clears the holder again. lib and component build DAO rows with the creation
 * time T and a chosen modification time, then wrap them in models. uuids sorts the results, so the
 * assertions do not depend on the order the synchronizer fills its lists.
 */
package com.pelmeren.menu.synchronizable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmeren.dao.PCB_Component;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.server.ServerRule;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The decisions of the V2 list sync that the library and component sync act on. */
@RunWith(RobolectricTestRunner.class)
public class ListSynchronizerV2Test {

    // the component rule asks the component repository, which the app builds with its server parts
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Base time in milliseconds; every modification time below is T plus an offset, and only the
     * differences matter.
     */
    private static final long T = 1700000000000L;

    @Before
    public void logIn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.newInstance(context);
        PcbUser user = new PcbUser("Ann", "ann@example.org", "pw", null);
        // Id 7 is the value the persisted library copies must report from getPcbUserId.
        user.setId(7);
        LoginDataHolder.newInstance(context).setPcbUser(user);
    }

    @After
    public void logOut() {
        // Clearing the holder keeps the logged-in user from leaking into the next test.
        LoginDataHolder.setOurInstance(null);
    }

    /**
     * A null id stands for a server copy with no local row. The name repeats the uuid, and every
     * library is of type OWN with version 1.
     */
    private static LibraryModel lib(Integer id, String uuid, boolean active, long modified) {
        PCB_Library row = new PCB_Library();
        row.setId(id == null ? null : id.longValue());
        row.setUuid(uuid);
        row.setName(uuid);
        row.setType(LibraryModel.Type.OWN.toString());
        row.setActive(active);
        row.setCreated(new Date(T));
        row.setLastModified(new Date(modified));
        row.setVersion(1);
        return new LibraryModel(row);
    }

    /**
     * Every component sits in library "lib" and is active; only the uuid and the modification time
     * vary.
     */
    private static ComponentModel component(String uuid, long modified) {
        PCB_Component row = new PCB_Component();
        row.setUuid(uuid);
        row.setLib_uuid("lib");
        row.setName(uuid);
        row.setActive(true);
        row.setCreated(new Date(T));
        row.setLastModified(new Date(modified));
        row.setVersion(1);
        return new ComponentModel(row);
    }

    /**
     * Copies the uuids into an array and sorts it, so the returned list has a fixed size and is
     * ordered by uuid.
     */
    private static List<String> uuids(List<SynchronizableV2> list) {
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).getUuid();
        }
        Arrays.sort(out);
        return Arrays.asList(out);
    }

    /** Times within a second count as the same: 999 ms is unchanged, 1000 ms is newer. */
    @Test
    public void eachLibraryGoesWhereItsStateAndTimeSendIt() {
        // Pairs by uuid with these times: "same" differs by 999 ms and stays unchanged, while
        // "newer-here" differs by 1000 ms and is pushed. An inactive local row with no server copy
        // ("deleted-before-push") or with an inactive one ("deleted-both") is deleted locally. The
        // inactive, newer "deleted-here" is deleted on the server. The server's inactive, newer
        // "deleted-there" is stored locally.
        List<LibraryModel> local = Arrays.asList(
                lib(1, "new-local", true, T),
                lib(2, "deleted-before-push", false, T),
                lib(3, "newer-here", true, T + 1000),
                lib(4, "newer-there", true, T),
                lib(5, "same", true, T + 999),
                lib(6, "deleted-here", false, T + 5000),
                lib(7, "deleted-both", false, T),
                lib(8, "deleted-there", true, T));
        List<LibraryModel> remote = Arrays.asList(
                lib(null, "new-remote", true, T),
                lib(null, "deleted-remote-only", false, T),
                lib(null, "newer-here", true, T),
                lib(null, "newer-there", true, T + 5000),
                lib(null, "same", true, T),
                lib(null, "deleted-here", true, T),
                lib(null, "deleted-both", false, T),
                lib(null, "deleted-there", false, T + 5000));

        // snychronizeLibraryLists is the method's name as the code declares it.
        SynchronizableResultHolderV2 r = ListSynchronizerV2.getInstance().snychronizeLibraryLists(local, remote);

        assertEquals(Arrays.asList("new-local", "newer-here"), uuids(r.getPushableList()));
        // "deleted-remote-only" is inactive on the server and unknown locally, so it lands in none
        // of the lists.
        assertEquals(Arrays.asList("deleted-there", "new-remote", "newer-there"), uuids(r.getPersistableList()));
        assertEquals(Collections.singletonList("same"), uuids(r.getUnchangedList()));
        assertEquals(Collections.singletonList("deleted-here"), uuids(r.getDeleteOnRemoteList()));
        assertEquals(Arrays.asList("deleted-before-push", "deleted-both"), uuids(r.getDeleteLocalyList()));
        // None of these pairs produces a conflict.
        assertTrue(r.getConflictList().isEmpty());

        // a server copy to store takes the local row's id and the user; a new one gets a new row
        for (SynchronizableV2 s : r.getPersistableList()) {
            LibraryModel lm = (LibraryModel) s;
            if ("newer-there".equals(lm.getUuid())) {
                // The local row of "newer-there" has id 4, so the stored server copy updates that
                // row and keeps the server's newer time.
                assertEquals(Integer.valueOf(4), lm.getId());
                assertEquals(Integer.valueOf(7), lm.getPcbUserId());
                assertEquals(new Date(T + 5000), lm.getLastModified());
            } else if ("deleted-there".equals(lm.getUuid())) {
                // The stored copy keeps the server's inactive state, which deletes the library
                // locally.
                assertEquals(Boolean.FALSE, lm.getActive());
            } else {
                // Only "new-remote" is left here; it has no local row, so it stays without an id.
                assertNull(lm.getId());
            }
        }
    }

    @Test
    public void serverComponentHeldInAnotherLibraryIsTakenOnlyWhenNewer() {
        ComponentRepository components = ComponentRepository.getInstance();
        // These rows are saved to the database but not passed in the local list, so the
        // synchronizer can only learn of them through the repository.
        components.saveToDatabase(component("sync-moved-here", T + 5000));
        components.saveToDatabase(component("sync-older-here", T));

        ComponentModel newerThere = component("sync-older-here", T + 5000);
        SynchronizableResultHolderV2 r = ListSynchronizerV2.getInstance().snychronizeComponentLists(
                Collections.<ComponentModel>emptyList(),
                Arrays.asList(component("sync-moved-here", T + 5000), newerThere, component("sync-new", T)));

        // "sync-moved-here" is stored with the same time the server offers, so it is not
        // persisted. "sync-older-here" is stored at T and offered at T + 5000, so it is taken.
        assertEquals(Arrays.asList("sync-new", "sync-older-here"), uuids(r.getPersistableList()));
        // The persisted entry for "sync-older-here" is the server's model, checked by contains.
        assertTrue(r.getPersistableList().contains(newerThere));
        // The local list is empty, so nothing can be pushed.
        assertTrue(r.getPushableList().isEmpty());
    }
}
