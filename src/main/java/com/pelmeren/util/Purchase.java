/*
 * Parses one purchase's JSON from the billing service into fields, once, in the constructor, and
 * keeps the raw JSON and its signature beside them, so the exact signed text stays available after
 * parsing. Fields are set only there; the getters just read them.
 */
package com.pelmeren.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought through in-app billing, read from the purchase data the billing service returns.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    int mPurchaseState;
    String mDeveloperPayload;
    String mToken;
    boolean mIsAutoRenewing;
    String mOriginalJson;
    String mSignature;

    /**
     * Malformed JSON throws JSONException after only the type and raw JSON are set. Missing keys
     * don't throw: optString gives "", optInt 0 and optBoolean false.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public boolean isAutoRenewing() { return mIsAutoRenewing; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
