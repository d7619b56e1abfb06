/*
 * Stand-in for the entry point of play-services-auth, which is not served in the 8.4.0 line of Play
 * services that the app uses. There is no Google sign-in service on this machine: the sign-in client
 * never connects (SERVICE_MISSING goes to the app's connection-failed listener) and a sign-in result
 * is a failure.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class Auth {

    private static final Status NO_SERVICE = new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google sign-in is not available");

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API",
            new Api.zza<SignInClient, GoogleSignInOptions>() {
                @Override
                public SignInClient zza(Context context, Looper looper, zzf settings, GoogleSignInOptions options,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new SignInClient();
                }
            }, new Api.zzc<SignInClient>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // This stub builds a bare action intent with no target, unlike the library, whose
            // intent opens the Play services sign-in screen.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // The data argument is ignored, and every result is a failure with NO_SERVICE, whereas
            // the library reads the status and account from the intent's extras.
            return new GoogleSignInResult(null, NO_SERVICE);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>() {
                @Override
                public Status await() {
                    return NO_SERVICE;
                }

                @Override
                public Status await(long time, TimeUnit unit) {
                    return NO_SERVICE;
                }

                @Override
                public void cancel() {
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void setResultCallback(ResultCallback<? super Status> callback) {
                    // The callback runs at once on the calling thread with NO_SERVICE. The library
                    // delivers the sign-out status later, once the request completes.
                    callback.onResult(NO_SERVICE);
                }

                @Override
                public void setResultCallback(ResultCallback<? super Status> callback, long time, TimeUnit unit) {
                    // The timeout is ignored here, and the callback gets NO_SERVICE at once.
                    callback.onResult(NO_SERVICE);
                }
            };
        }
    };

    private Auth() {
    }

    /** The sign-in client: it can't reach a Google service, so each connection attempt fails. */
    private static final class SignInClient implements Api.zzb {
        @Override
        public void zza(GoogleApiClient.zza connectionCallback) {
            // Each connect reports SERVICE_MISSING at once, whereas the library's client binds to
            // Play services.
            connectionCallback.zza(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
