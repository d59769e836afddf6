/*
 * Realm-stored article record whose exposed fields Gson fills from the JSON keys named in
 * @SerializedName. The JSON key "content" lands in contentArticle, and "taxonomies" is a link to a
 * separate ArticleTaxonomies Realm object rather than inline data. The fields id, createdAt and
 * updatedAt carry no @Expose or serialized name, so they must be set through their setters. A Gson
 * instance configured to honor only @Expose fields skips them.
 */
package com.obrovia.morgenstern.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Realm model for an article.
 */
public class RealmArticle extends RealmObject {
    @Expose
    @SerializedName("fileName")
    private String fileName;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;
    /**
     * Key "content" maps to contentArticle, which is read and written through getContentArticle
     * and setContentArticle.
     */
    @Expose
    @SerializedName("content")
    private String contentArticle;
    /**
     * Holds a link to an ArticleTaxonomies record that lives as its own Realm object.
     */
    @Expose
    @SerializedName("taxonomies")
    private ArticleTaxonomies taxonomies;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("lead")
    private String lead;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("web_data")
    private String webData;
    @Required
    private String id;
    @Required
    private String createdAt;
    /**
     * Unlike createdAt, updatedAt may be null.
     */
    private String updatedAt;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWebData() {
        return webData;
    }

    public void setWebData(String webData) {
        this.webData = webData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentArticle() {
        return contentArticle;
    }

    public void setContentArticle(String contentArticle) {
        this.contentArticle = contentArticle;
    }

    public ArticleTaxonomies getTaxonomies() {
        return taxonomies;
    }

    public void setTaxonomies(ArticleTaxonomies taxonomies) {
        this.taxonomies = taxonomies;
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
}
