package com.pelmeren.in_app_billing;

import android.app.Activity;
import android.widget.Toast;

import com.evlevo.droidpcb.R;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.IabException;
import com.pelmeren.util.IabHelper;
import com.pelmeren.util.IabResult;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.Purchase;
import com.pelmeren.util.ugly_app.UglyAppChecker;

/**
 * Singleton around the billing helper of the screen that sells: sets the helper up, reads the
 * owned remove-ads item, launches subscriptions and library purchases, and hands a completed
 * purchase to the server for validation.
 * Until a screen makes its own instance there is one without a helper (getmHelper() is null).
 */
public class InAppPurchase {
    public static final String LOGTAG = "InAppPurchase";

    static final int RC_REQUEST = 10001;

    /** PcbPurchase type of a library bought as a product; any other type is a subscription. */
    static final String TYPE_PRODUCT = "product";
    static final String TYPE_SUBSCRIPTION = "subscription";

    private static InAppPurchase ourInstance = new InAppPurchase(null);

    private Activity activity;
    private IabHelper mHelper;
    private boolean setupFinished = false;
    private boolean setupSuccess = false;

    private InAppPurchase(Activity activity) {
        this.activity = activity;
    }

    public static InAppPurchase newInstance(Activity activity) {
        ourInstance = new InAppPurchase(activity);
        return ourInstance;
    }

    public static InAppPurchase getInstance() {
        return ourInstance;
    }

    /**
     * Sets the billing helper up; once it is, reads whether the remove-ads item is owned.
     */
    public void startUp() {
        mHelper = new IabHelper(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                PcbLog.d(LOGTAG, "setup finished: " + result);
                setupSuccess = result.isSuccess();
                setupFinished = true;
                if (setupSuccess && mHelper != null) {
                    queryRemoveAds();
                }
            }
        });
    }

    private void queryRemoveAds() {
        try {
            boolean owned = false;
            for (Purchase p : mHelper.queryPurchases(IabHelper.ITEM_TYPE_INAPP)) {
                if (PurchaseHelper.ITEM_REMOVE_ADS.equals(p.getSku())) {
                    owned = true;
                }
            }
            PurchaseHelper.setRemoveAdsOwned(owned);
        } catch (IabException e) {
            PcbLog.e(LOGTAG, "can't query owned items", e);
        }
    }

    public void launchSubscription(PurchaseSKU sku) {
        launch(sku.getId(), IabHelper.ITEM_TYPE_SUBS, null);
    }

    /**
     * Subscription of the start-up redirect: the checker learns whether it was bought.
     */
    public void launchUglySubscription(PurchaseSKU sku, UglyAppChecker checker) {
        launch(sku.getId(), IabHelper.ITEM_TYPE_SUBS, checker);
    }

    /** Buys a library by its play product id. */
    public void launchPurchase(String productId) {
        launch(productId, IabHelper.ITEM_TYPE_INAPP, null);
    }

    /**
     * Throws IllegalStateException while the helper is not set up; callers treat that as a
     * failed purchase.
     */
    private void launch(String sku, final String itemType, final UglyAppChecker checker) {
        if (mHelper == null || !setupSuccess) {
            throw new IllegalStateException("in-app billing is not set up");
        }
        PcbLog.d(LOGTAG, "launching purchase flow: " + sku);
        mHelper.launchPurchaseFlow(sku, itemType, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                PcbLog.d(LOGTAG, "purchase finished: " + result);
                if (result.isFailure() || purchase == null) {
                    if (activity != null) {
                        Toast.makeText(activity, activity.getString(R.string.err_purchase_flow_failed), Toast.LENGTH_LONG).show();
                    }
                    if (checker != null) {
                        checker.finishedPurchaseWithFailed();
                    }
                    return;
                }
                onPurchased(purchase, itemType);
                if (checker != null) {
                    checker.finishedPurchaseWithOk();
                }
            }
        });
    }

    /**
     * Sends the purchase to the server, which validates it and updates the user's bundle or
     * libraries.
     */
    private void onPurchased(Purchase purchase, String itemType) {
        String type = IabHelper.ITEM_TYPE_INAPP.equals(itemType) ? TYPE_PRODUCT : TYPE_SUBSCRIPTION;
        PcbPurchase p = new PcbPurchase(purchase.getSku(), purchase.getToken(), type,
                LoginDataHolder.getInstance().getDeviceId());
        PurchaseHelper helper = PurchaseHelper.getInstance();
        if (helper == null) {
            helper = PurchaseHelper.newInstance(activity);
        }
        helper.onSubscriptionSuccessfull(p);
    }

    public boolean isSetupFinished() {
        return setupFinished;
    }

    public boolean isSetupSuccess() {
        return setupSuccess;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void destroy() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        activity = null;
    }
}
