/*
 * Pushes a library and one of its components through LibraryNetworkDataSourceV2, then reads them
 * back through both the V2 API and the older LibraryNetworkDataSource. The user is signed up
 * first. Its email and md5-hashed password are then put into LoginDataHolder, and
 * AutoLogin.checkLogin must succeed before anything is pushed.
 */
package com.pelmeren.menu.libraries.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.util.LoginDataHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryRoundTripTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pushLibraryWithComponentListAndPullBack() {
        assertNull(ProfileRepository.getInstance().signUp(new PcbUser("Ann", "ann@example.org", LoginManager.md5("pw"), null, true)));
        LoginDataHolder.getInstance().setEmail("ann@example.org");
        // The same md5 hash that sign-up sent is stored, so checkLogin presents matching
        // credentials.
        LoginDataHolder.getInstance().setPass(LoginManager.md5("pw"));
        assertTrue(AutoLogin.getInstance().checkLogin());

        LibraryNetworkDataSourceV2 v2 = new LibraryNetworkDataSourceV2();
        LibraryModel library = new LibraryModel("Op amps", LibraryModel.Type.OWN, "dual supply");
        ComponentModel component = new ComponentModel("TL072", "{\"element_type\":\"component\"}");
        // The component is tied to the library by uuid before either is sent. The library is
        // pushed first, and each push returning null counts as success.
        component.setLibUuid(library.getUuid());
        assertNull(v2.pushLib(library));
        assertNull(v2.pushComponent(component));

        // Exactly one own library comes back, with the pushed uuid and a description that survived
        // the round trip.
        List<LibraryModel> own = v2.getLibList(LibraryModel.Type.OWN);
        assertEquals(1, own.size());
        assertEquals(library.getUuid(), own.get(0).getUuid());
        assertEquals("dual supply", own.get(0).getDescription());
        List<ComponentModel> components = v2.getComponentListFull(library, false);
        assertEquals(1, components.size());
        assertEquals("TL072", components.get(0).getName());
        // The component's JSON data string comes back unchanged, character for character.
        assertEquals("{\"element_type\":\"component\"}", components.get(0).getData());

        // V1, as a forced pull reads a library: with its components
        LibraryNetworkModelHolder pulled = new LibraryNetworkDataSource().getLib(library.getUuid());
        assertEquals("Op amps", pulled.getLibraryModel().getName());
        // The V1 holder carries the component too, matched by the uuid the model generated
        // locally.
        assertEquals(component.getUuid(), pulled.getComponentModelList().get(0).getUuid());
    }
}
