// Stand-in for the app's own server (see PcbServer): purchases (a Google purchase never validates
// here: nothing becomes owned through it), free library purchase, board price and orders.
package com.pelmeren.server;

import static com.pelmeren.util.ErrorConstant.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelmeren.server.PcbServer.Call;
import com.pelmeren.server.PcbServer.Reply;

import java.util.Map;

class Shop {

    static void register(PcbServer s) {
        s.route("POST", PcbServer.SHOP + "/purchase/validateGooglePurchase", true, Shop::validateGooglePurchase);
        s.route("GET", PcbServer.SHOP + "/lib/purchase", true, Shop::purchaseFreeLibrary);
        s.route("POST", PcbServer.API + "/project/priceCalculation", true, Shop::priceCalculation);
        s.route("POST", PcbServer.API + "/project/orderProduct", true, Shop::orderProduct);
    }

    /** Recorded and answered unpaid. */
    private static Reply validateGooglePurchase(Call c) {
        JsonObject record = new JsonObject();
        record.addProperty("email", c.user.email);
        record.addProperty("received", Store.now());
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            record.addProperty(e.getKey(), e.getValue());
        }
        record.addProperty("valid", false);
        c.store.purchaseValidations.add(record);
        return Reply.error(GOOGLE_VALIDATION_FAILED_ERRORCODE, GOOGLE_VALIDATION_FAILED_ERRORMESSAGE);
    }

    /** A free catalogue library becomes the user's own (a default library). */
    private static Reply purchaseFreeLibrary(Call c) {
        String uuid = c.param("uuid");
        Store.Library lib = c.store.libraries.get(uuid);
        if (lib == null || lib.owner != null || !Libraries.isActive(lib.fields)) {
            return Reply.error(PCB_LIB_NOT_FOUND_ERRORCODE, PCB_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        if (!"LIB_FREE".equals(Projects.string(lib.fields, "licenseType"))) {
            return Reply.error(PCB_NOT_FREE_ERRORCODE, PCB_NOT_FREE_ERRORMESSAGE);
        }
        if (c.user.ownedLibraries.contains(uuid)) {
            return Reply.error(PCB_LIB_AlREADY_BOUGHT_ERRORCODE, PCB_LIB_AlREADY_BOUGHT_ERRORMESSAGE);
        }
        c.user.ownedLibraries.add(uuid);
        return Reply.ok(null);
    }

    private static Reply priceCalculation(Call c) {
        JsonObject order = price(c.settings, c.intParam("quantity"), c.doubleParam("sizeX"),
                c.doubleParam("sizeY"), c.param("type"));
        if (order == null) {
            return Reply.error(GENERAL_FAILURE_ERRORCODE, "quantity, sizeX, sizeY and type (STANDARD or HOBBI) are needed");
        }
        return Reply.ok(order);
    }

    /**
     * The price at the settings' rates: sizes in mm, production = quantity * area in cm2 * rate +
     * setup, total = production + delivery. Null when an input is missing or wrong.
     */
    static JsonObject price(Settings s, Integer quantity, Double sizeX, Double sizeY, String type) {
        if (quantity == null || quantity < 1 || sizeX == null || sizeY == null || sizeX <= 0 || sizeY <= 0) {
            return null;
        }
        double rate, setup;
        if ("STANDARD".equals(type)) {
            rate = s.standardPricePerCm2;
            setup = s.standardSetupPrice;
        } else if ("HOBBI".equals(type)) {
            rate = s.hobbiPricePerCm2;
            setup = s.hobbiSetupPrice;
        } else {
            return null;
        }
        double areaCm2 = sizeX * sizeY / 100.0;
        double production = round(quantity * areaCm2 * rate + setup);
        double delivery = round(s.deliveryPrice);
        JsonObject o = new JsonObject();
        o.addProperty("quantity", quantity);
        o.addProperty("sizeX", sizeX);
        o.addProperty("sizeY", sizeY);
        o.addProperty("type", type);
        o.addProperty("priceProduction", production);
        o.addProperty("priceDelivery", delivery);
        o.addProperty("calculatedPrice", round(production + delivery));
        return o;
    }

    /** Records the order (user, gerber, project and order data) with the price it comes to. */
    private static Reply orderProduct(Call c) {
        JsonObject order = new JsonObject();
        order.addProperty("id", c.store.nextId());
        order.addProperty("email", c.user.email);
        order.addProperty("received", Store.now());
        for (String part : new String[]{"userData", "gerberData", "projectData", "orderData"}) {
            order.add(part, parse(c.param(part)));
        }
        JsonElement data = order.get("orderData");
        if (data.isJsonObject()) {
            JsonObject o = data.getAsJsonObject();
            try {
                JsonObject priced = price(c.settings, o.get("quantity").getAsInt(), o.get("sizeX").getAsDouble(),
                        o.get("sizeY").getAsDouble(), o.get("type").getAsString());
                if (priced != null) order.add("price", priced);
            } catch (Exception e) {
                // incomplete order data: recorded without a price
            }
        }
        c.store.orders.add(order);
        JsonObject answer = new JsonObject();
        answer.add("id", order.get("id"));
        return Reply.ok(answer);
    }

    private static JsonElement parse(String json) {
        if (json == null) return com.google.gson.JsonNull.INSTANCE;
        try {
            return new JsonParser().parse(json);
        } catch (Exception e) {
            return new JsonPrimitive(json);
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
