/*
 * Paywall settings read from JSON: a period and reset time as raw strings, a numeric limit, and
 * per-key display texts.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class FeaturePaywall extends BaseFeature {

    @SerializedName("period")
    private String period;

    /**
     * Stays 0 when the key is missing.
     */
    @SerializedName("limit")
    private int limit;

    @SerializedName("resetAt")
    private String resetTime;

    /**
     * Keys come straight from the "info" JSON object; the getter returns this same map, or null
     * when absent.
     */
    @SerializedName("info")
    private HashMap<String, PaywallInfo> paywallInfo;

    public String getPeriod() {
        return period;
    }

    public int getLimit() {
        return limit;
    }

    public String getResetTime() {
        return resetTime;
    }

    public Map<String, PaywallInfo> getPaywallInfo() {
        return paywallInfo;
    }
}
