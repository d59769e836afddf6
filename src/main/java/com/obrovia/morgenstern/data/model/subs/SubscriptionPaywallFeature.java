/*
 * Paywall switch within a subscription's features, which can be set by Gson or through the
 * constructor.
 */
package com.obrovia.morgenstern.data.model.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPaywallFeature {

    @SerializedName("disabled")
    @Expose
    private boolean isDisabled;

    public SubscriptionPaywallFeature(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}
