package com.pelmeren.in_app_billing;

/**
 * A store purchase as the server validates it: the product id, the store's purchase token, the
 * purchase type ("product" or a subscription) and the device that bought it.
 */
public class PcbPurchase {

    private String id;
    private String token;
    private String type;
    private String deviceId;

    public PcbPurchase(String id, String token, String type, String deviceId) {
        this.id = id;
        this.token = token;
        this.type = type;
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "PcbPurchase{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
