package com.evlevo.droidpcb;

/**
 * Build constants of the app.
 */
public final class BuildConfig {

    /**
     * Version code from which the free-period rule of FreePeriodDaysChecker applies: this build
     * (2300) checks it, and every user registered with this version or a later one gets it.
     */
    public static final int MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS = 2300;

    private BuildConfig() {
    }
}
