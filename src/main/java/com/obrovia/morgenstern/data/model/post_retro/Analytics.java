/*
 * Request body that pairs one device id with a batch of analytics events for Gson to serialize;
 * the constructor keeps the caller's list itself.
 */
package com.obrovia.morgenstern.data.model.post_retro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Analytics {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("events")
    @Expose
    private ArrayList<AnalyticsEvents> events = null;

    public Analytics(String deviceId, ArrayList<AnalyticsEvents> events) {
        this.deviceId = deviceId;
        this.events = events;
    }
}
