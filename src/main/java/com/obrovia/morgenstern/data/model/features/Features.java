/*
 * Root object for the features JSON, holding one settings block per named key. Each block extends
 * BaseFeature, so each has at least an enabled flag, and some add their own fields.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Features {

    @SerializedName("adMob")
    @Expose
    private FeatureAdMob admobFeature;
    /**
     * Blocks typed as plain BaseFeature carry only the enabled flag.
     */
    @SerializedName("disableDates")
    @Expose
    private BaseFeature disableDates;
    @SerializedName("aboutLayout")
    @Expose
    private FeatureAboutLayout aboutLayout;
    @SerializedName("paywall")
    @Expose
    private FeaturePaywall paywall;
    @SerializedName("subscriptions")
    @Expose
    private BaseFeature subscriptions;
    @SerializedName("tappableFeedBanner")
    @Expose
    private FeatureTappableFeedBanner feedBanner;
    @SerializedName("whitelabel")
    @Expose
    private BaseFeature whiteLabel;
    @SerializedName("overrides")
    @Expose
    private FeatureOverride override;
    @SerializedName("search")
    @Expose
    private BaseFeature search;

    /**
     * Every getter returns null for a block missing from the JSON, so callers must check for null
     * before calling isEnabled or reading fields.
     */
    public FeatureAboutLayout getAboutLayout() {
        return aboutLayout;
    }

    public FeatureAdMob getAdmobFeature() {
        return admobFeature;
    }

    public BaseFeature getDisableDates() {
        return disableDates;
    }

    public FeaturePaywall getPaywall() {
        return paywall;
    }

    public BaseFeature getSubscriptions() {
        return subscriptions;
    }

    public FeatureTappableFeedBanner getFeedBanner() {
        return feedBanner;
    }

    public BaseFeature getWhiteLabel() {
        return whiteLabel;
    }

    public FeatureOverride getOverride() {
        return override;
    }

    public BaseFeature getSearch() {
        return search;
    }
}
