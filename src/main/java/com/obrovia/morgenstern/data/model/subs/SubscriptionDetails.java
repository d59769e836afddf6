/*
 * Name and description for a subscription, parsed by Gson or built directly by callers.
 */
package com.obrovia.morgenstern.data.model.subs;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDetails {

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    public SubscriptionDetails(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * No-arg constructor that Gson can use when parsing.
     */
    public SubscriptionDetails() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
