/*
 * Decides whether a logged-in user must be sent to a purchase page and, if so, starts the
 * purchase. needRedirectToPurchase returns true only when this build is not the free-mood app and
 * the user registered with Google, registered with the ugly app and still holds the free bundle.
 * startPurchase polls in the background until in-app billing setup reports finished or about two
 * seconds pass. It then launches the subscription on the main thread. A failed launch calls
 * finishedPurchaseWithFailed, which logs out through the stored activity.
 */
package com.pelmeren.util.ugly_app;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelmeren.in_app_billing.InAppPurchase;
import com.pelmeren.in_app_billing.PurchaseSKU;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserBundle;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.PelmeRenApplication;

public class UglyAppChecker {

    public static final String LOGTAG = "UglyAppChecker";

    /**
     * Kept so the failure path can log out from the activity that created this checker; that
     * activity must stay usable until the purchase flow ends.
     */
    private Activity activity;


    public UglyAppChecker(Activity activity) {
        this.activity = activity;
    }

    // LOGIC:
    // RETURN FALSE = do normal and skip purchase
    // RETURN TRUE = redirect to purchase page
    public boolean needRedirectToPurchase() {

        PcbLog.d(LOGTAG, "checking if redirection to purchase page should be made...");
        PcbUser pcbUser = LoginDataHolder.getInstance().getPcbUser();
        if(pcbUser == null) {
            return false;
            } else {
            // Inverted flag: in the free-mood app this is false, so no user is ever redirected
            // there.
            boolean isUglyApp = !PelmeRenApplication.getInstance().isFreeMoodApp();
            boolean regWithGoogle = pcbUser.getRegWithGoogle();
            boolean regWithUglyApp = pcbUser.getRegWithUglyApp();
            boolean isFreeBundle;
            if(pcbUser.isFreeBundle() == null) {
                // no free flag available, decide by bundle id
                isFreeBundle = findProperFreeStateById(pcbUser);
            } else {
                isFreeBundle = pcbUser.isFreeBundle();
            }
            // All four must hold; for example, a free user registered with Google but running the
            // free-mood app gets false and continues normally.
            if(isUglyApp && regWithGoogle && regWithUglyApp && isFreeBundle) {
                PcbLog.d(LOGTAG, "isUgly app, isReg by google, is reg by ugly app and user is still free. REDIRECTING TO PURCHASE.");
                return true; // RETURN TRUE = redirect to purchase page
            }
        }

        PcbLog.d(LOGTAG, "DON'T redirecting to PURCHASE, continuing normal application starting flow...");

        return false;
    }

    private boolean findProperFreeStateById(PcbUser pcbUser) {
        return pcbUser.getBundleId()==UserBundle.FREE_BUNDLE_ID;
    }


    public void startPurchase() {
        PcbLog.d(LOGTAG, "starting PURCHASE flow ...");

        PcbLog.d(LOGTAG, "launching inapp flow ...");

        PcbLog.d(LOGTAG, "waiting for success ...");
        // wait until inapp setup is finished (at most 20 tries), then start the subscription flow
        new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int counting = 0;

                // Each pass sleeps 100 ms before checking, so the loop ends after at most 20
                // passes, about 2 seconds, even if setup never finishes; onPostExecute runs on the
                // main thread in either case.
                while (true) {
                    counting ++;
                    try {
                        Thread.sleep(100);
                        PcbLog.d(LOGTAG, " -- after loop "+counting);
                    } catch (InterruptedException e) {
                    }

                    if(InAppPurchase.getInstance().isSetupFinished()) {
                        break;
                    }

                    if(counting == 20) {
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                PcbLog.d(LOGTAG, "waiting finished [finished:" + InAppPurchase.getInstance().isSetupFinished()+ "] [success:" + InAppPurchase.getInstance().isSetupSuccess() + "]");
                try {
                    // UglyAppChecker.this refers to the enclosing checker, not the anonymous task;
                    // the launch is attempted whatever the setup state logged above.
                    InAppPurchase.getInstance().launchUglySubscription(PurchaseSKU.SKU_PRO, UglyAppChecker.this);
                } catch (Exception e) {
                    // inapp may still not be ready here, handle it like a failed purchase
                    finishedPurchaseWithFailed();
                }

            }
        }.execute();



    }


    public void finishedPurchaseWithFailed() {

        PcbLog.d(LOGTAG, "PURCHASE flow finished with status FAILED.");
        // Uses the activity given at construction for the logout and the move to login.
        ProfileRepository.getInstance().doLogoutAndStartLogin(activity, true);

    }

    public void finishedPurchaseWithOk() {


    }



}
