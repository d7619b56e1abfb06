package com.pelmeren.util.advertising;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.util.eventbus.LocalRuleViolationMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Rewarded video for a function whose local rule is used up: a watched video resets the rule's
 * usages, so the user may use the function again. A video that can't be loaded leaves the rule as
 * it is and shows its violation message.
 */
public class RewardedVideoAdHelper implements RewardedVideoAdListener {

    public static final String LOGTAG = "RewardedVideoAdHelper";

    private static RewardedVideoAdHelper ourInstance;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Function key of the rule the current video is watched for.
     */
    private String functionKey;


    /**
     * Replaces the shared instance with one for this context.
     */
    public static RewardedVideoAdHelper newInstance(Context context) {
        ourInstance = new RewardedVideoAdHelper(context);
        return ourInstance;
    }

    /**
     * Null until newInstance has run.
     */
    public static RewardedVideoAdHelper getInstance() {
        return ourInstance;
    }

    private RewardedVideoAdHelper(Context context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /**
     * Loads a video for the function; it is shown as soon as it has loaded.
     */
    public void loadVideo(String functionKey) {
        PcbLog.d(LOGTAG, "loading rewarded video for " + functionKey);
        this.functionKey = functionKey;
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        PcbLog.d(LOGTAG, "rewarded video loaded, showing it");
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        PcbLog.d(LOGTAG, "rewarded video closed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        PcbLog.d(LOGTAG, "video watched, resetting usages of " + functionKey);
        LocalRuleManager.getInstance().resetUsagesToDefault(functionKey);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        PcbLog.d(LOGTAG, "rewarded video failed to load: " + errorCode);
        EventBus.getDefault().post(new LocalRuleViolationMessage(functionKey, null));
    }
}
