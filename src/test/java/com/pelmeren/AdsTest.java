/*
 * Runs the app end to end against a local PcbServer and records the ad banner's visibility on four
 * menu screens. The first screen is the one shown after start, and the others are reached through
 * the drawer. Each test changes one input before the user starts: the server's ad setting or an
 * owned remove-ads purchase. It also checks that the editor's ad helper is created only when the
 * banner shows.
 */
package com.pelmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.pelmeren.in_app_billing.PurchaseHelper;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads (JOBS M15): the banner of the menu screens is shown when the user's bundle says ads and
 * remove-ads is not owned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // the drawer shows its items without scrolling
public class AdsTest {

    /**
     * Drawer labels in the order they are visited.
     */
    private static final List<String> SCREENS = Arrays.asList("My projects", "Libraries", "Exported files", "About");

    private PcbServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the same user can be registered again in each test.
        server = PcbServer.start(0);
        // Published before any app start, so the app's server address comes from this property.
        System.setProperty("pcb.server", server.getUrl());
    }

    @After
    public void tearDown() {
        // Billing ownership is static, so it is cleared here; otherwise a remove-ads purchase
        // would leak into later tests.
        InAppBillingService.resetForTests();
        server.stop();
    }

    /** The banner's visibility on each screen, reached through the drawer. */
    private List<Integer> banners() throws Exception {
        // start(false) marks the changelog as seen, so no dialog covers the first screen.
        AppDriver d = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false);
        List<Integer> shown = new ArrayList<>();
        shown.add(d.waitFor(600).current().findViewById(R.id.ad_view).getVisibility());
        // The first label is skipped because the start screen already supplied the first entry.
        for (String screen : SCREENS.subList(1, SCREENS.size())) {
            d.click("Open").waitFor(600).click(screen).waitFor(600);
            shown.add(d.current().findViewById(R.id.ad_view).getVisibility());
        }
        return shown;
    }

    @Test
    public void aFreeUsersScreensCarryTheBanner() throws Exception {
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), banners());
        assertTrue(EditorAdMobHelper.newInstance(RuntimeEnvironment.getApplication()) != null);
    }

    @Test
    public void aBundleWithoutAdsShowsNoBanner() throws Exception {
        // Changed before banners() registers and starts the user, so the bundle sent at login has
        // ads off.
        server.getSettings().freeAds = false;
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.GONE), banners());
        assertNull(EditorAdMobHelper.newInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ownedRemoveAdsHidesTheBanner() throws Exception {
        // Ownership is set before start, so the app finds the purchase as it launches.
        InAppBillingService.setOwnedForTests(PurchaseHelper.ITEM_REMOVE_ADS, IabHelper.ITEM_TYPE_INAPP);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.GONE), banners());
        assertNull(EditorAdMobHelper.newInstance(RuntimeEnvironment.getApplication()));
    }
}
