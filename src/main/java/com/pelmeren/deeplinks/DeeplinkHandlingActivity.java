/*
 * Splash-screen activity that reads a Firebase Dynamic Link from the launching intent and then
 * starts the app through AppInitializer, passing the link's path when there is one. Before the
 * lookup it checks Google Play Services and, if the problem can be fixed by the user, shows the
 * error dialog. Three callbacks can each trigger startup: link success, link failure and the
 * dialog being dismissed. The shared startupCalled flag lets only the first of these run startup.
 */
package com.pelmeren.deeplinks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.startup.AppInitializer;
import com.evlevo.droidpcb.R;

/**
 * Activity  handling deeplinking intents etc.
 */

public class DeeplinkHandlingActivity extends AppCompatActivity {

    public static final String LOGTAG = "DeeplinkHandlingActivity";
    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Guards against starting the app twice, since the link callbacks and the dialog dismissal can
     * all fire.
     */
    private boolean startupCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handleDeeplinking();
    }

    private void handleDeeplinking() {
        // Showing the dialog does not block, so the link lookup begins at once, even while the
        // dialog is open.
        checkPlayServices();

        // Passing this activity ties the listeners to its lifecycle, so they are removed when it
        // stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        String shareLink = null;
                        // Null data means the intent carried no dynamic link, so startup receives
                        // a null shareLink.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // Only the path is forwarded: a link whose path is /share/abc passes
                            // "/share/abc" and drops the host and query.
                            shareLink = deepLink.getPath();
                            PcbLog.d(LOGTAG, "uri: " + deepLink + "  path: " + shareLink);
                        }
                        if (!startupCalled) {
                            startupCalled = true;
                            AppInitializer.getInstance().startup(DeeplinkHandlingActivity.this, shareLink);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        PcbLog.e(LOGTAG, "getDynamicLink:onFailure", e);
                        if (!startupCalled) {
                            startupCalled = true;
                            // On failure the app still starts, using the overload that takes no
                            // link.
                            AppInitializer.getInstance().startup(DeeplinkHandlingActivity.this);
                        }
                    }
                });
    }

    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // If the error can't be fixed by the user, no dialog is shown and startup waits on the
            // link lookup alone.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        PcbLog.d(LOGTAG, "onCancel!");
                    }
                });
                // Dismiss also fires after a cancel, so startup runs (if not yet started)
                // whichever way the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // need to start the app anyway...
                        PcbLog.d(LOGTAG, "onDismiss!");
                        // If a link callback has already started the app, closing the dialog does
                        // nothing more.
                        if (!startupCalled) {
                            startupCalled = true;
                            AppInitializer.getInstance().startup(DeeplinkHandlingActivity.this);
                        }
                    }
                });
                dialog.show();
            }
        }
    }
}
