/*
 * Holds one push-message article as four strings. They are filled either by Gson from the keys id,
 * title, lead and leadImage, or directly through the constructor. The class has getters and no
 * setters, so it does not change once built.
 */
package com.obrovia.morgenstern.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The article a push message points at. leadImage is a media file name, not a URL.
 */
public class NotificationArticle {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("lead")
    @Expose
    private String lead;
    @SerializedName("leadImage")
    @Expose
    private String leadImage;

    /**
     * The arguments follow the order of the JSON keys, and none of them is checked for null.
     */
    public NotificationArticle(String id, String title, String lead, String leadImage) {
        this.id = id;
        this.title = title;
        this.lead = lead;
        this.leadImage = leadImage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }

    public String getLeadImage() {
        return leadImage;
    }
}
