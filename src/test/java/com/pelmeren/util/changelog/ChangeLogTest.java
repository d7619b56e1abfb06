package com.pelmeren.util.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The changelog (JOBS M20): shown on the menu's start until the user accepts it with Got it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLogTest {

    @Test
    public void changelogShowsUntilAccepted() throws Exception {
        PcbServer server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        try {
            AppDriver d = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(true);
            assertTrue(d.shows("What's new"));

            // closed without Got it: it shows again at the next check
            d.back();
            assertNull(d.dialog());
            ChangeLogChecker.checkBuildChanges(d.current());
            d.settle();
            assertTrue(d.shows("What's new"));

            d.click("Got it");
            assertEquals(2300, SharedPreferencesHelper.getInstance().getInt("last_saved_build_number", 0));
            ChangeLogChecker.checkBuildChanges(d.current());
            d.settle();
            assertNull(d.dialog());
        } finally {
            server.stop();
        }
    }
}
