/*
 * Posts a system notification offering an update when a version check finds the store version
 * newer than the installed one, unless the user has opted out. A builder collects the context, the
 * title and message templates, and the target package. show() then starts a VersionChecker whose
 * callback fills in the templates and posts the notification. The notification's actions are
 * broadcasts to NotificationReceiver, which cancels the notification, stores the opt-out flag or
 * opens the store page, and logs each action to analytics. The opt-out flag uses the same
 * preference key as UpdateCheckerDialog, so opting out in either one silences both.
 */
package com.th.updatechecker.versionchecker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.th.updatechecker.apkinfochecker.ApkInfo;
import com.th.updatechecker.apkinfochecker.ApkSoftwareVersion;
import com.th.updatechecker.utils.ApkData;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import java.util.regex.Pattern;

import retrofit.RetrofitError;

public class UpdateCheckerNotification {

    /**
     * Static, so every instance shares it. It is written by the version callback just before
     * refreshString reads it, and the last callback to run wins.
     */
    private static String googlePlayVersion;
    private Context c;
    private String message;
    private String title;
    private String packagename;
    private UpdateCheckerDialogCallback cb;


    /**
     * Private constructor for the builder class.
     *
     * @param builder the builder class
     */
    private UpdateCheckerNotification(UpdateCheckerDialogBuilder builder) {
        this.c = builder.getContext();
        this.message = builder.getMessage();
        this.title = builder.getTitle();
        this.packagename = builder.getPackageName();
        this.cb = builder.getDialogCallback();
    }

    /**
     * @return the actual version as a simple String.
     */
    private static String getActualVersion(Context c) {
        // Returns the raw versionName, not a parsed ApkSoftwareVersion.
        return ApkSoftwareVersion.getActualApkVersionAsString(c);
    }


    private static void setNeverShowAgain(Context c, boolean neverAgain) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // commit() writes synchronously, and the flag stays set until something writes false.
        prefs.edit().putBoolean("UPDATECHECKER_NEVER_SHOW_AGAIN", neverAgain).commit();
    }


    private static boolean isNeverShowAgain(Context c) {
        // Defaults to false, so a fresh install shows the notification.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("UPDATECHECKER_NEVER_SHOW_AGAIN", false);
    }


    /**
     * Show the notification that fills all custom variables sent with the place-holders.
     * <p/>
     * It checks for isNeverShowAgain() before showing the notification
     */
    public void show() {

        //at first, check if the notification may be shown at all.
        boolean showing = isNeverShowAgain(c);

        //not disabled in preferences, so the user wants to see the notification
        if (!showing) {
            //new VersionChecker with callback
            new VersionChecker(c, packagename, new VersionCheckerCallback() {
                @Override
                public void isNewer(ApkInfo apkinfo) {
                    // Must be set before refreshString runs below, because refreshString
                    // substitutes this value for the store-version placeholder.
                    googlePlayVersion = apkinfo.getSoftwareVersion().toString();

                    // Analytics failures are caught inside this helper, so they never stop the
                    // notification from being posted.
                    sendNotiShowToAnalytics(c);

                    //create the intents
                    Intent neverIntent = new Intent(c, NotificationReceiver.class);
                    // Request codes 2, 3 and 4 select the branch in
                    // NotificationReceiver.onReceive, so the two places must stay in step.
                    neverIntent.putExtra("REQUESTCODE", 2);
                    // The three PendingIntents need distinct request codes (12345, 12346, 12347).
                    // Intents that differ only in extras would otherwise match the same
                    // PendingIntent, and FLAG_UPDATE_CURRENT would overwrite one set of extras
                    // with another.
                    PendingIntent neverIntentPend = PendingIntent.getBroadcast(c, 12345, neverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent updateIntent = new Intent(c, NotificationReceiver.class);
                    updateIntent.putExtra("REQUESTCODE", 3);
                    // The receiver opens this package's store page, and uses its own package name
                    // when this extra is absent.
                    updateIntent.putExtra("PACKAGENAME", packagename);
                    PendingIntent updateIntentPend = PendingIntent.getBroadcast(c, 12346, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent deleteIntent = new Intent(c, NotificationReceiver.class);
                    deleteIntent.putExtra("REQUESTCODE", 4);
                    // Fires when the user swipes the notification away, and only leads to an
                    // analytics event.
                    PendingIntent deleteIntentPend = PendingIntent.getBroadcast(c, 12347, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(c);

                    // The content intent is the update intent, so tapping the notification body
                    // acts like pressing Update.
                    builder.setDeleteIntent(deleteIntentPend)
                            .setContentTitle(refreshString(title))
                            .setContentText(refreshString(message))
                            .setSmallIcon(getNotificationIcon())
                            .setContentIntent(updateIntentPend)
                            .addAction(R.drawable.ic_close_white_36dp, "Never show again", neverIntentPend)
                            .addAction(R.drawable.ic_download_white_36dp, "Update", updateIntentPend);

                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager notificationManager = (NotificationManager) c.getSystemService(ns);

                    // ID 0 is the one the receiver cancels. Posting again with 0 replaces an
                    // earlier update notification instead of stacking a second one.
                    notificationManager.notify(0, builder.build());

                }

                @Override
                public void isOlder(ApkInfo apkinfo) {
                    // Records the store version but posts nothing.
                    googlePlayVersion = apkinfo.getSoftwareVersion().toString();
                }

                // Lookup failures are ignored: no notification and no retry.
                @Override
                public void onInfoFailure(RetrofitError r) {

                }

                private int getNotificationIcon() {
                    // From Lollipop on, small icons are drawn as white silhouettes, so a white
                    // icon is used there and the launcher icon before that.
                    boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
                    return useWhiteIcon ? R.drawable.notiicon5 : R.drawable.ic_launcher;
                }

                // The cast needs the application object to be PelmeRenApplication. Any exception,
                // including a failed cast, is printed and swallowed.
                private void sendNotiShowToAnalytics(Context context) {
                    try {
                        // Get tracker.
                        Tracker mTracker = ((PelmeRenApplication) context.getApplicationContext()).getTracker();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("UpdateDetected")
                                .setAction("Show")
                                .setLabel("Notification")
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    private String refreshString(String refreshableString) {
        // Pattern.quote makes the $ signs in the token match literally. Every occurrence of the
        // token is replaced.
        String returnString = refreshableString.replaceAll(Pattern.quote(ApkData.GOOGLE_PLAY_UPDATE_VERSION), googlePlayVersion);
        // The actual version is the raw versionName while the store version is the parsed form, so
        // they can render differently, for example 1.2 versus 1.2.-1.
        return returnString.replaceAll(Pattern.quote(ApkData.ACTUAL_VERSION), getActualVersion(c));

    }


    /**
     * Builder class for the UpdateCheckerNotification class
     */
    public static class UpdateCheckerDialogBuilder {
        //default values for title, message, packagename
        private String message = "Version: " + ApkData.GOOGLE_PLAY_UPDATE_VERSION;
        /**
         * The default message template just above contains only the store-version placeholder, so
         * it renders as, for example, Version: 1.4.2.
         */
        private String title = "New update available";
        private Context context;
        private String packagename;
        private UpdateCheckerDialogCallback DialogCallback;


        /**
         * Constructor
         *
         * @param context
         */
        public UpdateCheckerDialogBuilder(Context context) {
            // The package defaults to the context's own package, and setPackageName overrides it
            // to check another app.
            this.context = context;
            //by default set packagename the actual app packagename.
            this.packagename = context.getPackageName();
        }

        public Context getContext() {
            return context;
        }

        /**
         * Getter method
         *
         * @return message property.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Sets message property
         *
         * @param message
         * @return this Builder for chainable commands
         */
        public UpdateCheckerDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Getter method
         *
         * @return title property
         */
        public String getTitle() {
            return this.title;
        }

        /**
         * Sets title property
         *
         * @param title
         * @return this Builder for chainable commands
         */
        public UpdateCheckerDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Getter method
         *
         * @return actual app packagename
         */
        public String getPackageName() {
            return this.packagename;
        }

        /**
         * Overrides the actual app packagename property
         *
         * @param packagename
         * @return this Builder for chainable commands
         */
        public UpdateCheckerDialogBuilder setPackageName(String packagename) {
            this.packagename = packagename;
            return this;
        }

        /**
         * Getter method
         *
         * @return the currently assigned instance that implements the UpdateCheckerDialogCallback interface.
         */
        public UpdateCheckerDialogCallback getDialogCallback() {
            return this.DialogCallback;
        }

        /**
         * Sets the callback that is responsible for handling the user actions.
         *
         * @param dialogCallback
         * @return this Builder for chainable commands
         */
        public UpdateCheckerDialogBuilder setDialogCallback(final UpdateCheckerDialogCallback dialogCallback) {
            this.DialogCallback = dialogCallback;
            return this;
        }

        /**
         * Finally, build the UpdateCheckerNotification instance.
         *
         * @return the UpdateCheckerNotification instance.
         */
        public UpdateCheckerNotification build() {
            return new UpdateCheckerNotification(this);
        }

    }


    /**
     * Receives the explicit broadcasts from the notification's two actions and its delete intent.
     */
    public static class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is absent, which matches no branch, so nothing happens.
            int reqCode = intent.getIntExtra("REQUESTCODE", -1);

            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

            if (reqCode == 2) {
                // Cancels ID 0, the ID that show() posts with.
                notificationManager.cancel(0);
                // Closing system dialogs collapses the notification shade, so the app behind it is
                // visible.
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);

                // Persists the opt-out, so later show() calls skip the version check entirely.
                setNeverShowAgain(context, true);
                sendUpdateEventToAnalytics("Never show again", context);
            } else if (reqCode == 3) {
                notificationManager.cancel(0);
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);

                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the receiver's context is not an Activity.
                playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the packagename set on the builder, or the receiving app's own package if
                // none was passed.
                String pkg = intent.getStringExtra("PACKAGENAME");
                if (pkg == null) {
                    pkg = context.getPackageName();
                }
                // The market scheme resolves to an installed store app. If none is installed,
                // startActivity throws ActivityNotFoundException.
                playStoreIntent.setData(Uri.parse("market://details?id=" + pkg));
                context.startActivity(playStoreIntent);

                sendUpdateEventToAnalytics("Update", context);

            } else if (reqCode == 4) {
                //notification dismissed
                sendUpdateEventToAnalytics("Delete", context);
            }
        }

        /**
         * Uses the same cast-and-swallow pattern as the show event, with action Click and the
         * pressed button's label.
         */
        private void sendUpdateEventToAnalytics(String s, Context context) {
            try {
                // Get tracker.
                Tracker mTracker = ((PelmeRenApplication) context.getApplicationContext()).getTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UpdateDetected")
                        .setAction("Click")
                        .setLabel(s)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
