/*
 * Checks the save permission that FreePeriodDaysChecker gives to free-bundle users built by
 * freeUser, which sets a 30-day free period, a registration version code and a creation date the
 * given number of days back.
 */
package com.pelmeren.util.ugly_app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmeren.menu.profile.model.PcbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreePeriodDaysCheckerTest {

    private static PcbUser freeUser(int regWithVersionCode, int daysAgo) {
        PcbUser user = new PcbUser("Ann", "ann@example.org", "pw", null);
        user.setFreeBundle(true);
        user.setFreePeriodDays_A(30);
        user.setRegWithVersionCode(regWithVersionCode);
        // The creation date is counted back from the current clock, so the test expects 10 days to
        // fall inside the 30-day period and 31 days to fall past it.
        user.setCreated(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        return user;
    }

    @Test
    public void freeUserOfThisVersionMaySaveOnlyWithinTheFreePeriod() {
        // The asserts that follow assume that this build is the version that checks free periods.
        assertTrue(FreePeriodDaysChecker.isThisFreePeriodCheckingVersion());
        assertTrue(FreePeriodDaysChecker.isUserAllowedToSaveTheProject(freeUser(2300, 10)));
        assertFalse(FreePeriodDaysChecker.isUserAllowedToSaveTheProject(freeUser(2300, 31)));
        // registered with an earlier version: no free period applies
        assertTrue(FreePeriodDaysChecker.isUserAllowedToSaveTheProject(freeUser(2299, 31)));
    }
}
