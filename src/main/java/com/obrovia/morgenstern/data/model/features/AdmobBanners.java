/*
 * Groups the three ad slots from the JSON keys "articleTop", "articleBottom" and "articleRollup"
 * into one object.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdmobBanners {
    @SerializedName("articleTop")
    @Expose
    private AdmobBanner admobBannerTop;

    @SerializedName("articleBottom")
    @Expose
    private AdmobBanner admobBannerBottom;

    /**
     * Each slot is null when its key is missing, so callers must check before reading the id or
     * size.
     */
    @SerializedName("articleRollup")
    @Expose
    private AdmobBanner admobRollup;

    public AdmobBanner getArticleTop() { return admobBannerTop; }
    public AdmobBanner getArticleBottom() { return admobBannerBottom; }
    public AdmobBanner getAdmobRollup() { return admobRollup; }
}
