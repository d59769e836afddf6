package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.PayloadRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for an article body; the JSON key "content" maps to contentArticle, which getContent
 * and setContent read and write.
 */
public class Payload extends RealmObject implements PayloadRealmProxyInterface {
    @Expose
    @SerializedName("leadImage")
    private LeadImage leadImage;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("lead")
    private String lead;
    @Expose
    @SerializedName("content")
    private String contentArticle;

    public Payload() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getLead() {
        return realmGet$lead();
    }

    public void setLead(String lead) {
        realmSet$lead(lead);
    }

    public LeadImage getLeadImage() {
        return realmGet$leadImage();
    }

    public void setLeadImage(LeadImage leadImage) {
        realmSet$leadImage(leadImage);
    }

    @Override
    public String realmGet$contentArticle() {
        return contentArticle;
    }

    @Override
    public String realmGet$lead() {
        return lead;
    }

    @Override
    public LeadImage realmGet$leadImage() {
        return leadImage;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$contentArticle(String contentArticle) {
        this.contentArticle = contentArticle;
    }

    @Override
    public void realmSet$lead(String lead) {
        this.lead = lead;
    }

    @Override
    public void realmSet$leadImage(LeadImage leadImage) {
        this.leadImage = leadImage;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    /**
     * getContent is the only public reader of contentArticle; the name differs from the field, but
     * the column is the same.
     */
    public String getContent() {
        return realmGet$contentArticle();
    }

    public void setContent(String content) {
        realmSet$contentArticle(content);
    }

    /**
     * Deletes the lead image before itself: deleteFromRealm does not remove linked objects, and
     * after that call this object is invalid, so getLeadImage could no longer be read.
     */
    public void cascadeDelete() {
        if (getLeadImage() != null) {
            getLeadImage().deleteFromRealm();
        }
        deleteFromRealm();
    }
}
