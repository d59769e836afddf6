/*
 * Ad feature settings: the inherited enabled flag, an app-level "admobId", and the "banners" group
 * of per-position ad slots.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureAdMob extends BaseFeature {
    @SerializedName("admobId")
    @Expose
    private String admobId;
    /**
     * Null when the JSON has no "banners" object; the setter can supply one in code.
     */
    @SerializedName("banners")
    @Expose
    private AdmobBanners admobBanners;

    public String getAdmobId() {
        return admobId;
    }

    public AdmobBanners getAdmobBanners() {
        return admobBanners;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public void setAdmobBanners(AdmobBanners admobBanners) {
        this.admobBanners = admobBanners;
    }
}
