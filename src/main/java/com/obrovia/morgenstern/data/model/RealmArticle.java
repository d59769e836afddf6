package com.obrovia.morgenstern.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;

import io.realm.RealmArticleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for an article. Public getters and setters go through the realmGet$/realmSet$ pairs
 * because on a managed object the proxy overrides those to read and write the database; the plain
 * fields only hold values while the object is unmanaged.
 */
public class RealmArticle extends RealmObject implements RealmArticleRealmProxyInterface {
    @Expose
    @SerializedName("fileName")
    private String fileName;
    /**
     * Boxed Integer keeps width and height nullable; both stay null when the JSON omits them, so
     * unbox with care.
     */
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("content")
    private String contentArticle;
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
     * updatedAt is neither exposed nor required and may stay null.
     */
    private String updatedAt;

    /**
     * Injecting the object context binds a proxy to the Realm creating it; any realmSet$ call must
     * come after this.
     */
    public RealmArticle() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getLink() {
        return realmGet$link();
    }

    public void setLink(String link) {
        realmSet$link(link);
    }

    public String getWebData() {
        return realmGet$webData();
    }

    public void setWebData(String webData) {
        realmSet$webData(webData);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public String getTitle() {
        return realmGet$title();
    }

    /**
     * Managed proxies replace these overrides; keep them as bare field access so unmanaged copies
     * behave the same.
     */
    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public Integer realmGet$width() {
        return width;
    }

    @Override
    public Integer realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$contentArticle() {
        return contentArticle;
    }

    @Override
    public ArticleTaxonomies realmGet$taxonomies() {
        return taxonomies;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$webData() {
        return webData;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$lead() {
        return lead;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$width(Integer width) {
        this.width = width;
    }

    @Override
    public void realmSet$height(Integer height) {
        this.height = height;
    }

    @Override
    public void realmSet$contentArticle(String contentArticle) {
        this.contentArticle = contentArticle;
    }

    @Override
    public void realmSet$taxonomies(ArticleTaxonomies taxonomies) {
        this.taxonomies = taxonomies;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$lead(String lead) {
        this.lead = lead;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$webData(String webData) {
        this.webData = webData;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getWidth() {
        return realmGet$width();
    }

    public void setWidth(Integer width) {
        realmSet$width(width);
    }

    public Integer getHeight() {
        return realmGet$height();
    }

    public void setHeight(Integer height) {
        realmSet$height(height);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getContentArticle() {
        return realmGet$contentArticle();
    }

    public void setContentArticle(String contentArticle) {
        realmSet$contentArticle(contentArticle);
    }

    public ArticleTaxonomies getTaxonomies() {
        return realmGet$taxonomies();
    }

    public void setTaxonomies(ArticleTaxonomies taxonomies) {
        realmSet$taxonomies(taxonomies);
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
}
