package com.obrovia.morgenstern.data.model.engaging_banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The engaging banners answer. The list is null when "banners" is absent.
 */
public class BannersList {

    @SerializedName("banners")
    @Expose
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
