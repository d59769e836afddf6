/*
 * One purchasable subscription from the backend, with product id, period string, localized
 * details, features and a price.
 */
package com.obrovia.morgenstern.data.model.subs;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Subscription {

    @SerializedName("productId")
    private String productId;

    /**
     * Raw period text; SubPeriod.findByValue can turn it into an enum value, with NONE when it
     * does not match.
     */
    @SerializedName("period")
    private String period;

    @SerializedName("details")
    private Map<String, SubscriptionDetails> detailsMap;

    @SerializedName("features")
    private SubscriptionFeatures subscriptionFeatures;

    /**
     * Has no annotation, so Gson matches it by the field name; setPrice lets callers fill or
     * replace it after parsing.
     */
    private String price;

    @SerializedName("id")
    private String id;

    public String getProductId() {
        return productId;
    }

    public String getPeriod() {
        return period;
    }

    public Map<String, SubscriptionDetails> getDetailsMap() {
        return detailsMap;
    }

    public SubscriptionFeatures getSubscriptionFeatures() {
        return subscriptionFeatures;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
