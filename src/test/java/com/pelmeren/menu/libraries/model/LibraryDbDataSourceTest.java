/*
 * Checks the local library and component tables: which saved libraries findByType returns and in
 * what order, and which components come back with or without the active filter. Before each test,
 * logIn stores a user with id 7 in LoginDataHolder, the same pcbUserId the library helper writes.
 * After each test, logOut clears the holder so later tests start with no user.
 */
package com.pelmeren.menu.libraries.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelmeren.dao.PCB_Component;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryDbDataSourceTest {

    private Context context;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.newInstance(context);
        PcbUser user = new PcbUser("Ann", "ann@example.org", "pw", null);
        user.setId(7);
        LoginDataHolder.newInstance(context).setPcbUser(user);
    }

    @After
    public void logOut() {
        LoginDataHolder.setOurInstance(null);
    }

    /**
     * Builds a user-type library row whose created and last-modified times are both the given
     * milliseconds, so that one value decides its place in the newest-first order.
     */
    private static PCB_Library library(String uuid, String name, LibraryModel.Type type, boolean active, long modified) {
        PCB_Library lib = new PCB_Library();
        lib.setUuid(uuid);
        lib.setName(name);
        lib.setType(type.toString());
        lib.setLibType(LibraryModel.LibraryType.USER.toString());
        lib.setActive(active);
        lib.setPcbUserId(7L);
        lib.setCreated(new Date(modified));
        lib.setLastModified(new Date(modified));
        lib.setVersion(1);
        return lib;
    }

    /**
     * Every component row gets the same data and the current time; only its uuid, library, name
     * and active flag vary.
     */
    private static PCB_Component component(String uuid, String libUuid, String name, boolean active) {
        PCB_Component component = new PCB_Component();
        component.setUuid(uuid);
        component.setLib_uuid(libUuid);
        component.setName(name);
        component.setData("{\"element_type\":\"macro\"}");
        component.setActive(active);
        component.setCreated(new Date());
        component.setLastModified(new Date());
        component.setVersion(1);
        return component;
    }

    @Test
    public void libraryWithItsComponentsIsSavedAndListed() {
        LibraryDbDataSource libraries = new LibraryDbDataSource(context);
        ComponentDbDataSource components = new ComponentDbDataSource(context);
        // Times rise from 1000 to 5000 ms through these five rows; among the own-type libraries, a
        // larger time means newer.
        libraries.save(library("lib-a", "Resistors", LibraryModel.Type.OWN, true, 1000L));
        libraries.save(library("lib-b", "Newer", LibraryModel.Type.OWN, true, 2000L));
        libraries.save(library("lib-j", "Just created", LibraryModel.Type.JUST_CREATED, true, 3000L));
        libraries.save(library("lib-old", "Removed", LibraryModel.Type.OWN, false, 4000L));
        libraries.save(library("lib-c", "Shop", LibraryModel.Type.CLOUD, true, 5000L));
        components.save(component("c1", "lib-a", "R 0805", true));
        components.save(component("c2", "lib-a", "R 1206", true));
        components.save(component("c3", "lib-a", "deleted", false));
        components.save(component("c4", "lib-b", "other", true));

        // A fresh data source reads back what the first one saved, which shows the rows went into
        // the database and were not only kept in an object.
        List<LibraryModel> own = LibraryModelConverter.pcbLibraryToLibraryModel(
                new LibraryDbDataSource(context).findByType(LibraryModel.Type.OWN));
        List<String> names = new ArrayList<>();
        for (LibraryModel lm : own) {
            names.add(lm.getName());
        }
        // sorted by type name (JUST_CREATED, OWN), then newest first; inactive and cloud ones left out
        assertEquals(Arrays.asList("Just created", "Newer", "Resistors"), names);
        // "Resistors" (1000) comes after "Newer" (2000); its type and user id 7 survive the
        // conversion.
        assertEquals(LibraryModel.Type.OWN, own.get(2).getType());
        assertEquals(Integer.valueOf(7), own.get(2).getPcbUserId());

        List<ComponentModel> listed = LibraryModelConverter.pcbComponentToComponentModel(
                new ComponentDbDataSource(context).findByLibUuidAndActiveTrue("lib-a"));
        List<String> componentNames = new ArrayList<>();
        for (ComponentModel cm : listed) {
            componentNames.add(cm.getName());
            assertEquals("lib-a", cm.getLibUuid());
        }
        assertEquals(Arrays.asList("R 0805", "R 1206"), componentNames);
        // findByLibUuid applies no active filter, so the deleted c3 counts too: three rows for
        // lib-a.
        assertEquals(3, components.findByLibUuid("lib-a").size());
    }
}
