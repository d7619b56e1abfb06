/*
 * Checks under Robolectric that LoginDataHolder carries the last user's email and password across
 * a restart, which the tests simulate by clearing its singleton with setOurInstance(null) and
 * calling newInstance again on the same context. One test reads the stored password entry
 * directly, and the other expects clearUserData to leave nothing behind.
 */
package com.pelmeren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.pelmeren.menu.profile.model.PcbUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginDataHolderTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The preferences helper is created first so the tests can read the stored entry through
        // getInstance().
        SharedPreferencesHelper.newInstance(context);
    }

    @After
    public void tearDown() {
        // Drops the singleton so the next test does not start with the previous test's holder.
        LoginDataHolder.setOurInstance(null);
    }

    @Test
    public void storedPasswordIsKeptEncryptedAndReadBackOnTheNextStart() {
        LoginDataHolder.newInstance(context).updateUser(new PcbUser("Ann", "ann@example.org", "s3cret pass", null));

        String stored = SharedPreferencesHelper.getInstance().getString("last_used_user_pass", null);
        assertNotNull(stored);
        // This checks only that the plain password text is absent, not how the stored string is
        // encoded.
        assertFalse(stored.contains("s3cret"));

        // the next start builds a new holder from what was stored
        LoginDataHolder.setOurInstance(null);
        LoginDataHolder next = LoginDataHolder.newInstance(context);
        assertEquals("ann@example.org", next.getEmail());
        assertEquals("s3cret pass", next.getPass());
    }

    @Test
    public void clearedUserLeavesNoCredentialsForTheNextStart() {
        LoginDataHolder holder = LoginDataHolder.newInstance(context);
        holder.updateUser(new PcbUser("Ann", "ann@example.org", "s3cret pass", null));
        holder.clearUserData();

        LoginDataHolder.setOurInstance(null);
        LoginDataHolder next = LoginDataHolder.newInstance(context);
        assertNull(next.getEmail());
        assertNull(next.getPass());
    }
}
