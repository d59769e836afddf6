/*
 * Title and description text shown for one entry of the paywall's "info" map, null when missing.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaywallInfo {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
