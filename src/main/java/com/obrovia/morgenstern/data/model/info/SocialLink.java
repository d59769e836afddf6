package com.obrovia.morgenstern.data.model.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of AppData's "socialMedias"; the network's name is the map key.
 */
public class SocialLink {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
