/*
 * Keeps rating state across runs and decides whether to open the rating dialog. Every event method
 * loads the state from shared preferences, creating a fresh object when none is stored or it
 * cannot be parsed, changes it and saves it back, so nothing is cached between calls. onAppStart
 * counts startups and resets the since-update counter when the package's update time moves; the
 * dialog reports show-ups and answers through the other on methods; show checks the stored state
 * and the package install and update times against a criteria list. Install and update times come
 * from PackageInfo read once in the constructor, with a far-past date when it is unavailable.
 */
package com.pelmeren.rating;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ServerUtils;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;

import java.util.Date;

public class AppRatingManager {

    public static final String LOGTAG = "AppRatingManager";

    /**
     * Built when the class is first loaded, and the constructor reads
     * PelmeRenApplication.getInstance(), so the application instance must exist before the first
     * use of this class.
     */
    private static final AppRatingManager ourInstance = new AppRatingManager();

    public static AppRatingManager getInstance() {
        return ourInstance;
    }

    private Context ctx;
    private PackageInfo pInfo;

    private AppRatingManager() {
        // first we need context
        ctx = PelmeRenApplication.getInstance();
        try {
            // Flag 0 asks for no extra data; if the lookup fails pInfo stays null and both time
            // getters fall back to ServerUtils.getFarPast().
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Sets up the helper instance that save and getFromSharedPrefs fetch with getInstance().
        SharedPreferencesHelper.newInstance(ctx);
    }

    public void onAppStart() {
        AppRatingDto appRatingDto = retrieveRatingDto();
        if (versionChanged(appRatingDto)) {
            // Storing the new update time makes versionChanged false on later starts until the
            // package is updated again.
            appRatingDto.setAppLastUpdated(getLastUpdated());
            appRatingDto.setAppStartedSinceLastUpdate(0);
        }
        // Counted after the reset, so the first start after an update leaves the since-update
        // count at 1 while the total keeps growing.
        incStartups(appRatingDto);
        printDetails(appRatingDto);
        save(appRatingDto);
    }

    public void onShown() {
        AppRatingDto appRatingDto = retrieveRatingDto();
        appRatingDto.setNoOfShowUps(appRatingDto.getNoOfShowUps() + 1);
        appRatingDto.setLastShown(new Date());
        save(appRatingDto);
    }

    public void onRated() {
        AppRatingDto appRatingDto = retrieveRatingDto();
        appRatingDto.setLastUserRated(new Date());
        save(appRatingDto);
    }

    public void onUnsatisfied() {
        AppRatingDto appRatingDto = retrieveRatingDto();
        appRatingDto.setLastUserUnsatisfied(new Date());
        save(appRatingDto);
    }

    public void onCanceled() {
        AppRatingDto appRatingDto = retrieveRatingDto();
        appRatingDto.setNoOfDissmisses(appRatingDto.getNoOfDissmisses() + 1);
        appRatingDto.setLastUserCanceled(new Date());
        save(appRatingDto);
    }

    private void save(AppRatingDto ratingDto) {
        if (ratingDto == null) {
            return;
        }
        String serialized = ratingDto.serialize();
        // Same key that getFromSharedPrefs reads; the whole state is replaced on each save.
        SharedPreferencesHelper.getInstance().setString("app_rating_params", serialized);
    }

    /**
     * The comparison is strict and in whole seconds, so equal times count as no update.
     */
    private boolean versionChanged(AppRatingDto dto) {
        // Example: a stored time of 1000999 ms and a package time of 1000001 ms both become 1000
        // s, so no update is reported; a package time of 1001000 ms gives 1001 > 1000 and returns
        // true.
        if (dto.getAppLastUpdated().getTime() / 1000 < getLastUpdated().getTime() / 1000) {
            return true;
        }
        return false;
    }

    private void incStartups(AppRatingDto dto) {
        // Null is handled here because the counter getters return the raw field.
        if (dto.getAppStarted() == null) {
            dto.setAppStarted(0);
        }
        dto.setAppStarted(dto.getAppStarted() + 1);
        if (dto.getAppStartedSinceLastUpdate() == null) {
            dto.setAppStartedSinceLastUpdate(0);
        }
        dto.setAppStartedSinceLastUpdate(dto.getAppStartedSinceLastUpdate() + 1);
    }

    private AppRatingDto retrieveRatingDto() {
        AppRatingDto appRatingDto = getFromSharedPrefs();
        // A missing or unparsable entry starts over with zero counters and no recorded answers.
        if (appRatingDto == null) {
            appRatingDto = createNew();
        }
        return appRatingDto;
    }

    @Nullable
    private AppRatingDto getFromSharedPrefs() {
        String json = SharedPreferencesHelper.getInstance().getString("app_rating_params", null);
        return AppRatingDto.deserialize(json);
    }

    private AppRatingDto createNew() {
        AppRatingDto appRatingDto = new AppRatingDto();
        // The new object takes the current update time, so versionChanged is false for it and the
        // since-update counter is not reset on the first start.
        appRatingDto.setAppLastUpdated(getLastUpdated());
        return appRatingDto;
    }

    private Date getFirstInstallTime() {
        if (pInfo == null) {
            return ServerUtils.getFarPast();
        }
        long firstInstallTime = pInfo.firstInstallTime;
        return new Date(firstInstallTime);
    }

    private Date getLastUpdated() {
        if (pInfo == null) {
            return ServerUtils.getFarPast();
        }
        long updateTime = pInfo.lastUpdateTime;
        return new Date(updateTime);
    }

    private Integer getDaysSinceDate(Date date) {
        if (date == null) {
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        // Integer division drops partial days: 47 hours gives 1, and under 24 hours gives 0; a
        // date in the future gives a negative count.
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    public void printDetails(AppRatingDto appRatingDto) {
        PcbLog.d(LOGTAG, appRatingDto.toString());
        PcbLog.d(LOGTAG, "days since first install: " + getDaysSinceDate(getFirstInstallTime()));
        PcbLog.d(LOGTAG, "days since last update: " + getDaysSinceDate(appRatingDto.getAppLastUpdated()));
    }

    private boolean couldBeShown(final AppRatingCriteria criteria) {
        boolean couldBeShown = true;
        PcbLog.d(LOGTAG, "analyzing criteria ... couldBeShown ??");
        AppRatingDto params = retrieveRatingDto();
        // Answers count only for the current update: a rating dated after appLastUpdated blocks
        // the dialog, but once onAppStart stores a newer update time the same rating no longer
        // does.
        if (params.getLastUserRated() != null) {
            if (params.getLastUserRated().after(params.getAppLastUpdated())) {
                PcbLog.d(LOGTAG, "user already rated this version of app. returning FALSE");
                return false;
            }
        }
        if (params.getLastUserUnsatisfied() != null) {
            if (params.getLastUserUnsatisfied().after(params.getAppLastUpdated())) {
                PcbLog.d(LOGTAG, "user already gave a review about why is he unsatisfied in this version of app. returning FALSE");
                return false;
            }
        }
        // A missing or empty criteria list means the dialog is never shown.
        if (criteria == null || criteria.getCriteriaList() == null || criteria.getCriteriaList().size() == 0) {
            PcbLog.d(LOGTAG, "bad or no criteria specified. returning FALSE");
            return false;
        }
        // Each item is checked and logged even after one fails; any single failure makes the
        // result false.
        for (AppRatingCriteria.Criteria criteriaItem : criteria.getCriteriaList()) {
            Integer configuredValue = criteriaItem.getValue();

            switch (criteriaItem.getType()) {
                case MIN_DAYS_FROM_INSTALL:
                    Integer thresholdValue = getDaysSinceDate(getFirstInstallTime());
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    // With the default value 5, four elapsed days fails because 4 < 5; from the
                    // fifth day on, 5 < 5 is false and it passes.
                    if (thresholdValue < configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
                case MIN_DAYS_FROM_UPDATE:
                    thresholdValue = getDaysSinceDate(getLastUpdated());
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    if (thresholdValue < configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
                case MIN_STARTUPS_FROM_INSTALL:
                    // Total starts counted by onAppStart, never reset by an update.
                    thresholdValue = params.getAppStarted();
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    if (thresholdValue < configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
                case MIN_STARTUPS_FROM_UPDATE:
                    // Reset to 0 on an update and then counted up by each start, so the default 2
                    // needs a second start after the update.
                    thresholdValue = params.getAppStartedSinceLastUpdate();
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    if (thresholdValue < configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
                case MIN_DAYS_BETWEEN_SHOW_UPS:
                    // Days since the last onShown; with the default 3 the dialog waits three whole
                    // days between show-ups.
                    thresholdValue = getDaysSinceDate(params.getLastShown());
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    if (thresholdValue < configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
                case MAX_DISMISSES_TO_FORGET_FOREVER:
                    thresholdValue = params.getNoOfDissmisses();
                    PcbLog.d(LOGTAG, " -> criteria [" + criteriaItem.getType() + "] with value [" + configuredValue + "] compared to threshold value [" + thresholdValue + "]");
                    // The only check that treats its value as a limit: with the default 3, two
                    // dismissals pass, and at the third 3 >= 3 fails, so the dialog stops showing.
                    if (thresholdValue >= configuredValue) {
                        PcbLog.d(LOGTAG, " -> -> FAILED");
                        couldBeShown = false;
                    } else {
                        PcbLog.d(LOGTAG, " -> -> PASSED");
                    }
                    break;
            }
        }
        return couldBeShown;
    }

    public void show(final AppRatingCriteria criteria) {
        // The dialog starts from the application context, so this can be called without an
        // activity.
        if (couldBeShown(criteria)) {
            AppRatingDialogActivity.start();
        }
    }
}
