package com.pelmeren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.services.ServerReachabilityService;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Provide helper methods for determining connection state - Internet connection, PelmeRen server connection etc.
 * <p/>
 * <b>Connection to PelmeRen server</b>
 * <p/>
 * Server reachability is tracked by a flag which is updated by:
 * - {@link ServerReachabilityService}
 * + {@link #isOnline()} method can be used for checking it
 * <p/>
 */
public class ConnectionHelper {

    /**
     * Tag used for every debug log line from this class.
     */
    private static final String LOGTAG = "ConnectionHelper";

    /**
     * Null until newInstance runs, so getInstance returns null before that first call.
     */
    private static ConnectionHelper ourInstance;

    private Context context;

    /**
     * Flag indicates that server is accessible or not - updated via {@link #setServerReachable(boolean)}
     */
    private boolean isServerReachable = true;

    /**
     * Date of latest synchronization with the server of PelmeRen user lib - data are consistent
     */
    private Date lastSyncDate;

    //======================================================================================
    //  SINGLETON
    //======================================================================================
    public static ConnectionHelper newInstance(Context context) {
        // Only the first call constructs; later calls reuse the same instance.
        if(ourInstance == null) {
            ourInstance = new ConnectionHelper(context);
        }
        // Runs on every call, so the most recent caller's context replaces the stored one.
        ourInstance.setContext(context);
        return ourInstance;
    }


    /**
     * Get a connectivity helper instance
     *
     * @return {@link ConnectionHelper}
     */
    public static ConnectionHelper getInstance() {
        // Returns null if newInstance has not been called yet.
        return ourInstance;
    }

    //======================================================================================
    //  CONSTRUCTOR
    //======================================================================================
    /**
     * @param context Context
     */
    private ConnectionHelper(Context context) {
        this.context = context;
        //default is server IS accessble
        SharedPreferencesHelper.newInstance(context);
        // SharedPreferencesHelper must be set up on the line above, because setLastSyncDate writes
        // through its getInstance. With nothing stored, the current time is used, and that value
        // is saved and posted at once.
        setLastSyncDate(SharedPreferencesHelper.getInstance().getDate("last_sync_date", new Date()));
    }

    //======================================================================================
    //  PUBLIC INTERFACE
    //======================================================================================
    /**
     * Determine if network server is reachable.
     *
     * @return boolean <code>true</code> if we can connect to server
     *                 <code>false</code> if connection cannot be established
     */
    public boolean isOnline() {
        // Internet is checked first, so with no network the server flag is never consulted and
        // only CONNECTION_NO_INTERNET is posted.
        if (!hasInternetConnection()) {
            PcbLog.d(LOGTAG, "NO INTERNET CONNECTION, network operations unavailable!");
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.CONNECTION_NO_INTERNET, null, null));
            return false;
        } else {
            // The flag starts true, so this passes until the reachability service reports
            // otherwise.
            if (!isServerReachable) {
                PcbLog.d(LOGTAG, "NETWORK SERVER UNREACHABLE, network operations unavailable!");
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.CONNECTION_NO_SERVER, null, null));
                return false;
            } else {
                // An event is posted on every call, including when the result is unchanged, so
                // frequent polling floods subscribers.
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.CONNECTION_OK, null, null));
                return true;
            }
        }
    }

    /**
     * Make instant network call (non threaded) to check if server is online
     *
     * @return Boolean true if server is online, false if it is offline
     */
    public Boolean isServerOnlineInstantCheck() {
        // Runs on the caller's thread and waits for the ping, so do not call it from the UI
        // thread.
        return AutoLogin.getInstance().ping();
    }

    /**
     * Launch the service monitoring server reachability, unless it is already running.
     */
    public void startService() {
        // Skips the start when a matching service is already running, so repeated calls do not
        // issue repeated start requests.
        if(!isReachabilityServiceRuning()) {
            PcbLog.d(LOGTAG, "starting " + "S.R.Service " + "for monitoring server state");
            Intent intentServerAccesibilityMonitor = new Intent(context, ServerReachabilityService.class);
            context.startService(intentServerAccesibilityMonitor);
        }
    }

    /**
     * Determine if the device is connected to the internet.
     *
     * @return <code>true</code> if and only if an active network is connected or connecting
     */
    public boolean hasInternetConnection() {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so the first request can still
        // fail.
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        if (!isConnected) {
            PcbLog.d(LOGTAG, "NO NETWORK connection. EXITING...");
        }
        return isConnected;
    }

    //======================================================================================
    //  GETTER / SETTER
    //======================================================================================
    /**
     * Get the information if server is reachable
     *
     * @return boolean <code>true</code> is server is reachable
     */
    public synchronized boolean isServerReachable() {
        return isServerReachable;
    }


    /**
     * Setter for server reachability state
     *
     * @param isServerReachable this will be set to the server reachability flag
     */
    public synchronized void setServerReachable(boolean isServerReachable) {
        PcbLog.d(LOGTAG, "setting server accessibility to " + isServerReachable);
        this.isServerReachable = isServerReachable;
    }

    /**
     * Determine if the reachability service is running
     *
     * @return <code>true</code> if the service is running else <code>false</code>
     */
    public boolean isReachabilityServiceRuning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list, so a match is never cut off by a limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name only.
            if (ServerReachabilityService.class.getName().equals(service.service.getClassName())) {
                PcbLog.d(LOGTAG, "isReachabilityServiceRuning: true");
                return true;
            }
        }
        PcbLog.d(LOGTAG, "isReachabilityServiceRuning: false");
        return false;
    }

    /**
     * Get last sync Date
     *
     * Date of latest synchronization with the server of PelmeRen user lib - data are consistent
     * @return Date
     */
    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    /**
     * Set last sync date
     *
     * @param lastSyncDate Date
     */
    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
        //sync date is posted and saved
        SharedPreferencesHelper.getInstance().setDate("last_sync_date", lastSyncDate);
        // Posts even when the date is the same as the old one or is null.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.LAST_SYNC_DATE_UPDATED, null, lastSyncDate));
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
