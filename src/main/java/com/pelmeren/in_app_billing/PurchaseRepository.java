/*
 * Keeps one shared repository that turns a completed purchase into backend calls and app-wide
 * events. onSubscriptionPurchased publishes the purchase on a background thread and refreshes the
 * user profile for non-"product" purchases. Back on the main thread it posts EventBus messages. If
 * no response came back, it posts only a server-unreachable event. Otherwise it posts a validation
 * error when the server reports that status, then either a user-updated event or a cloud-library
 * reload. newInstance must run before getInstance, which otherwise returns null.
 */
package com.pelmeren.in_app_billing;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import org.greenrobot.eventbus.EventBus;

public class PurchaseRepository {
    public static final String LOGATG = "PurchaseRepository";

    private PurchaseNetworkDataSource mPurchaseNetworkDataSource;

    /**
     * Single shared instance. Later newInstance calls swap the held Context instead of rebuilding
     * the network client.
     */
    private static PurchaseRepository ourInstance = null;
    private Context context;

    /**
     * The first call builds the instance and its network client. Every later call only replaces
     * the stored context.
     */
    public static PurchaseRepository newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new PurchaseRepository(context);
        } else {
            ourInstance.setContext(context);
        }
        return ourInstance;
    }

    /**
     * Returns null until newInstance has run.
     */
    public static PurchaseRepository getInstance() {
        return ourInstance;
    }

    private PurchaseRepository(Context context) {
        this.context = context;
        mPurchaseNetworkDataSource = new PurchaseNetworkDataSource();
    }

    public void onSubscriptionPurchased(final PcbPurchase purchase) {
        // The blocking network call runs in doInBackground, and the event posts run in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, BasePcbResponse<Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                PcbLog.d(LOGATG, "started on UI");
            }

            @Override
            protected BasePcbResponse<Object> doInBackground(Void... param) {
                PcbLog.d(LOGATG, "started on BG");

                // BG
                BasePcbResponse<Object> response = mPurchaseNetworkDataSource.publishPurchase(purchase);

                // Any type other than the exact string "product", null included, is treated as a
                // subscription.
                if (!"product".equals(purchase.getType())) {
                    // THIS SHOULD BE CALLED ONLY if it IS A SUBS PURCHASE
                    PcbLog.d(LOGATG, "subscription bundle: downloading user from network ...");
                    ProfileRepository.getInstance().reloadUserFromNetworkAndUpdateLocalAndLoginDataHolder();
                }

                PcbLog.d(LOGATG, "finished on BG");
                return response;
            }

            @Override
            protected void onPostExecute(BasePcbResponse<Object> response) {
                super.onPostExecute(response);
                // With no response, only the unreachable event is posted; neither the user-updated
                // event nor the library reload happens.
                if (response == null) {
                    EventBus.getDefault().post(
                            new SimpleEventMessage(
                                    SimpleEventMessage.Types.GOOGLE_VALIDATION_SERVER_UNREACHABLE,
                                    null,
                                    null));
                    return;
                }

                PcbLog.d(LOGATG, "response: " + response);

                // Only the validation-failed status raises an event. Other server errors fall
                // through to the steps below.
                if (response != null && response.getError() != null
                        && ErrorConstant.GOOGLE_VALIDATION_FAILED_ERRORCODE.equals(response.getError().getStatus())) {
                    EventBus.getDefault().post(
                            new SimpleEventMessage(
                                    SimpleEventMessage.Types.GOOGLE_VALIDATION_ERROR,
                                    null,
                                    response.getError()
                            ));
                }

                // THIS SHOULD BE CALLED ONLY if it IS A SUBS PURCHASE
                if (!"product".equals(purchase.getType())) {
                    // this will force a profile refresh (menu icon, add pages etc)
                    PcbLog.d(LOGATG, "subscription bundle: user downloaded, updating UI ...");
                    // The profile was already reloaded in doInBackground, so listeners see fresh
                    // user data when they react to this event.
                    EventBus.getDefault().post(new SimpleEventMessage(
                            SimpleEventMessage.Types.USER_UPDATED, null, null
                    ));
                } else {
                    PcbLog.d(LOGATG, "reloading CLOUD libs ...");
                    // For product purchases, the cloud library list is reloaded instead of the
                    // profile.
                    SmartLibraryLoaderV2.getInstance().loadLibraries(LibraryModel.Type.CLOUD);
                }

                PcbLog.d(LOGATG, "finisehd on UI");
            }
        }.execute();
    }

    /** WORKS: returns null in case of connection error */
    public Boolean purchaseFreeLib(String productId) {
        // Blocks on the network, so it is called off the main thread. The result has the same
        // three values as the data source method.
        return mPurchaseNetworkDataSource.purchaseFreeLib(productId);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
