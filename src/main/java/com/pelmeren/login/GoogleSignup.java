/*
 * Runs Google Sign-In for an activity. It first signs out any current Google account so the user
 * is shown the account picker, then starts the sign-in intent with request code RC_SIGN_IN. One
 * instance is shared through getInstance: it is built for the first calling activity, which owns
 * the GoogleApiClient, and it is discarded when that activity is destroyed. Later callers only
 * replace the stored context, which decides where startActivityForResult is called from.
 */
package com.pelmeren.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pelmeren.menu.base.PcbLog;

public class GoogleSignup implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code given to startActivityForResult; the sign-in result comes back to that
     * activity's onActivityResult with this value.
     */
    public static final int RC_SIGN_IN = 100;
    public static final String LOGTAG = "GoogleSignup";

    private AppCompatActivity context;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;

    private static GoogleSignup ourInstance = null;

    /**
     * Only the first call constructs an instance, but every call updates context. A second
     * activity calling this while the first is alive reuses the first activity's client, but the
     * sign-in intent is started from the second activity.
     */
    public static GoogleSignup getInstance(AppCompatActivity context) {
        if (null == ourInstance) {
            PcbLog.d(LOGTAG, "creating new instance...");
            ourInstance = new GoogleSignup(context);
        }
        ourInstance.setContext(context);
        return ourInstance;
    }

    /**
     * Runs once per creating activity; the instance is dropped when that activity is destroyed.
     * enableAutoManage ties the client's connection to that activity's lifecycle and sends
     * unresolved failures to onConnectionFailed.
     */
    private GoogleSignup(final AppCompatActivity context) {
        this.context = context;

        // The callback compares against the constructor's activity, not the context field, so the
        // instance is dropped only when its creator is destroyed, even after setContext has
        // pointed elsewhere.
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == context) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // Clears the singleton only while it still holds this object, so a newer
                    // instance is left untouched.
                    if (ourInstance == GoogleSignup.this) {
                        ourInstance = null;
                    }
                }
            }
        });

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestId()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // connect
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(context,this )
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void processSignup() {
        PcbLog.d(LOGTAG, "process signup");

        // connect is called before the callback is registered; if the client is already connected,
        // GoogleApiClient invokes onConnected immediately on registration, so the flow still
        // proceeds.
        mGoogleApiClient.connect();
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                PcbLog.d(LOGTAG, "connected");
                if(mGoogleApiClient.isConnected()) {
                    PcbLog.d(LOGTAG, "before setting conenction callback to null");
                    // Unregistering makes the callback one-shot, so a later reconnect does not
                    // start another sign-in.
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                    PcbLog.d(LOGTAG, "after setting conenction callback to null");

                    // start signup...
                    // first signout the current google user to let them choose the user
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            if (null == status) {
                                PcbLog.d(LOGTAG, "signout status is null");
                            } else {
                                PcbLog.d(LOGTAG, "signout status:" + status.getStatusMessage());
                            }
                            // The sign-in intent starts only after a successful sign-out, so the
                            // account chooser appears instead of silently reusing the last
                            // account.
                            if (status.isSuccess()) {
                                PcbLog.d(LOGTAG, "signout status success, start intent");
                                startSigninWithIntent();
                            }
                        }
                    });
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                PcbLog.d(LOGTAG, "connection suspended");

            }
        });
    }

    private void startSigninWithIntent() {
        PcbLog.d(LOGTAG, "start signin intent");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Launched from the current context, which setContext may have changed since construction.
        context.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; no sign-in is started and the caller is not notified.
        PcbLog.d(LOGTAG, "connection failed");
    }


    public AppCompatActivity getContext() {
        return context;
    }

    public void setContext(AppCompatActivity context) {
        this.context = context;
    }
}
