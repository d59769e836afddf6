/*
 * Device and app details attached to an analytics event, stored as a Realm object and serialized
 * by Gson under the keys in its annotations. Every field is a String, including the subscribed
 * value. Instances start empty and are filled with setters; subscribed has a setter but no getter.
 */
package com.obrovia.morgenstern.data.model.post_retro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class AnalyticsPayload extends RealmObject {

    @SerializedName("androidVersion")
    @Expose
    private String androidVersion;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceManufacturer")
    @Expose
    private String deviceManufacturer;
    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;
    @SerializedName("subscribed")
    @Expose
    private String subscribed;

    /**
     * Empty constructor, used both by Realm and by callers that fill every field with the setters.
     */
    public AnalyticsPayload() {
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Write-only: no getter exists, so only serialization and Realm can read the stored value
     * back.
     */
    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Builds a readable dump for logging, covering every field except subscribed, so that value
     * never shows up in this text.
     */
    @Override
    public String toString() {
        return "AnalyticsPayload{" +
                "androidVersion='" + androidVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", id='" + id + '\'' +
                ", source='" + source + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceManufacturer='" + deviceManufacturer + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
