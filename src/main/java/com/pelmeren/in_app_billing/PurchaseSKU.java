/*
 * Lists the known subscription product IDs with a description each, and maps an ID string from a
 * purchase back to its constant.
 */
package com.pelmeren.in_app_billing;

public enum PurchaseSKU {
    SKU_PRO_OLD_UNTIL_20180303("pcb_droid_pro_subscription", "old subscription with 30 days trial. Used until 2018.03.03"),
    SKU_PRO("pcb_droid_pro_subscription_v2", "description for PRO"),
    SKU_PREMIUM("pcb_droid_premium_subscription", "description for PRREMIUM");

    private String id;
    private String descritpion;

    /**
     * Linear search over all constants; null, empty or unknown IDs give null. For example,
     * "pcb_droid_pro_subscription_v2" gives SKU_PRO, while the ID without the suffix maps to the
     * older constant.
     */
    public static PurchaseSKU getById(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (PurchaseSKU item : PurchaseSKU.values()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    PurchaseSKU(String id, String descritpion) {
        this.id = id;
        this.descritpion = descritpion;
    }

    public final String getId() {
        return id;
    }

    public final String getDescritpion() {
        return descritpion;
    }

    @Override
    public final String toString() {
        return "PurchaseSKU{" +
                "id='" + id + '\'' +
                ", descritpion='" + descritpion + '\'' +
                '}';
    }
}
