/*
 * Keeps a static, most recently created helper bound to an activity, plus a process-wide
 * remove-ads flag, and passes subscription purchases on to PurchaseRepository.
 */
package com.pelmeren.in_app_billing;

import android.app.Activity;

import com.pelmeren.menu.base.PcbLog;

public class PurchaseHelper {
    private final static String LOGTAG = "PurchaseHelper";
    public final static String ITEM_REMOVE_ADS = "pcb_remove_ads_01";
    private static PurchaseHelper ourInstance;
    private static boolean removeAdsOwned = false;
    PurchaseRepository mRepository;

    private Activity context;




    private PurchaseHelper(Activity context) {
        this.context= context;
    }

    /**
     * Each call replaces the stored instance; getInstance returns null until the first call.
     */
    public static PurchaseHelper newInstance(Activity context) {


        PurchaseHelper s = new PurchaseHelper(context);

        ourInstance = s;
        return ourInstance;
    }



    public static PurchaseHelper getInstance() {
        return ourInstance;
    }


    /**
     * forwards a newly generated subscription purchase to the repository
     */
    public void onSubscriptionSuccessfull(PcbPurchase p) {
        // p.toString() runs first, so a null purchase throws here before reaching the repository.
        PcbLog.d(LOGTAG,"new purchase generated: "+p.toString());
        PurchaseRepository.getInstance().onSubscriptionPurchased(p);
    }




    /**
     * Static and separate from any instance, so the flag survives newInstance calls within the
     * process.
     */
    public static boolean isRemoveAdsOwned() {
        return removeAdsOwned;
    }

    public static void setRemoveAdsOwned(boolean removeAdsOwned) {
        PurchaseHelper.removeAdsOwned = removeAdsOwned;
    }
}
