/*
 * Receives FCM messages and hands each one to a new FCMDataHandler, which picks data or text
 * handling; sent-message callbacks are only logged.
 */
package com.pelmeren.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelmeren.menu.base.PcbLog;

/**
 * Handler class for notification messages
 */

public class PcbFirebaseMessagingService extends FirebaseMessagingService {

    public static final String LOGTAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        PcbLog.d(LOGTAG, "FCM msg received " + remoteMessage.getMessageId());

        // A fresh handler per message, so no state carries over between messages.
        FCMDataHandler pfm = new FCMDataHandler();
        pfm.handleIncoming(remoteMessage);
    }


    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);

        PcbLog.d(LOGTAG, "FCM msg sent::" + msgId);
    }

}
