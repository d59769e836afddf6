package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SingleArticleRealmProxyInterface;
import io.realm.annotations.Index;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for one entry of an ArticlesList. The JSON key "id" is stored in id but exposed as
 * getIdArticle and setIdArticle.
 */
public class SingleArticle extends RealmObject implements SingleArticleRealmProxyInterface {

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
    private boolean read;
    @Expose
    @SerializedName("taxonomies")
    private ArticleTaxonomies taxonomies;
    /**
     * meta has a getter but no public setter; it is filled from JSON.
     */
    @Expose
    @SerializedName("meta")
    private String meta;

    public SingleArticle() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isRead() {
        return realmGet$read();
    }

    public void setRead(boolean read) {
        realmSet$read(read);
    }

    public String getMeta() {
        return realmGet$meta();
    }

    public String getIdArticle() {
        return realmGet$id();
    }

    public void setIdArticle(String idArticle) {
        realmSet$id(idArticle);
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

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public Payload getPayload() {
        return realmGet$payload();
    }

    public void setPayload(Payload payload) {
        realmSet$payload(payload);
    }

    public Links getLinks() {
        return realmGet$links();
    }

    public void setLinks(Links links) {
        realmSet$links(links);
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Links realmGet$links() {
        return links;
    }

    @Override
    public String realmGet$meta() {
        return meta;
    }

    @Override
    public Payload realmGet$payload() {
        return payload;
    }

    @Override
    public boolean realmGet$read() {
        return read;
    }

    @Override
    public ArticleTaxonomies realmGet$taxonomies() {
        return taxonomies;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$links(Links links) {
        this.links = links;
    }

    @Override
    public void realmSet$meta(String meta) {
        this.meta = meta;
    }

    @Override
    public void realmSet$payload(Payload payload) {
        this.payload = payload;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
    }

    @Override
    public void realmSet$taxonomies(ArticleTaxonomies taxonomies) {
        this.taxonomies = taxonomies;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Deletes owned children before this object, since deleteFromRealm leaves linked objects in
     * place and leaves this object invalid. Payload and taxonomies cascade further, while Links
     * owns nothing and is removed directly. Each link may be null, hence the checks.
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
        deleteFromRealm();
    }

    public ArticleTaxonomies getTaxonomies() {
        return realmGet$taxonomies();
    }

    public void setTaxonomies(ArticleTaxonomies taxonomies) {
        realmSet$taxonomies(taxonomies);
    }
}
