package com.pelmeren.notifications;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmeren.menu.base.PcbLog;

import java.util.Map;

/**
 * This class handles both type of Notifications, Data and Text notifications
 *
 *  Expected data body:
 * <pre>
 * {
 *   "priority" : "high",
 *   "data" : {
 *    "debug" : "true",
 *     "title" : "New notification",
 *     "body" : "Notification message to be shown to user",
 *     "custom_data" : "{ \"key\":"value\"}"
 *   },
 *   "to" : "some_PCB_topic"
 * }
 * </pre>
 */

public class FCMDataHandler {

    public static final String LOGTAG = "FCMDataHandler";

    public FCMDataHandler() {

    }

    /**
     * Method to handle incoming notification
     */
    public void handleIncoming(RemoteMessage remoteMessage){

        /*
         * Messages carrying a data payload are handled as DATA, everything else as TEXT.
         * Notification recognition should be extended if we want to handle also NOTIFICATION TYPE = GROUP_NOTIFICATION
         * To group notifications, we need to send them with "collapse_key" property (KEY + criteria is defined on topic senders side)
         */
        if(remoteMessage.getData().size() > 0){
            // A message with both a data payload and a notification part goes this way, and its
            // notification part is ignored.
            PcbLog.d(LOGTAG, "message recognized as DATA");
            handleDataTypeMessage(remoteMessage.getData());
        }else{
            PcbLog.d(LOGTAG, "message recognized as TEXT");
            handleTextTypeMessage(remoteMessage.getNotification());
        }
    }

    /**
     * Method to handle data type message.
     *
     * @param data data containd within notification typed "data"
     */
    private void handleDataTypeMessage(Map<String,String> data){
        PcbLog.d(LOGTAG, " -> data: " + data);

        // Debug messages are not filtered here. FCMNotifier.processData drops them after the
        // validity check below.
        FCMBodyHolder bodyHolder = new FCMBodyHolder(data);

        PcbLog.d(LOGTAG, bodyHolder.toString());

        // Holders without both title and body are dropped, apart from the log above.
        if(bodyHolder.isValidForUi()){
            FCMNotifier fcmNotifier = new FCMNotifier();
            fcmNotifier.processData(bodyHolder);
        }
    }

    /**
     * Method to handle text type message
     */
    private void handleTextTypeMessage(RemoteMessage.Notification notification){
        // A message with neither a data payload nor a notification part arrives here as null.
        if(notification==null){
            PcbLog.d(LOGTAG, " -> INVALID notification data");
            return;
        }
        PcbLog.d(LOGTAG, " -> notification: " + notification.getTitle() + " / " + notification.getBody());

        FCMNotifier fcmNotifier = new FCMNotifier();
        fcmNotifier.processSimple(notification);
    }

}
