/*
 * One analytics event stored in Realm and sent through Gson: a type, an indexed integer timestamp
 * and a linked payload. Events can be created directly with all three values, or empty through the
 * no-arg constructor and filled with setters.
 */
package com.obrovia.morgenstern.data.model.post_retro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;

public class AnalyticsEvents extends RealmObject {

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Indexed in Realm so that queries filtering or sorting on the timestamp run faster.
     */
    @SerializedName("timestamp")
    @Expose
    @Index
    private int timestamp;

    @SerializedName("payload")
    @Expose
    private AnalyticsPayload payload;


    public AnalyticsEvents(String type, int timestamp, AnalyticsPayload payload) {
        this.type = type;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    /**
     * Realm needs a public no-arg constructor to build managed instances.
     */
    public AnalyticsEvents() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public AnalyticsPayload getPayload() {
        return payload;
    }

    public void setPayload(AnalyticsPayload payload) {
        this.payload = payload;
    }

    /**
     * Deletes the payload before the event, because once this object is removed its payload link
     * can no longer be read. Like any Realm deletion, it must run inside a write transaction on a
     * managed object.
     */
    public void cascadeDelete() {
        if(getPayload()!=null){
            getPayload().deleteFromRealm();
        }
        deleteFromRealm();
    }
}
