package com.pelmeren.menu.profile.model.user_devices_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One device the user's account is active on, as the server lists it.
 */
public class UserDevicesData {

    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("os") private String os;
    @Expose @SerializedName("deviceType") private String deviceType;
    @Expose @SerializedName("deviceId") private String deviceId;
    /**
     * When the device last talked to the server, as the server formats it.
     */
    @Expose @SerializedName("lastActive") private String lastActive;

    public Integer getId() {
        return id;
    }

    public String getOs() {
        return os;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLastActive() {
        return lastActive;
    }
}
