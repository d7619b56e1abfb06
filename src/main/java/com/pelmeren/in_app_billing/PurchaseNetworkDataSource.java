/*
 * Sends purchase data to the shop backend over a Retrofit client that the constructor builds once
 * and stores in mPurchaseApi, which both request methods share. Each request method first checks
 * connectivity and returns null when offline, then makes a blocking call. A RetrofitError goes to
 * DefaultErrorHandler, and the 401 callback tries an automatic re-login; if that succeeds, the
 * same request is sent once more. Because the calls block, callers run them off the main thread,
 * as PurchaseRepository does with an AsyncTask.
 */
package com.pelmeren.in_app_billing;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.CustomProfileConverter;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.NetworkUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class PurchaseNetworkDataSource {

    private static final String LOGTAG = "PurchaseNetworkDataSource";

    /**
     * Retrofit interface proxy, created in the constructor and used by every request, retries
     * included.
     */
    PurchaseApi mPurchaseApi;

    public PurchaseNetworkDataSource() {
        String purchaseApiBaseUrl = endpoint("https://app.shop.example/api/");
        PcbLog.d(LOGTAG, "creating PURCHASE retrofit api with base url: " + purchaseApiBaseUrl);
        // Dates in responses are parsed with this pattern, which expects a space between date and
        // time and another before the zone offset.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z")
                .create();

        // default certificate validation
        OkHttpClient okHttpClient = new OkHttpClient();
        // Connecting may take up to 25 seconds and each read up to 15 seconds before the call
        // fails with a RetrofitError, which is then handled below.
        okHttpClient.setConnectTimeout(25, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);

        // With log level NONE, request and response bodies, purchase tokens among them, are not
        // logged. The NetworkUtil interceptor is applied to every request, and
        // CustomProfileConverter wraps the Gson above.
        mPurchaseApi = new RestAdapter.Builder()
                .setEndpoint(purchaseApiBaseUrl)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(NetworkUtil.getRequestInterceptor())
                .setConverter(new CustomProfileConverter(gson))
                .setClient(new OkClient(okHttpClient))
                .build()
                .create(PurchaseApi.class);
    }
    /**
     * Returns the server response, which may itself carry an error object. It returns null when
     * offline, when the request fails and no retry is granted, or on any other exception, and the
     * caller treats null as the server being unreachable.
     */
    public BasePcbResponse<Object> publishPurchase(final PcbPurchase purchase) {
        if (!ConnectionHelper.getInstance().isOnline()) {
            return null;
        }

        // The four purchase fields are sent as a string map; a null field is still put in the map.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", purchase.getDeviceId());
        params.put("id", purchase.getId());
        params.put("token", purchase.getToken());
        params.put("type", purchase.getType());

        try {
            BasePcbResponse<Object> basePcbResponse = mPurchaseApi.publish(params);
            // A server-side error is only logged here, and the response is returned unchanged so
            // the caller can inspect its status.
            if (basePcbResponse.getError() != null) {
                PcbLog.d("ERROR", basePcbResponse.getError().getMessage());
            }
            return basePcbResponse;
        } catch (RetrofitError re) {
            // handle reports whether to retry. These callbacks grant a retry only after a 401
            // followed by a successful re-login; any other status is logged and refused.
            boolean retryTheRequest = DefaultErrorHandler.getInstance().handle(re, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // retry only if re-login succeeded
                    if (AutoLogin.getInstance().checkLogin()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    PcbLog.d(LOGTAG, "other unsupported status error: " + statusCode);
                    return false;
                }
            });
            if (retryTheRequest) {
                // Only one retry is made, and it sends the same params map.
                return mPurchaseApi.publish(params);
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }
        return null;
    }

    /** WORKS: returns null in case of connection error */
    public Boolean purchaseFreeLib(final String productId) {
        if (!ConnectionHelper.getInstance().isOnline()) {
            return null;
        }

        try {
            BasePcbResponse<Object> basePcbResponse = mPurchaseApi.purchaseFreeLib(productId);
            // A response without an error object counts as success (TRUE). Any error object gives
            // FALSE, whatever its status.
            return basePcbResponse.getError() == null ? Boolean.TRUE : Boolean.FALSE;
        } catch (RetrofitError re) {
            // Uses the same retry policy as publishPurchase: one more attempt, and only after a
            // 401 followed by a successful automatic login.
            boolean retryTheRequest = DefaultErrorHandler.getInstance().handle(re, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // retry only if re-login succeeded
                    if (AutoLogin.getInstance().checkLogin()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    PcbLog.d(LOGTAG, "other unsupported status error: " + statusCode);
                    return false;
                }
            });
            if (retryTheRequest) {
                BasePcbResponse<Object> basePcbResponse = mPurchaseApi.purchaseFreeLib(productId);
                return basePcbResponse.getError() == null ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch (Exception e) {
            // Any non-Retrofit exception is logged and ends in null, the same result as being
            // offline.
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }
        return null;
    }
}
