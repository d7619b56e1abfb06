/*
 * Exercises AppRatingManager: show(criteria) starts AppRatingDialogActivity only while the
 * criteria hold, and the counted events onAppStart, onCanceled and onUnsatisfied change later
 * outcomes. The manager keeps its counts in the settings that setUp recreates for each test. The
 * shows helper calls show, then takes the next started activity to see whether the dialog was
 * started.
 */
package com.pelmeren.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rating the app (JOBS M18): the exporters ask AppRatingManager to show the rating dialog, which
 * it does only while its criteria hold.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

    @Before
    public void setUp() {
        // the app's settings of this run (the manager keeps its counts there)
        SharedPreferencesHelper.newInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Criteria that need at least the given number of starts since install and give up after the
     * given number of dismisses.
     */
    private static AppRatingCriteria startupsAtLeast(int startups, int maxDismisses) {
        return new AppRatingCriteria.Builder()
                .add(AppRatingCriteria.Type.MIN_STARTUPS_FROM_INSTALL, startups)
                .add(AppRatingCriteria.Type.MAX_DISMISSES_TO_FORGET_FOREVER, maxDismisses)
                .build();
    }

    /** Whether show() started the rating dialog. */
    private static boolean shows(AppRatingCriteria criteria) {
        AppRatingManager.getInstance().show(criteria);
        // getNextStartedActivity takes the intent off the queue, so each call sees only the start
        // caused by its own show.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // False when nothing was started or when a different activity was started.
        return started != null && AppRatingDialogActivity.class.getName().equals(started.getComponent().getClassName());
    }

    @Test
    public void ratingOpensTheStoreAndIsNotAskedAgain() {
        AppDriver d = new AppDriver();
        AppRatingManager.getInstance().show(new AppRatingCriteria.Builder().getDefaultTest());
        d.settle();
        assertTrue(d.current() instanceof AppRatingDialogActivity);
        assertTrue(d.shows("Do you enjoy the app?"));

        d.click("@btn_nudge_yes").click("@btn_rate_yes");
        // Rating opens the store page for the app's package through a market: URI, as an intent
        // leaving the app.
        assertEquals("market://details?id=com.evlevo.droidpcb", d.outsideIntents().get(0).getDataString());
        assertTrue(d.current() == null || d.current().isFinishing());

        // Once the user has rated, the same default criteria no longer show the dialog.
        assertEquals(false, shows(new AppRatingCriteria.Builder().getDefaultTest()));
    }

    @Test
    public void startupsAndDismissesAreCounted() {
        AppRatingManager.getInstance().onAppStart();
        AppRatingManager.getInstance().onAppStart();
        // Two starts fall short of the three required; the third one meets the threshold.
        assertEquals(false, shows(startupsAtLeast(3, 2)));
        AppRatingManager.getInstance().onAppStart();
        assertEquals(true, shows(startupsAtLeast(3, 2)));

        AppRatingManager.getInstance().onCanceled();
        // One dismiss is still below the limit of two, so the dialog keeps showing.
        assertEquals(true, shows(startupsAtLeast(3, 2)));
        AppRatingManager.getInstance().onCanceled();
        assertEquals("two dismisses forget it", false, shows(startupsAtLeast(3, 2)));
    }

    @Test
    public void anUnsatisfiedUserOrNoCriteriaShowNothing() {
        // A builder with no criteria added never shows the dialog.
        assertEquals(false, shows(new AppRatingCriteria.Builder().build()));
        assertEquals(true, shows(startupsAtLeast(0, 1)));
        AppRatingManager.getInstance().onUnsatisfied();
        // After onUnsatisfied, even criteria that held a moment ago show nothing.
        assertEquals(false, shows(startupsAtLeast(0, 1)));
        // The manager's state is stored under the "app_rating_params" key.
        assertNotNull(SharedPreferencesHelper.getInstance().getString("app_rating_params", null));
        // Every earlier start was taken by shows, so an empty queue means the last show started
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
