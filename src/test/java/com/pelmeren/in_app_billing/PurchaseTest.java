/*
 * Drives the purchase screen through the app's UI, against a server started for each test and a
 * billing service the test controls. Each test registers a user, opens Purchase from the drawer
 * and checks which plan buttons are enabled. With billing owning nothing, the test expects the
 * flow-failed toast and no validation sent. With the premium subscription marked owned beforehand,
 * it expects one validation carrying the user's e-mail and SKU id, and the user still on the free
 * plan.
 */
package com.pelmeren.in_app_billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.R;
import com.google.gson.JsonObject;
import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;
import com.pelmeren.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Purchase (JOBS M14): the plans screen from the drawer; Play billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // the drawer shows Purchase without scrolling
public class PurchaseTest {

    /**
     * A new server for each test: started in setUp and stopped in tearDown.
     */
    private PcbServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. Its URL goes into the pcb.server property,
        // which must be set before openPlans starts the app.
        server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
    }

    @After
    public void tearDown() {
        // Clears anything setOwnedForTests marked, so an owned subscription does not carry into
        // the next test.
        InAppBillingService.resetForTests();
        server.stop();
    }

    private AppDriver openPlans() throws Exception {
        // Registers the user on this test's server, then starts the app.
        AppDriver d = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false);
        d.click("Open").waitFor(600).click("Purchase").waitFor(600);
        assertTrue(d.current() instanceof PurchaseActivityV2);
        return d;
    }

    @Test
    public void aSubscriptionFromTheDrawerEndsUnpaid() throws Exception {
        AppDriver d = openPlans();
        // a free user: the free plan is the current one
        assertFalse(d.find("@btn_purchase_free").isEnabled());
        assertTrue(d.find("@btn_purchase_pro").isEnabled());

        d.click("Pro subscription").waitFor(600);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_purchase_flow_failed), d.latestToast());
        // A flow that fails in billing never reaches the server, so no validation is recorded.
        assertTrue(server.getPurchaseValidations().isEmpty());
        assertFalse(d.find("@btn_purchase_free").isEnabled());
    }

    @Test
    public void aSubscriptionPaidInPlayGoesToTheServerWhichKeepsTheUserFree() throws Exception {
        // Must run before openPlans, so the billing service already reports the subscription as
        // owned when the purchase screen starts.
        InAppBillingService.setOwnedForTests(PurchaseSKU.SKU_PREMIUM.getId(), IabHelper.ITEM_TYPE_SUBS);
        AppDriver d = openPlans();

        d.click("Premium subscription").waitFor(600);

        // Checks only that the flow-failed toast is not the latest one; it expects no particular
        // message.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.err_purchase_flow_failed), d.latestToast());
        List<JsonObject> validations = server.getPurchaseValidations();
        assertEquals(1, validations.size());
        assertEquals("anna@test.example", validations.get(0).get("email").getAsString());
        // Uses the validation's JSON as the failure message, so a wrong id shows the whole
        // request.
        assertEquals(validations.get(0).toString(), PurchaseSKU.SKU_PREMIUM.getId(),
                validations.get(0).get("id").getAsString());
        // the server validates no Google purchase here: the user keeps the free plan
        assertTrue(d.current() instanceof PurchaseActivityV2);
        assertFalse(d.find("@btn_purchase_free").isEnabled());
        // Premium stays enabled, so it is not the current plan.
        assertTrue(d.find("@btn_purchase_premium").isEnabled());
    }
}
