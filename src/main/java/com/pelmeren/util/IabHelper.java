/*
 * Wraps the billing service for this app's package. startSetup must succeed first, because
 * launchPurchaseFlow and queryPurchases throw until it has, and dispose ends use for good. A
 * purchase flow records its request code, item type and listener, gets the purchase result from
 * the service and passes it straight to handleActivityResult. That method matches the request
 * code, clears the pending listener and turns the result into an IabResult plus, on success, a
 * parsed Purchase. queryPurchases instead throws IabException on a failing response or an
 * unparsable item.
 */
package com.pelmeren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.pelmeren.menu.base.PcbLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service: set-up, owned items and purchase flows. Results
 * come back as IabResult to the listeners, failures of queries as IabException.
 */
public class IabHelper {
    public static final String LOGTAG = "IabHelper";

    public static final String ITEM_TYPE_INAPP = InAppBillingService.ITEM_TYPE_INAPP;
    public static final String ITEM_TYPE_SUBS = InAppBillingService.ITEM_TYPE_SUBS;

    // response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = InAppBillingService.RESULT_USER_CANCELED;

    // the helper's own codes
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Codes the helper reports for an unusable result, a cancel and an unexpected activity result
     * code.
     */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private InAppBillingService mService;
    private boolean mSetupDone = false;
    /**
     * Once true, every public method except handleActivityResult and dispose throws, and nothing
     * sets it back.
     */
    private boolean mDisposed = false;

    // the purchase flow awaiting its result
    private int mRequestCode;
    private String mPurchasingItemType;
    /**
     * Non-null only while a flow is pending; it also serves as the busy flag that stops a second
     * flow from starting.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // The application context keeps the helper from holding on to an activity.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Connects to the billing service and checks that it supports billing for this app.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        PcbLog.d(LOGTAG, "Starting in-app billing setup.");
        mService = new InAppBillingService();
        int response = mService.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // On failure the service is dropped and mSetupDone stays false, so startSetup may be
            // called again.
            mService = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
            }
            return;
        }
        mSetupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * Starts buying the item. The outcome reaches the listener through handleActivityResult, as
     * the store's purchase screen hands it back.
     */
    public void launchPurchaseFlow(String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        if (mPurchaseListener != null) {
            throw new IllegalStateException("Can't start a purchase flow: another one is in progress.");
        }

        // Support is checked for each item type, because setup only checked in-app items.
        int response = mService.isBillingSupported(mContext.getPackageName(), itemType);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Billing of " + itemType + " is not supported."), null);
            return;
        }

        PcbLog.d(LOGTAG, "Launching purchase flow for " + sku + " (" + itemType + ")");
        // Set before the result is handled, because handleActivityResult ignores any result
        // without a pending listener and a matching request code.
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;

        Intent data = mService.purchase(mContext.getPackageName(), sku, itemType, "");
        // A missing response code counts as OK; any other code becomes RESULT_CANCELED, so
        // BILLING_RESPONSE_RESULT_USER_CANCELED, for example, reaches the listener as
        // IABHELPER_USER_CANCELLED.
        int resultCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The listener is therefore called before launchPurchaseFlow returns.
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the result of a purchase flow and reports it to the flow's listener. Returns false
     * for any other activity result, which the caller then handles itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves a result with another request code, or one arriving with no flow
        // pending, to the caller.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a listener can start the next flow from inside
        // onIabPurchaseFinished without hitting the in-progress check.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }

        int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
            // Without purchase data nothing can be parsed, so this is reported as a bad response
            // even though the service reported success.
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Purchase result without purchase data."), null);
                return true;
            }
            Purchase purchase;
            try {
                // The item type comes from the pending flow, not from the result intent.
                purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
            } catch (JSONException e) {
                PcbLog.e(LOGTAG, "Failed to parse purchase data.", e);
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            PcbLog.d(LOGTAG, "Purchase successful: " + purchase.getSku());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PcbLog.d(LOGTAG, "Purchase canceled, response: " + response);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The items of the given type that the user owns.
     */
    public List<Purchase> queryPurchases(String itemType) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryPurchases");

        Bundle owned = mService.getPurchases(mContext.getPackageName(), itemType);
        int response = owned.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error querying owned items.");
        }
        ArrayList<String> dataList = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        // Both lists are needed, since entry i of each belongs to the same item.
        if (dataList == null || signatureList == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Owned items response without purchase data.");
        }

        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            try {
                purchases.add(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
            } catch (JSONException e) {
                // One unparsable item fails the whole query instead of being skipped; an empty
                // data list gives an empty result.
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing owned item.", e);
            }
        }
        return purchases;
    }

    /**
     * Lets go of the billing service; the helper can't be used afterwards.
     */
    public void dispose() {
        PcbLog.d(LOGTAG, "Disposing.");
        mSetupDone = false;
        mService = null;
        // With the listener gone, a later handleActivityResult returns false instead of calling
        // back.
        mPurchaseListener = null;
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }
}
