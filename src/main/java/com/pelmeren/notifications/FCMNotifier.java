/*
 * Turns incoming FCM messages into system notifications. processSimple shows a plain title and
 * body; processData first drops null, incomplete or debug holders, then adds a tap intent that
 * opens NotificationHandlingActivity with the holder's bundle as extras. Both paths share
 * getDefaultBuilder for icon, accent colour, default notification sound and auto-cancel, and post
 * through the NotificationManager taken when the object is built.
 */
package com.pelmeren.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class FCMNotifier {

    public static final String LOGTAG = "FCMNotifier";

    /**
     * One fixed ID per message type, so a new notification of a type replaces the one already
     * shown instead of stacking; at most one text and one data notification are visible at a time.
     */
    private static final int TEXT_NOTIFICATION_ID = 5788;
    private static final int DATA_NOTIFICATION_ID = 5789;

    /**
     * Both fields are read at construction, so PelmeRenApplication.getInstance() must already be
     * set by then.
     */
    private Context appContext = PelmeRenApplication.getInstance()
                                                    .getApplicationContext();
    private NotificationManager mNotificationManager = (NotificationManager) PelmeRenApplication.getInstance()
                                                                                                .getSystemService(Context.NOTIFICATION_SERVICE);

    public FCMNotifier() {

    }

    public void processSimple(RemoteMessage.Notification notification){
        PcbLog.d(LOGTAG, "processing simple ...");
        NotificationCompat.Builder notificationBuilder = getDefaultBuilder(notification.getTitle(), notification.getBody());

        this.notify(notificationBuilder.build(), TEXT_NOTIFICATION_ID);
    }

    /**
     * The null and validity check repeats the one FCMDataHandler makes before calling, so callers
     * that skip it are covered too. Debug holders are logged and never shown.
     */
    public void processData(FCMBodyHolder data){
        PcbLog.d(LOGTAG, "processing data ...");

        if(data == null || !data.isValidForUi()){
            PcbLog.d(LOGTAG, " -> invalid data received, exiting...");
            return;
        }

        if(data.isDebug()){
            PcbLog.d(LOGTAG, " -> DEBUG data received, not showing notification");
            return;
        }

        NotificationCompat.Builder notificationBuilder = getDefaultBuilder(data.getTitle(), data.getBody());
        // Only data notifications get a content intent; processSimple builds text ones without
        // one.
        notificationBuilder.setContentIntent(getProperContentIntent(data));

        this.notify(notificationBuilder.build(), DATA_NOTIFICATION_ID);
    }

    private NotificationCompat.Builder getDefaultBuilder(String title, String body){
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(getValidIconResource())
                .setContentTitle(title)
                .setContentText(body)
                .setColor(appContext.getResources().getColor(R.color.colorAccent))
                .setSound(getValidSoundUri());

        // Auto-cancel removes the notification from the shade once it is tapped.
        notificationBuilder.setAutoCancel(true);

        return notificationBuilder;
    }

    private int getValidIconResource(){
        // Lollipop and later use the dedicated notification drawable; older versions fall back to
        // the launcher icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return R.drawable.notiicon5;
        }else{
            return R.mipmap.ic_launcher;
        }
    }

    private Uri getValidSoundUri(){
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private void notify(Notification notification, int notificationTypeId){
        PcbLog.d(LOGTAG, "raising notification with id " + notificationTypeId);

        mNotificationManager.notify(notificationTypeId, notification);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every data notification
     * and overwrites its extras with the newest holder's bundle. Because data notifications also
     * share one ID, the notification on screen opens with its own data.
     */
    private PendingIntent getProperContentIntent(FCMBodyHolder data){
        Intent notificationHandledIntent = new Intent(appContext, NotificationHandlingActivity.class);

        // The bundle keys written by getBundle are the ones FCMBodyHolder.parseBundle reads back
        // in the activity.
        notificationHandledIntent.putExtras(data.getBundle());

        PendingIntent pendingIntent = PendingIntent.getActivity(
                appContext,
                0,
                notificationHandledIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        return pendingIntent;
    }

}
