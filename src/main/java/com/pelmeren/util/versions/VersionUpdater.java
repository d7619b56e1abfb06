/*
 * Posts a system notification announcing a newer app version; tapping it opens the app's store
 * page through a market URI. Strings, the accent color and the notification service come from the
 * activity held by LastActivityHolder, so one must be available when raiseUserNotification is
 * called.
 */
package com.pelmeren.util.versions;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pelmeren.menu.base.LastActivityHolder;
import com.evlevo.droidpcb.R;

public class VersionUpdater {
    public static final String LOGTAG = "VersionUpdater";
    /**
     * Opened with ACTION_VIEW, so it goes to whichever app handles market links.
     */
    public static final String PCB_DROID_GOOGLE_PLAY_URL = "market://details?id=com.evlevo.droidpcb";

    /** Publish user notification, that there is new version on GooglePlay ready for update - with link to GooglePlay */
    public void raiseUserNotification(VersionHolder versionHolder) {
        Activity activity = LastActivityHolder.getActivity();
        String title = activity.getString(R.string.VersionUpdater_Title);
        String message = activity.getString(R.string.VersionUpdater_message);

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder b = new NotificationCompat.Builder(activity)
                .setAutoCancel(true)
                .setSmallIcon(getVersionProperIcon())
                .setContentTitle(title)
                .setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent))
                .setContentText(message);

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setData(Uri.parse(PCB_DROID_GOOGLE_PLAY_URL));
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                notificationIntent, 0);
        b.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The notification id is fixed at 1, so a later call replaces an earlier update
        // notification instead of adding a second one.
        notificationManager.notify(1, b.build());
    }

    /** Set proper update version icon if SDK version is lower or equals level 19 (pre Lollipop) or higher*/
    private int getVersionProperIcon() {
        if (Build.VERSION.SDK_INT <= 19) {
            return R.mipmap.ic_launcher;
        } else {
            return R.drawable.update;
        }
    }
}
