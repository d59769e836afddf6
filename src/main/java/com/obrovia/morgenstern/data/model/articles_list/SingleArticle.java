/*
 * One article item inside ArticlesList.items, parsed from JSON along with its linked Links,
 * Payload and ArticleTaxonomies objects. The read flag is local state that no JSON key sets.
 * cascadeDelete deletes each non-null linked object and then the article, and
 * ArticlesList.cascadeDelete calls it for every item.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;

public class SingleArticle extends RealmObject {

    /**
     * Indexed for fast Realm lookups by id. It is accessed through getIdArticle and setIdArticle
     * rather than getId.
     */
    @Expose
    @SerializedName("id")
    @Index
    private String id;
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("links")
    private Links links;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("payload")
    private Payload payload;
    /**
     * Has no serialized name, so parsing never sets it and it stays false until setRead is called.
     */
    private boolean read;
    @Expose
    @SerializedName("taxonomies")
    private ArticleTaxonomies taxonomies;
    /**
     * Has a getter but no setter, so only Gson fills it.
     */
    @Expose
    @SerializedName("meta")
    private String meta;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMeta() {
        return meta;
    }

    public String getIdArticle() {
        return id;
    }

    public void setIdArticle(String idArticle) {
        this.id = idArticle;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    /**
     * Must run inside a write transaction. Payload gets its own cascade so its LeadImage goes too,
     * while Links is deleted directly because it links to nothing.
     */
    public void cascadeDelete() {
        if (getPayload() != null) {
            getPayload().cascadeDelete();
        }
        if (getLinks() != null) {
            getLinks().deleteFromRealm();
        }
        if (getTaxonomies() != null) {
            getTaxonomies().cascadeDelete();
        }
        // Comes last, because once this object is deleted its getters can no longer reach the
        // linked objects.
        deleteFromRealm();
    }

    public ArticleTaxonomies getTaxonomies() {
        return taxonomies;
    }

    public void setTaxonomies(ArticleTaxonomies taxonomies) {
        this.taxonomies = taxonomies;
    }
}
