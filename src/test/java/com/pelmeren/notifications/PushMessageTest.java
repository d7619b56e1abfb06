/*
 * Feeds RemoteMessage objects straight into PcbFirebaseMessagingService.onMessageReceived and
 * reads what was posted through Robolectric's NotificationManager shadow. A data message with
 * title and body posts a notification whose content intent opens NotificationHandlingActivity with
 * that text. A message flagged debug or lacking a body posts nothing. A message with only a
 * notification payload posts under another id with no content intent.
 */
package com.pelmeren.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evlevo.droidpcb.AppDriver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Push messages (JOBS M19): PcbFirebaseMessagingService -> FCMDataHandler -> FCMNotifier. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The manager is looked up once per test instance; its shadow records every notification
     * posted during that test.
     */
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private void receive(RemoteMessage message) {
        // A new service is built and created for each message, and the handler is called directly
        // without a real delivery.
        Robolectric.buildService(PcbFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    /**
     * Reads the arguments as key-value pairs; a trailing key with no value is dropped, so
     * data("a", "b", "c") gives {a=b}.
     */
    private static Map<String, String> data(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    @Test
    public void dataMessageIsNotifiedAndOpensItsText() {
        receive(new RemoteMessage("m1", data("title", "New libraries", "body", "Three new libraries are in the store."), null));

        // Data messages are expected under notification id 5789.
        Notification notification = shadowOf(notifications).getNotification(5789);
        assertEquals("New libraries", shadowOf(notification).getContentTitle());
        assertEquals("Three new libraries are in the store.", shadowOf(notification).getContentText());

        // Opening the intent saved in the pending intent is what tapping the notification would
        // start.
        AppDriver d = new AppDriver().open(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(d.current() instanceof NotificationHandlingActivity);
        assertTrue(d.shows("New libraries"));
        assertTrue(d.shows("Three new libraries are in the store."));
    }

    @Test
    public void debugAndIncompleteMessagesShowNothingAndTextMessagesNoScreen() {
        receive(new RemoteMessage("m2", data("title", "Debug", "body", "for the log", "debug", "true"), null));
        receive(new RemoteMessage("m3", data("title", "No body"), null));
        // size counts all posted notifications, so 0 means neither the debug message nor the one
        // without a body posted anything.
        assertEquals(0, shadowOf(notifications).size());

        // The data map is null and only the notification payload carries the title and text.
        receive(new RemoteMessage("m4", null, new RemoteMessage.Notification("Hello", "A plain message")));
        Notification text = shadowOf(notifications).getNotification(5788);
        assertEquals("A plain message", shadowOf(text).getContentText());
        // A text notification has no content intent, so tapping it opens no screen.
        assertNull(text.contentIntent);
    }
}
