/*
 * Builds a plain-text email from every field of a Purchase, including its raw JSON and signature,
 * and hands it to the system chooser for apps that handle the send action. If starting that fails
 * with ActivityNotFoundException, a short toast is shown instead.
 */
package com.pelmeren.in_app_billing.test;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelmeren.util.Purchase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * Util class used only for testing purposes
 */

public class PurchaseTestUtils {

    /** Sends all possibly interesting purchase data in e-mail
     *
     * Useful when implementing test subscriptions. (device and account specific)
     */
    public static void sendDataInEmail(Context context, Purchase purchase) {
        // hh gives 12-hour hours with no AM/PM marker. The default locale and time zone apply.
        String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());

        String emailBodyText = "";

        emailBodyText += "PCB Droid test purchase data" + "\n\n\n";
        emailBodyText += "Purchase packageName: " + purchase.getPackageName() + "\n";
        emailBodyText += "Purchase itemType: " + purchase.getItemType() + "\n";
        emailBodyText += "Purchase orderID: " + purchase.getOrderId() + "\n";
        emailBodyText += "Purchase signature: " + purchase.getSignature() + "\n";
        emailBodyText += "Purchase developer Payload: " + purchase.getDeveloperPayload() + "\n";
        emailBodyText += "Purchase SKU: " + purchase.getSku() + "\n";
        emailBodyText += "Purchase state: " + Integer.toString(purchase.getPurchaseState()) + "\n";
        emailBodyText += "Purchase isAutoRenewing: " + Boolean.toString(purchase.isAutoRenewing()) + "\n";
        emailBodyText += "Purchase token: " + purchase.getToken() + "\n";

        emailBodyText += "\n\n-----------------------\n\n";
        emailBodyText += "Original JSON: \n" + purchase.getOriginalJson() + "\n";

        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser to apps that accept message/rfc822, normally email
        // clients.
        intent.setType("message/rfc822");

        intent.putExtra(Intent.EXTRA_SUBJECT, "PCB Droid test purchase - " + currentDateTimeString);
        intent.putExtra(Intent.EXTRA_TEXT, emailBodyText);
        try {
            // createChooser shows the picker every time instead of using a saved default app.
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }
}
