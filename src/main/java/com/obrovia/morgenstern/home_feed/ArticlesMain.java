/*
 * Holds the display fields of one feed article: name, description, lead image, date, id and update
 * time, plus a mutable read flag. All text and image fields are fixed at construction and only
 * exposed through getters, and read is the only state that changes afterwards.
 */
package com.obrovia.morgenstern.home_feed;

import com.obrovia.morgenstern.data.model.articles_list.LeadImage;

public class ArticlesMain {

    private String articleName;
    private String articleDescription;
    private LeadImage articleImage;
    private String articleDate;
    private String id;
    private String updatedAt;
    /**
     * The constructor does not set this, so each new instance starts unread until setRead is
     * called.
     */
    private boolean read;

    public ArticlesMain(String articleName, String articleDescription, LeadImage articleImage, String articleDate, String id, String updatedAt){
        this.articleName = articleName;
        this.articleDescription = articleDescription;
        this.articleImage = articleImage;
        this.articleDate = articleDate;
        this.id = id;
        this.updatedAt = updatedAt;
    }

    public String getArticleId() {
        return id;
    }

    public String getArticleName() {
        return articleName;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public LeadImage getArticleImage() {
        return articleImage;
    }

    public String getArticleDate() {
        return articleDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
