/*
 * Groups a subscription's paywall and ads switches; either getter returns null when its JSON key
 * is absent.
 */
package com.obrovia.morgenstern.data.model.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionFeatures {

    @SerializedName("paywall")
    @Expose
    private SubscriptionPaywallFeature subscriptionPaywallFeature;

    @SerializedName("ads")
    @Expose
    private SubscriptionAdsFeature subscriptionAdsFeature;

    public SubscriptionPaywallFeature getSubscriptionPaywallFeature() {
        return subscriptionPaywallFeature;
    }

    public SubscriptionAdsFeature getSubscriptionAdsFeature() {
        return subscriptionAdsFeature;
    }
}
