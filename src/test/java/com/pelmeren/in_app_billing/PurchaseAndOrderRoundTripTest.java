/*
 * Drives the billing and ordering repositories directly against the test server held by the rule,
 * with no screen involved. One test signs a user up and logs in, then expects a Google purchase to
 * be refused while the user's bundle stays free. It then prices a standard board order from the
 * server's own rates, places it, and checks the one order the server recorded. The steps must run
 * in this order: login comes before loading the bundle or the user, and the priced metadata is
 * what orderProduct sends.
 */
package com.pelmeren.in_app_billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.google.gson.JsonObject;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.dto.OrderMetadata;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.server.ServerRule;
import com.pelmeren.server.Settings;
import com.pelmeren.util.ErrorConstant;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndOrderRoundTripTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void purchaseStaysUnpaidAndABoardOrderIsPricedAndRecorded() {
        ProfileRepository profiles = ProfileRepository.getInstance();
        // signUp is expected to return null on success; the password is sent as its md5 hash, the
        // same hash the login on the next line uses.
        assertNull(profiles.signUp(new PcbUser("Ann", "ann@example.org", LoginManager.md5("pw"), null, true)));
        assertTrue(profiles.doLoginAndUpdateLoginHolder("ann@example.org", LoginManager.md5("pw")));

        // a Google purchase is refused with the code PurchaseRepository checks; the bundle stays free
        PcbPurchase purchase = new PcbPurchase("pro_yearly", "token-1", "subs", "device-1");
        // The refusal comes back as an error status on the returned result, not as an exception.
        assertEquals(ErrorConstant.GOOGLE_VALIDATION_FAILED_ERRORCODE,
                new PurchaseNetworkDataSource().publishPurchase(purchase).getError().getStatus());
        assertTrue(profiles.loadUserBundle().getFree());

        // price of 10 boards of 100 x 50 mm at the server's rates
        Settings rates = rule.server.getSettings();
        OrderMetadata priced = ProjectRepository.getInstance()
                .calculatePrductPrice(new OrderMetadata(10, 100.0, 50.0, OrderMetadata.Type.STANDARD));
        // Quantity times the area in cm² gives the price per cm², and the setup price is added
        // once per order. For example, 10 boards of 100 x 50 mm is 10 x 50 cm² = 500 cm²; at 0.1
        // per cm² with a setup of 20, production is 70.
        double production = 10 * 50.0 * rates.standardPricePerCm2 + rates.standardSetupPrice;
        assertEquals(production, priced.getPriceProduction(), 0.001);
        // Delivery is added once, on top of the production price.
        assertEquals(production + rates.deliveryPrice, priced.getCalculatedPrice(), 0.001);

        Date now = new Date();
        ProjectModel project = new ProjectModel(null, "Amp", "", "{}", "/", null, now, now, null, 1);
        // orderProduct is expected to return null when the order goes through.
        assertNull(ProjectRepository.getInstance().orderProduct(project,
                BriviVioConfigPackage.getConfigForOrder(project, OrderMetadata.Type.STANDARD), profiles.loadUserFromDb("ann@example.org"), priced));
        List<JsonObject> orders = rule.server.getOrders();
        // The count of one holds only if no earlier order was recorded on this server.
        assertEquals(1, orders.size());
        assertEquals("ann@example.org", orders.get(0).get("email").getAsString());
        // The uuid is read after orderProduct, so it must match whatever uuid the project holds
        // once the order has been sent.
        assertEquals(project.getUuid(), orders.get(0).getAsJsonObject("projectData").get("uuid").getAsString());
        assertEquals(10, orders.get(0).getAsJsonObject("orderData").get("quantity").getAsInt());
    }
}
