/*
 * Ads switch within a subscription's features; isDisabled is false when the key is missing.
 */
package com.obrovia.morgenstern.data.model.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionAdsFeature {

    @SerializedName("disabled")
    @Expose
    private boolean isDisabled;

    public boolean isDisabled() {
        return isDisabled;
    }
}
