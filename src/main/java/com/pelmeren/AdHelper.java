/*
 * Shows or hides one banner ad view depending on whether the logged-in user is flagged for ads and
 * has not bought ad removal. It re-checks this whenever a USER_UPDATED event arrives on the
 * default EventBus. The single shared instance is created lazily by getInstnance(AdView), which
 * also swaps in the view to drive. Because the private constructor registers with the bus, event
 * delivery starts on first creation. If anything throws inside refreshState, it logs the error and
 * posts DO_LOGOUT instead.
 */
package com.pelmeren;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelmeren.in_app_billing.PurchaseHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.eventbus.SimpleEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdHelper {


    public static final String LOGTAG = "AdHelper";

    /**
     * Created once on first getInstnance(AdView) and never reset here, so its bus subscription
     * lasts for the rest of the process.
     */
    private static AdHelper instance;

    /**
     * Null until the first getInstnance(AdView) call, and replaced on every such call.
     */
    private AdView mAdView;


    /**
     * Each call swaps in the passed view even when the instance already exists, so the most recent
     * caller's banner is the one refreshed on user updates.
     */
    public static AdHelper getInstnance(AdView addView) {
        if (instance == null) {
            instance = new AdHelper();
        }
        instance.setmAdView(addView);
        return instance;
    }

    /**
     * Returns null if the view-taking overload has not run yet.
     */
    public static AdHelper getInstnance() {
        return instance;
    }


    private AdHelper() {
        EventBus.getDefault().register(this);
    }


    public void refreshState() {
        try {
            // Both conditions must hold to show ads; a missing user or holder makes this throw and
            // lands in the catch below.
            if (LoginDataHolder.getInstance().getPcbUser().isAdsDisplayed() && !PurchaseHelper.isRemoveAdsOwned()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .addKeyword("Arduino")
                        .addKeyword("PCB design")
                        .addKeyword("Gadget")
                        .addKeyword("ESP8266")
                        .addKeyword("Atmel")
                        .addKeyword("Drone")
                        .addKeyword("PCB")
                        .addKeyword("GERBER")
                        .addKeyword("Raspberry")
                        .addKeyword("FPGA")
                        .addKeyword("Wireless")
                        .addKeyword("ATtiny")
                        .addKeyword("Microcontroller")
                        .addKeyword("ARM")
                        .addKeyword("Electronics")
                        .addKeyword("DIY")
                        .addKeyword("Circuit")
                        .addKeyword("Schematic")
                        .addKeyword("3D printer")
                        .addKeyword("tool")
                        .addKeyword("GearBest")
                        .addKeyword("Modules")
                        .build();

                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
                mAdView.destroy();
            }
        } catch (Exception e) {
            // The catch covers every step above, including the view calls, so any failure here
            // ends in a logout request rather than a crash.
            PcbLog.e(LOGTAG,"Error while retrieving data from LDH. Logging out.", e);
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT, null, null));
        }
    }

    /**
     * Receives every SimpleEventMessage posted on the default bus and acts only on USER_UPDATED.
     */
    @Subscribe
    public void onUserUpdatedEvent(SimpleEventMessage event) {
        PcbLog.d(LOGTAG, "new event message captured");
        if (SimpleEventMessage.Types.USER_UPDATED.equals(event.getType())) {
            PcbLog.d(LOGTAG, "USER_UPDATED event TRIGGERED");
            // refreshState dereferences mAdView unguarded, so the handler stops here before any
            // view has been supplied.
            if (mAdView == null) {
                PcbLog.d(LOGTAG, "no active adView. exiting ...");
                return;
            }
            try {
                refreshState();
            } catch (Exception e) {
                PcbLog.e(LOGTAG, "something went wrong, while refreshing ads state after user update", e);
            }
        }
    }

    public AdView getmAdView() {
        return mAdView;
    }

    public void setmAdView(AdView mAdView) {
        this.mAdView = mAdView;
    }
}
