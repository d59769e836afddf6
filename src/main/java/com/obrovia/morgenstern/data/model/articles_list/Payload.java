/*
 * Article body mapped from JSON: a linked LeadImage, title, lead and content. cascadeDelete
 * removes the image record before removing this one, and SingleArticle.cascadeDelete calls it.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Payload extends RealmObject {
    @Expose
    @SerializedName("leadImage")
    private LeadImage leadImage;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("lead")
    private String lead;
    /**
     * JSON key "content" maps to contentArticle, which is read and written through getContent and
     * setContent.
     */
    @Expose
    @SerializedName("content")
    private String contentArticle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public LeadImage getLeadImage() {
        return leadImage;
    }

    public void setLeadImage(LeadImage leadImage) {
        this.leadImage = leadImage;
    }

    public String getContent() {
        return contentArticle;
    }

    public void setContent(String content) {
        this.contentArticle = content;
    }

    public void cascadeDelete() {
        // An article may have no lead image, so the null check avoids calling delete on nothing.
        if (getLeadImage() != null) {
            getLeadImage().deleteFromRealm();
        }
        // Comes last, because after deleteFromRealm this object is invalid and getLeadImage could
        // no longer be read.
        deleteFromRealm();
    }
}
