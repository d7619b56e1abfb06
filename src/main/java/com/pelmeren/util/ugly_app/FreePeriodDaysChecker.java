package com.pelmeren.util.ugly_app;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.evlevo.droidpcb.BuildConfig;

import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class FreePeriodDaysChecker {


    public static final String LOGTAG = "FreePeriodDaysChecker";


    /**
     * Intentionally empty, so calling it has no effect.
     */
    public static void startupCalculations() {
        // nothing to calculate
    }


    /**
     * True when the build threshold is at or below the version below. For example, a threshold of
     * 2300 gives true and 2301 gives false.
     */
    public static boolean isThisFreePeriodCheckingVersion() {

        // Same number as the build in ChangeLogChecker. The two are separate literals, so a
        // version change needs both updated.
        int currentVersion = 2300;
        boolean result = false;

        if (BuildConfig.MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS <= currentVersion) result = true;

        if (result) {
            PcbLog.d(LOGTAG, "current version ["+currentVersion+"], threshold version code ["+ BuildConfig.MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS +"] :: " +
                    "this IS free period checking APP");
        } else {
            PcbLog.d(LOGTAG, "current version ["+currentVersion+"], threshold version code ["+ BuildConfig.MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS +"] :: " +
                    "this IS NOT free period checking APP");
        }

        return result;
    }


    // period in days ...
    public static int getDaysSinceRegistration(PcbUser user) {

        // No user counts as 0 days.
        if(user == null) return 0;

        // Days are counted as calendar dates in the device's default time zone, and times of day
        // are ignored. For example, registering at 23:59 and checking at 00:01 gives 1 day.
        LocalDate registrationDate = LocalDate.fromDateFields(user.getCreated());

        LocalDate currentDate = LocalDate.fromDateFields(new Date());

        Days days = Days.daysBetween(registrationDate, currentDate);

        int daysCount = days.getDays();

        PcbLog.d(LOGTAG, "calculated days since registration: "+daysCount);

        return daysCount;
    }

    /**
     * The checks run in order, and the first that matches decides. Moving one changes who may
     * save.
     */
    public static boolean isUserAllowedToSaveTheProject(PcbUser user) {

        // isUserAllowed:
        // user is null
        //      - return false
        // is legacy version
        //      - return true
        // is new version
        //      - is not free bundle
        //             - return true
        //      - registered with earlier version
        //             - return true
        //      - is not free period expired
        //             - return true
        //      - is free period expired
        //             - return false

        if(user == null) {
            PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: FALSE (user is null)");
            return false;
        }

        // if is legacy version of the app - allow user to save the project (true)
        if(!isThisFreePeriodCheckingVersion()) {
            PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: TRUE (earlier app version)");
            return true;
        }

        // isFreeBundle() is unboxed here, so it must not return null.
        if(!user.isFreeBundle()) {
            PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: TRUE (user bundle is NOT free ["+user.getBundleName()+"])");
            return true;
        }  else {
        // else the user is free user

            // free user registered with a version older than the threshold: just allow him to save the project
            if(user.getRegWithVersionCode() < BuildConfig.MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS) {
                PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: TRUE (user registered with earlier app version ["+user.getRegWithVersionCode()+"/"+ BuildConfig.MIN_REG_VERSION_TO_APPLY_FREE_PERIOD_DAYS+"])");
                return true;
            }


            // if all above conditions are not fulfilled, so you have to calculate the free period stat

            int freePeriodDays = user.getFreePeriodDaysActual();
            // freePeriodDays == 0 means there is no evaluation period at all
            if(freePeriodDays == 0) {
                PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: FALSE (evaluation period is now set to 0 days - everyone at everytime has to pay)");
                return false;
            } else {
                // so freePeriodDays != 0
                int daysSinceRegister = getDaysSinceRegistration(user);

                // The last day of the period is still allowed. For example, with a 30-day period,
                // 30 days since registration allows saving and 31 refuses it.
                if(freePeriodDays < daysSinceRegister) {
                    PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: FALSE (evalueation period has expired ["+freePeriodDays+"/"+daysSinceRegister+"])");
                    return false;
                } else {
                    PcbLog.d(LOGTAG, "isUserAllowedToSaveTheProject: TRUE (still in evaluation period ["+freePeriodDays+"/"+daysSinceRegister+"])");
                    return true;
                }
            }
        }
    }
}
