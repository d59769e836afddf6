/*
 * Gson mapping of one search result from the API: its type, ids, creation time, title, lead, link
 * and a nested image. Values are set only by deserialization and read through getters. createdAt
 * is kept as the raw JSON string.
 */
package com.obrovia.morgenstern.search.model.api;

import com.google.gson.annotations.SerializedName;

public class SearchItem {

    @SerializedName("type")
    private String type;

    @SerializedName("externalId")
    private String externalId;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("title")
    private String title;

    @SerializedName("lead")
    private String lead;

    @SerializedName("link")
    private String link;

    /**
     * Deserialized as a nested SearchImage object, and null when the reply has no image key.
     */
    @SerializedName("image")
    private SearchImage image;

    @SerializedName("hostedId")
    private String hostedId;

    public String getType() {
        return type;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }

    public String getLink() {
        return link;
    }

    public SearchImage getImage() {
        return image;
    }

    public String getHostedId() {
        return hostedId;
    }

}
