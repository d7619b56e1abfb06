/*
 * Singleton that sorts Retrofit failures. A network-kind error is logged, may mark the server
 * unreachable and start the connection service, is posted on the default EventBus, is passed to
 * the network callback, and returns false. Any other error goes to the StatusErrors callback, and
 * the handler returns that callback's boolean: 401 goes to on401, any other status to onOther, and
 * a missing response to onOther with 999. A static helper shows a long toast for failures with no
 * connection or no server.
 */
package com.pelmeren.menu.base;

import android.content.Context;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

public class DefaultErrorHandler {
    private static final String LOGTAG = "DefaultErrorHandler";

    private static DefaultErrorHandler ourInstance = new DefaultErrorHandler();

    public static void handleNoInternetOrNoServerErrorOnUI(Context context){
        if (context == null) {
            // Returns without a toast when the context is null, since both getString and the toast
            // need one.
            PcbLog.d(LOGTAG, "no context provided for handleNoInternetOrNoServerErrorOnUI(Context " +
                    "context) method. Toast will not be displayed!");
            return;
        }
        Toast.makeText(context, context.getString(R.string.no_net_or_server_error), Toast.LENGTH_LONG).show();
    }

    public static DefaultErrorHandler getInstance() {
        return ourInstance;
    }

    private DefaultErrorHandler() {
    }

    public Boolean handle(RetrofitError error, NetworkErrorCallback networkErrorCallback, StatusErrors statusErrorCallback){
        if (RetrofitError.Kind.NETWORK.equals(error.getKind())) {

            // The logging sits in a try because the cause or response of a network error can be
            // null; a failure there only logs a fixed line.
            try {
                PcbLog.d(LOGTAG, "network error: " + error.getKind().name() +
                        " :: " + error.getCause().getLocalizedMessage());
                PcbLog.d(LOGTAG, error.getResponse().getStatus() + " - " +
                        error.getResponse().getReason() + " - " + error.getResponse().getUrl());
                PcbLog.e(LOGTAG, "ERROR", error);
            } catch (Exception ex) { PcbLog.d(LOGTAG, "network error: ERROR WHILE PRINTING LOG :-)");}

            /**
             * A socket timeout suggests the server is not reachable, so mark it as such and
             * start the connection service.
             */
            if (error.getCause() instanceof SocketTimeoutException) {
                PcbLog.d(LOGTAG, "SOCKET TIMEOUT !");
                ConnectionHelper.getInstance().setServerReachable(false);
                ConnectionHelper.getInstance().startService();
            }
            // These socket failures are logged and sent to Crashlytics but do not change
            // reachability here.
            if (error.getCause() instanceof SocketException) {
                PcbLog.d(LOGTAG, "network error: SocketException wtf???");
                Crashlytics.logException(error);
            }


            // The event carries the RetrofitError for subscribers and is posted whether or not a
            // callback was given.
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.ERROR_NETWORK,
                    null, error));

            //try to notify via callback interface as well
            try {
                // A null callback throws inside the try and is ignored, so callers may pass null.
                networkErrorCallback.onNetworkErrorCallback();
            }
            catch (Exception ex) { }

            return false;
        }

        //server error
        if (error == null || error.getResponse() == null) return statusErrorCallback.onOther(999);
        // Example: a 500 response calls onOther(500), and a 401 calls on401.
        return error.getResponse().getStatus() != 401 ? statusErrorCallback.onOther(error.getResponse().getStatus()) : statusErrorCallback.on401();

    }

    public interface NetworkErrorCallback{
        public void onNetworkErrorCallback();
    };

    /**
     * Implement your error handler for 401 or generic ones and return true for error handled and false for error not handled
     */
    public interface StatusErrors{
        public boolean on401();
        public boolean onOther(Integer status);
    }
}
