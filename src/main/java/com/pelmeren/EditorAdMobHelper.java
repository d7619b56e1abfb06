/*
 * Drives the editor's ads: a settings banner, plus an interstitial shown on every 50th board tap,
 * both built and loaded when an instance is created. A separate interstitial for the PDF exporter
 * shows itself as soon as it loads. newInstance replaces the shared instance on each call,
 * building it only when the user is flagged for ads and has not bought removal, and otherwise
 * stores null, so getInstance callers must null-check. The banner moves between settings screens
 * by detaching it from its old parent before adding it to the new one.
 */
package com.pelmeren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelmeren.in_app_billing.PurchaseHelper;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.EditorActivity;

public class EditorAdMobHelper {


    static final int TAPONBOARD_CLICKCOUNT = 50;

    /**
     * Built and loaded once per instance, then reattached to whichever settings footer is shown.
     */
    AdView SettingsBannerAd;

    InterstitialAd TapOnBoardInterStitialAd;
    /**
     * Counts board taps; reset to 40 on every interstitial reload, so the next show attempt comes
     * 10 taps later (41, 42, … 50).
     */
    long cnt_TapOnBoardInTerStitialAd = 40;

    /**
     * Kept so the tap interstitial can be rebuilt after it closes or fails to load.
     */
    private Context context;


    private EditorAdMobHelper(Context context) {
        this.context = context;
        initSettingsBannerAd(context);
        initTapOnBoardInterstitialAd(context);
    }

    private static EditorAdMobHelper ourInstance;

    /**
     * An exception from the user lookup is swallowed and leaves the previous instance in place,
     * which is then returned unchanged.
     */
    public static EditorAdMobHelper newInstance(Context context) {
        try {
            if (LoginDataHolder.getInstance().getPcbUser().isAdsDisplayed() && !PurchaseHelper.isRemoveAdsOwned()) {
                ourInstance = new EditorAdMobHelper(context);
            } else {
                ourInstance = null;
            }
        } catch (Exception e) {
        }

        return ourInstance;
    }

    /**
     * Returns null when newInstance last decided no ads should show, or was never called.
     */
    public static EditorAdMobHelper getInstance() {
        return ourInstance;
    }


    /**
     * Loads right away at construction, before the banner is attached to any layout.
     */
    private void initSettingsBannerAd(Context context) {
        SettingsBannerAd = new AdView(context);
        SettingsBannerAd.setAdSize(AdSize.BANNER);
        SettingsBannerAd.setAdUnitId("YOUR_SETTINGS_BANNER_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("Arduino")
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
                .addKeyword("Module")
                .build();
        SettingsBannerAd.loadAd(adRequest);
    }

    private void initTapOnBoardInterstitialAd(Context context) {
        // Reset on every reload, so a fresh interstitial gets shown 10 taps after it is created,
        // not 50.
        cnt_TapOnBoardInTerStitialAd = 40;
        // A new ad object each time; the close listener is attached in the show path, not here.
        TapOnBoardInterStitialAd = new InterstitialAd(context);
        TapOnBoardInterStitialAd.setAdUnitId("YOUR_TAP_ON_BOARD_INTERSTITIAL_AD_UNIT_ID");

        // Custom targeting
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")

                .addKeyword("Arduino")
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
                .addKeyword("Modules").build();


        // Load ads into Interstitial Ads
        TapOnBoardInterStitialAd.loadAd(adRequest);
    }

    /**
     * Static and independent of the shared instance, so it works even when newInstance stored
     * null; any exception in the checks is ignored and no ad loads.
     */
    public static void loadPdfExporterAdd(Context context) {

        try {
            if (LoginDataHolder.getInstance().getPcbUser().isAdsDisplayed() ) {
                if ( !PurchaseHelper.isRemoveAdsOwned() ) {
                    initExporterInterstitialAd(context);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call builds a fresh ad whose listener calls show() as soon as loading completes, so the
     * caller does nothing after this.
     */
    private static void initExporterInterstitialAd(Context context) {
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_EXPORTER_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });

        // Custom targeting
        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("Arduino")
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
                .addKeyword("Module")
                .build();


        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Called once per tap; most calls only bump the counter, e.g. starting at 40, the 10th call
     * reaches 50 and attempts a show.
     */
    public void showInterStitialAd_TapOnBoard(final EditorActivity parentActivity) {
        cnt_TapOnBoardInTerStitialAd++;

        if (cnt_TapOnBoardInTerStitialAd % 50 != 0) {
            return;
        }


        // With a null activity the tap is still counted but the turn passes without an attempt.
        if (parentActivity != null) {

            // show add
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An ad that has not finished loading is skipped. That tap's turn is lost
                    // until the next multiple of 50; an ad no longer loading (its load failed) is
                    // loaded again, which resets the count.
                    if (TapOnBoardInterStitialAd != null && TapOnBoardInterStitialAd.isLoaded()) {
                        TapOnBoardInterStitialAd.show();

                        // reinitialise after add is closed
                        TapOnBoardInterStitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (context != null) {
                                    initTapOnBoardInterstitialAd(context);
                                }
                            }
                        });
                    } else if (TapOnBoardInterStitialAd != null && !TapOnBoardInterStitialAd.isLoading()
                            && context != null) {
                        initTapOnBoardInterstitialAd(context);
                    }
                }
            });
        }
    }


    /**
     * No instance exists unless newInstance found ads allowed and not bought, so only the user
     * flag is re-checked here; any failure, such as a null footer, is swallowed.
     */
    public void loadAdToSettingsBottomScreen(LinearLayout SettingsFooter) {
        try {
            if (LoginDataHolder.getInstance().getPcbUser().isAdsDisplayed()) {
                // An Android view can have only one parent, and addView throws if it is still
                // attached to a previous footer.
                if (SettingsBannerAd != null && SettingsBannerAd.getParent() != null) {
                    ((ViewGroup) SettingsBannerAd.getParent()).removeView(SettingsBannerAd);
                }
                SettingsFooter.addView(SettingsBannerAd);
            } else {
                // Hides the whole footer rather than leaving an empty strip.
                SettingsFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

}
