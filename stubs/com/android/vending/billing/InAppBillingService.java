/*
 * Stand-in for Google Play's in-app billing service (com.android.vending.billing), which only the Play
 * Store app provides. It answers unpaid: nothing is owned and a purchase flow is cancelled. Only
 * tests may make an item owned (setOwnedForTests); then it is listed as owned and buying it
 * completes with that purchase.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /** sku -> item type of what the account owns; empty outside tests. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();

    /** For tests only: the account owns (has paid for) this item. */
    public static synchronized void setOwnedForTests(String sku, String itemType) {
        owned.put(sku, itemType);
        tokens.put(sku, UUID.randomUUID().toString());
    }

    /** For tests only: back to unpaid, nothing owned. */
    public static synchronized void resetForTests() {
        owned.clear();
        tokens.clear();
    }

    public int isBillingSupported(String packageName, String itemType) {
        return ITEM_TYPE_INAPP.equals(itemType) || ITEM_TYPE_SUBS.equals(itemType)
                ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** The owned items of the type, as purchase data with their signatures. */
    public synchronized Bundle getPurchases(String packageName, String itemType) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (e.getValue().equals(itemType)) {
                data.add(purchaseData(packageName, e.getKey(), itemType, ""));
                signatures.add("");
            }
        }
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESULT_OK);
        b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return b;
    }

    /**
     * Runs the store's purchase screen for the item and returns what that screen hands back:
     * RESPONSE_CODE and, when the item is paid for, its purchase data and signature.
     */
    public synchronized Intent purchase(String packageName, String sku, String itemType, String developerPayload) {
        Intent result = new Intent();
        if (!itemType.equals(owned.get(sku))) {
            result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            return result;
        }
        result.putExtra(RESPONSE_CODE, RESULT_OK);
        result.putExtra(INAPP_PURCHASE_DATA, purchaseData(packageName, sku, itemType, developerPayload));
        result.putExtra(INAPP_DATA_SIGNATURE, "");
        return result;
    }

    private String purchaseData(String packageName, String sku, String itemType, String developerPayload) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "TEST." + tokens.get(sku));
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", tokens.get(sku));
            o.put("autoRenewing", ITEM_TYPE_SUBS.equals(itemType));
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
