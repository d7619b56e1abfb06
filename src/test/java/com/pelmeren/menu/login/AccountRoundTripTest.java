/*
 * Runs one account through sign-up, a refused and an accepted login, and reads of the profile,
 * devices and plan, all through ProfileRepository and AutoLogin against the server that ServerRule
 * provides. Login state lives in the LoginDataHolder singleton, so the holder's e-mail and
 * password are set before AutoLogin checks them.
 */
package com.pelmeren.menu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRoundTripTest {

    /**
     * ServerRule gives each test its own server, reached here through rule.server.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void registerLogInAndReadProfileAndBundle() {
        ProfileRepository profiles = ProfileRepository.getInstance();
        String pass = LoginManager.md5("s3cret");

        // signUp returns null on success; a second sign-up with the same e-mail returns an error
        // whose status is the user-exists code.
        assertNull(profiles.signUp(new PcbUser("Ann", "ann@example.org", pass, null, true)));
        assertEquals(ErrorConstant.USER_IS_EXISTS_ERRORCODE,
                (int) profiles.signUp(new PcbUser("Ann", "ann@example.org", pass, null, true)).getStatus());

        // a wrong password: the server refuses with the status the login checks
        LoginDataHolder.getInstance().setEmail("ann@example.org");
        LoginDataHolder.getInstance().setPass(LoginManager.md5("wrong"));
        assertEquals(401, AutoLogin.getInstance().checkLoginAndReturnStatusCode());
        assertFalse(profiles.doLoginAndUpdateLoginHolder("ann@example.org", LoginManager.md5("wrong")));

        assertTrue(profiles.doLoginAndUpdateLoginHolder("ann@example.org", pass));
        PcbUser user = LoginDataHolder.getInstance().getPcbUser();
        assertEquals("Ann", user.getName());
        // The account's project allowance matches the server settings' freeProjects value.
        assertEquals(rule.server.getSettings().freeProjects, (int) user.getProjects());
        assertEquals(1, profiles.loadUserDevicesList().size());
        assertEquals(1, (int) profiles.loadUserBundle().getId());
    }
}
