/*
 * Realm-stored content of a Banner, holding the title, body text and link that Gson reads from the
 * banner's "payload" JSON object.
 */
package com.obrovia.morgenstern.data.model.engaging_banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class BannerPayload extends RealmObject {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * Kept exactly as the JSON gives it, or null when absent; nothing here parses or checks it.
     */
    @SerializedName("link")
    @Expose
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
