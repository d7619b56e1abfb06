/*
 * Starts ServerReachabilityService while the ServerRule's server runs, and checks that
 * ConnectionHelper reports online once the service's check reaches the server. Robolectric's
 * paused main looper is advanced by hand: 20 s to the first check, then up to 100 rounds of 50 ms
 * real sleep and an idle, about 5 s in all.
 */
package com.pelmeren.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmeren.server.ServerRule;
import com.pelmeren.util.ConnectionHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerReachabilityServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void serverCountsAsReachableAgainOnceItsUrlAnswers() throws Exception {
        Robolectric.buildService(ServerReachabilityService.class).create().startCommand(0, 1);
        // Right after the start command the helper does not yet report online.
        assertFalse(ConnectionHelper.getInstance().isOnline());

        // the first check runs after 20 s
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !ConnectionHelper.getInstance().isOnline(); i++) {
            // The sleep is real time, giving the check's network call time to finish before the
            // looper runs what it posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ConnectionHelper.getInstance().isOnline());
    }
}
