/*
 * Polls the server endpoint in the background until it answers with HTTP 200, then marks the
 * server reachable through ConnectionHelper and stops itself. onStartCommand stops at once when
 * ConnectionHelper reports no internet connection. Otherwise it flags the server unreachable and
 * schedules the first check. startMonitoring posts a delayed runnable on the handler, and that
 * runnable launches an AsyncTask which connects off the main thread. The task's onPostExecute
 * either calls stop or reschedules with the loop counter raised by one. The destroyed flag and the
 * callback removal in onDestroy end the chain once the service is destroyed.
 */
package com.pelmeren.services;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ConnectionHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerReachabilityService extends Service {

    private static final String LOGTAG = "S.R.Service";

    /**
     * Upper bound on tries: counters 0 to 49 each get a check, and each check waits 20 seconds
     * first. The polling therefore lasts at least 50 × 20 = 1000 seconds before giving up.
     */
    private static final int MAX_LOOPS = 50;
    private static final int DELAY_BETWEEN_LOOPS = 20; // seconds
    /**
     * Used only as the connect timeout, multiplied by 1000 to get milliseconds.
     */
    private static final int CONNECTION_TIMEOUT = 2; // seconds

    private Handler handler;
    /**
     * Set in onDestroy and checked by startMonitoring, so a check that completes after destruction
     * schedules no further try.
     */
    private boolean destroyed;

    public ServerReachabilityService() {
        PcbLog.d(LOGTAG, "new instance created.");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PcbLog.d(LOGTAG, "onBind()");
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        PcbLog.d(LOGTAG, "unbinded.");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PcbLog.d(LOGTAG, "created.");
        handler = new Handler();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        PcbLog.d(LOGTAG, "start command");
        ConnectionHelper ch = ConnectionHelper.newInstance(getBaseContext());
        if (!ch.hasInternetConnection()) {
            PcbLog.d(LOGTAG, "NO Internet connection, stopping service NOW !");
            stopSelf();
            return result;
        }
        // Marked unreachable before polling begins; stop() sets it back to true.
        ch.setServerReachable(false);
        // The no-arg Handler made in onCreate() binds to that thread's Looper, the main thread,
        // so every scheduled check is posted there.
        startMonitoring(handler, 0);
        return result;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        PcbLog.d(LOGTAG, "destroyed");
    }

    /**
     * Each call schedules at most one check, delayed by DELAY_BETWEEN_LOOPS, so even the first try
     * waits 20 seconds. Once the counter reaches MAX_LOOPS, stop(..., false) ends polling instead.
     */
    private void startMonitoring(final Handler handler, final int loopCounter) {
        if (destroyed) {
            return;
        }
        if (loopCounter >= MAX_LOOPS) {
            stop(loopCounter, false);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PcbLog.d(LOGTAG, "accessing server (try:" + loopCounter + ")");
                checkMyServerAccessibility(handler, loopCounter);
            }

        }, DELAY_BETWEEN_LOOPS * 1000);
    }


    /**
     * Ends polling for both outcomes. status is only logged; the helper is set reachable and
     * isOnline() is called on it before the service stops itself.
     */
    private void stop(int loops, boolean status) {
        PcbLog.d(LOGTAG, "exiting service [loops:" + loops + "]  [serverAccessible:" + status + "]");
        ConnectionHelper.getInstance().setServerReachable(true);
        ConnectionHelper.getInstance().isOnline();
        stopSelf();
    }

    private void checkMyServerAccessibility(final Handler handler, final int loopCounter) {

        // The network call runs on a worker thread in doInBackground. onPostExecute runs on the
        // main thread, where the handler also posts, so startMonitoring and stop are always called
        // from that one thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                HttpURLConnection urlc = null;
                try {
                    PcbLog.d(LOGTAG, "Connecting to https://app.server.example/api/ ...");
                    URL url = new URL(endpoint("https://app.server.example/api/"));
                    urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
                    urlc.connect();
                    // Only status 200 counts as success. Any other code, or an IOException such as
                    // a connect timeout, counts as a failed try.
                    if (urlc.getResponseCode() == 200) {
                        PcbLog.d(LOGTAG, "SUCCESS !");
                        return true;
                    } else {
                        PcbLog.d(LOGTAG, "FAILED !");
                        return false;
                    }
                } catch (IOException e) {
                    PcbLog.d(LOGTAG, "FAILED !");
                    return false;
                } finally {
                    // Running disconnect in finally releases the connection on every path,
                    // including the returns from inside the try.
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // The Boolean is unboxed here; every path of doInBackground returns a non-null
                // value.
                if (success) {
                    stop(loopCounter, true);
                } else {
                    // On a failed try the next one is scheduled. For example, when try 49 fails,
                    // startMonitoring(handler, 50) calls stop instead of posting again.
                    startMonitoring(handler, loopCounter + 1);
                }
            }
        }.execute();
    }
}
