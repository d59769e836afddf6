/*
 * Request body for registering a device, with an id, a device type, a timezone and an optional
 * push token.
 */
package com.obrovia.morgenstern.data.model.post_retro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.Required;

public class RegisterDevice {

    @SerializedName("deviceId")
    @Expose
    @Required
    private String deviceId;
    @SerializedName("deviceType")
    @Expose
    @Required
    private String deviceType;
    @SerializedName("timezone")
    @Expose
    private String timezone;

    @SerializedName("pushToken")
    @Expose
    private String pushToken;

    /**
     * Leaves pushToken null; with Gson's default settings null fields are left out of the JSON, so
     * the token key is omitted entirely.
     */
    public RegisterDevice(String deviceId, String deviceType, String timezone) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.timezone = timezone;
    }

    /**
     * Same as the three-argument form, but also sends the push token.
     */
    public RegisterDevice(String deviceId, String deviceType, String timezone, String pushToken){
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.timezone = timezone;
        this.pushToken = pushToken;
    }
}
