/*
 * Checks the update notice in two ways. End to end, it registers a user on a local PcbServer whose
 * settings announce a latest Android version code, starts the app and looks for notification id 1.
 * Directly, it calls VersionHolder.isUpdateNeeded on pairs of local and server codes. The server
 * URL reaches the app through the pcb.server system property, and each server is stopped in a
 * finally block.
 */
package com.pelmeren.util.versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update notice (JOBS M20): the login compares the app's version code with the server's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

    @Test
    public void newerServerVersionPostsTheUpdateNotice() throws Exception {
        PcbServer server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        // 2301 is one above the code 2300 that the other tests treat as this build's, so the login
        // should find a newer version.
        server.getSettings().latestVersionCodeAndroid = 2301;
        server.getSettings().latestVersionNameAndroid = "4.0.16";
        try {
            RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false);

            NotificationManager manager = (NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notice = shadowOf(manager).getNotification(1);
            assertEquals("Update available", shadowOf(notice).getContentTitle());
            // The notice's content intent opens the Play store URL that VersionUpdater defines.
            assertEquals(VersionUpdater.PCB_DROID_GOOGLE_PLAY_URL,
                    shadowOf(notice.contentIntent).getSavedIntent().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyAKnownNewerCodeNeedsAnUpdate() {
        // Only the first pair, with the server at 2301 above the local 2300, needs an update;
        // equal, lower or missing codes on either side give false.
        assertTrue(new VersionHolder(2300, "4.0.15", 2301, "4.0.16").isUpdateNeeded());
        assertFalse(new VersionHolder(2300, "4.0.15", 2300, "4.0.15").isUpdateNeeded());
        assertFalse(new VersionHolder(2300, "4.0.15", 2299, "4.0.14").isUpdateNeeded());
        assertFalse(new VersionHolder(2300, "4.0.15", null, null).isUpdateNeeded());
        assertFalse(new VersionHolder(null, null, 2301, "4.0.16").isUpdateNeeded());
    }

    @Test
    public void sameServerVersionPostsNothing() throws Exception {
        PcbServer server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        server.getSettings().latestVersionCodeAndroid = 2300;
        try {
            assertTrue(RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false)
                    .current() instanceof com.pelmeren.menu.MenuActivity);
            NotificationManager manager = (NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // With equal codes the start reaches MenuActivity, and no notice with id 1 is posted.
            assertNull(shadowOf(manager).getNotification(1));
        } finally {
            server.stop();
        }
    }
}
