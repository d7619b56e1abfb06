/*
 * Callback telling a caller whether a purchase attempt succeeded.
 */
package com.pelmeren.in_app_billing;

public interface PurchaseListener {
    public void afterPurchase(boolean isSuccessful);
}
