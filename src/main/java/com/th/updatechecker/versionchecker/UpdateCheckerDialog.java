package com.th.updatechecker.versionchecker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.th.updatechecker.apkinfochecker.ApkInfo;
import com.th.updatechecker.apkinfochecker.ApkSoftwareVersion;
import com.th.updatechecker.utils.ApkData;

import java.util.regex.Pattern;

import retrofit.RetrofitError;

/**
 * Checks the store version and, if it is newer than the installed one, shows an AlertDialog with
 * Update, Cancel and Never-show-again buttons. Instances are created only through
 * UpdateCheckerDialogBuilder.
 */
public class UpdateCheckerDialog {

    /**
     * Static, so it is shared by every instance and holds the version from the most recent check.
     * refreshString reads it when filling placeholders.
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
    private UpdateCheckerDialog(UpdateCheckerDialogBuilder builder) {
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
        return ApkSoftwareVersion.getActualApkVersionAsString(c);
    }


    /**
     * commit() writes synchronously, so the flag is stored before the click handler returns.
     * UpdateCheckerNotification uses the same key in the same preferences, so opting out in either
     * one stops both.
     */
    private static void setNeverShowAgain(Context c, boolean neverAgain) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        prefs.edit().putBoolean("UPDATECHECKER_NEVER_SHOW_AGAIN", neverAgain).commit();
    }


    /**
     * Defaults to false, so the check runs until the user opts out.
     */
    private static boolean isNeverShowAgain(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("UPDATECHECKER_NEVER_SHOW_AGAIN", false);
    }


    /**
     * Show the Dialog that fills all custom variables sent with the place-holders.
     * <p/>
     * It checks for isNeverShowAgain() before showing the dialog
     */
    public void show() {

        //at first, check if the dialog may be shown at all.
        boolean showing = isNeverShowAgain(c);

        //not disabled in preferences, so the user wants to see the dialog
        if (!showing) {
            //new VersionChecker with callback
            new VersionChecker(c, packagename, new VersionCheckerCallback() {
                // Runs only when the store version is newer. Building an AlertDialog needs c to be
                // a context that can host a window, such as an Activity.
                @Override
                public void isNewer(ApkInfo apkinfo) {
                    // Must be set before refreshString is called below, because both the title and
                    // the message substitute this value.
                    googlePlayVersion = apkinfo.getSoftwareVersion().toString();

                    //create the dialog builder
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

                    // set title, message and listeners
                    alertDialogBuilder.setTitle(refreshString(title));
                    // Each call replaces the tokens independently, so a token may appear in the
                    // title, the message, or both.
                    alertDialogBuilder.setMessage(refreshString(message));
                    alertDialogBuilder
                            .setPositiveButton("Update",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A supplied callback replaces the default action
                                            // completely. Only without a callback does the store
                                            // page open.
                                            if (cb != null) {
                                                cb.onPositiveButtonPressed();
                                            } else {
                                                //fallback launch google play desired application page.
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // Uses the builder's packagename, which may name a
                                                // package other than the running app.
                                                intent.setData(Uri.parse("market://details?id=" + packagename));
                                                c.startActivity(intent);
                                            }
                                        }
                                    })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel stores nothing, so the next show() checks again.
                                    if (cb != null) {
                                        cb.onNegativeButtonPressed();
                                    }
                                }
                            })
                            .setNeutralButton("Never show again", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (cb != null) {
                                        cb.onNeverShowAgainPressed();
                                    }
                                    // The flag is stored after the callback runs, whether or not a
                                    // callback was set.
                                    setNeverShowAgain(c, true);
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }

                // Records the store version but shows nothing.
                @Override
                public void isOlder(ApkInfo apkinfo) {
                    googlePlayVersion = apkinfo.getSoftwareVersion().toString();
                }

                // Network and HTTP errors are ignored, so no dialog appears.
                @Override
                public void onInfoFailure(RetrofitError r) {

                }
            });
        }
    }


    /**
     * Replaces only the store-version and installed-version tokens. Other ApkData tokens are left
     * as typed. Example: "Version: " + GOOGLE_PLAY_UPDATE_VERSION becomes "Version: 2.10.3".
     */
    private String refreshString(String refreshableString) {
        // Pattern.quote is needed because the tokens contain $, which a regular expression would
        // read as an end anchor.
        String returnString = refreshableString.replaceAll(Pattern.quote(ApkData.GOOGLE_PLAY_UPDATE_VERSION), googlePlayVersion);
        return returnString.replaceAll(Pattern.quote(ApkData.ACTUAL_VERSION), getActualVersion(c));

    }


    /**
     * Builder class for the UpdateCheckerDialog class
     */
    public static class UpdateCheckerDialogBuilder {
        //default values for title, message, packagename
        private String message = "Version: " + ApkData.GOOGLE_PLAY_UPDATE_VERSION;
        /**
         * Default title. The default message shows only the store version.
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
            // By default the app checks its own package. setPackageName can point the check
            // elsewhere.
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
         * @return  the currently assigned instance that implements the UpdateCheckerDialogCallback interface.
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
         * Finally, build the UpdateCheckerDialog instance.
         *
         * @return the UpdateCheckerDialog instance.
         */
        public UpdateCheckerDialog build() {
            // Copies the builder's current values, so setters called after build() do not affect
            // the returned instance.
            return new UpdateCheckerDialog(this);
        }

    }
}
