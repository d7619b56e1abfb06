/*
 * Walks a new user from the editor's bottom menu through the PCB order screens in a landscape
 * tablet-sized configuration, then checks both the UI and the order the server recorded. The
 * server from AppDriver.server() is shared across tests, so each test uses a new address from a
 * static counter and filters the server's orders by it. AppProcess.reset clears the app's state
 * before each test and after the class. openOrder must run first in each test, because it assigns
 * d.
 */
package com.pelmeren.pcborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.AppProcess;
import com.evlevo.droidpcb.EditorHud;
import com.evlevo.droidpcb.EditorSession;
import com.google.gson.JsonObject;
import com.pelmeren.server.PcbServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Ordering the board from the editor's bottom menu (JOBS E30), as a new user does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PCBOrderJobsTest {

    private static final float R = 50.8f; // one raster step (1.27 mm) in scene pixels

    private static int users;
    private PcbServer server;
    private AppDriver d;
    private String ann;

    @Before
    public void newProcess() {
        server = AppDriver.server();
        AppProcess.reset();
        ann = "orderer" + (++users) + "@example.org";
    }

    @AfterClass
    public static void forgetProcess() {
        AppProcess.reset();
    }

    @Test
    public void anOrderToAHungarianAddressIsPricedAndRecorded() {
        openOrder();
        // settle lets the price update after the count and board type are entered, before the
        // total is read.
        d.type("@et_numberofboards", "3").click("Standard PCB").settle();
        String total = d.text("@tv_price_total");
        // "-" is what the total shows without a price, so any other text means a price was
        // calculated.
        assertNotEquals("-", total);

        // the shipping address, given on the order screen, is also the billing address
        d.click("@ib_shipping_edit");
        d.type("@et_phone", "+36 1 234 5678").type("@et_addressline1", "Fo utca 1").type("@et_city", "Budapest")
                .type("@et_postalcode", "1011").type("@et_county", "Pest").type("@bs_country", "Hungary");
        // The checkbox makes the shipping address serve as the billing address too.
        d.click("Save").click("@cb_ship_and_bill_same").waitFor(500);
        d.click("@bt_next");
        assertTrue(d.current() instanceof PCBOrderSummaryActivity);
        // The summary must show the same total that the order screen computed.
        assertEquals(total, d.text("@tv_price_total"));

        // The @cb_aszf box has to be ticked before Next sends the order; d.screen() serves as the
        // failure message.
        d.click("@cb_aszf").click("@bt_next").waitFor(500);
        assertTrue(d.screen(), d.shows("Your order has been received. We will contact you by e-mail."));
        List<JsonObject> orders = ordersOf(ann);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(3, order.getAsJsonObject("orderData").get("quantity").getAsInt());
        assertEquals("STANDARD", order.getAsJsonObject("orderData").get("type").getAsString());
        assertEquals("Hungary", order.getAsJsonObject("userData").getAsJsonObject("addressPrimary").get("country").getAsString());
        // The total on screen is parsed as an integer, so it must be plain digits and equal the
        // server's calculated price.
        assertEquals(Integer.parseInt(total), order.getAsJsonObject("price").get("calculatedPrice").getAsInt());
    }

    @Test
    public void withoutAnAddressTheOrderIsStopped() {
        openOrder();
        d.click("@bt_next");
        // Without a saved address, Next shows this notice, stays on PCBOrderActivity and sends no
        // order.
        assertTrue(d.screen(), d.shows("Please set your shipping and billing address in your profile first"));
        assertTrue(d.current() instanceof PCBOrderActivity);
        assertTrue(ordersOf(ann).isEmpty());
    }

    /** The orders the server recorded for the user (the server is shared by the test run). */
    private List<JsonObject> ordersOf(String email) {
        List<JsonObject> mine = new ArrayList<>();
        // Each recorded order carries the user's address in its "email" field, which is what
        // separates this test's orders from others on the shared server.
        for (JsonObject order : server.getOrders()) {
            if (email.equals(order.get("email").getAsString())) {
                mine.add(order);
            }
        }
        return mine;
    }

    /** A new user puts a pad on a new board and orders it from the bottom menu. */
    private void openOrder() {
        d = EditorSession.startAsNewUser(ann);
        EditorSession.openNewProject(d, "Board");
        EditorHud.PAD.tap(d);
        // The pad goes eight raster steps from the scene origin on each axis: 8 * 50.8 = 406.4
        // scene pixels, or 10.16 mm.
        d.touchScene(0, 8 * R, 8 * R);
        EditorHud.MENU.tap(d);
        EditorHud.ORDER.tap(d);
        d.settle();
        // d.screen() is used as the failure message.
        assertTrue(d.screen(), d.current() instanceof PCBOrderActivity);
    }
}
