package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ArticlesListRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm page of articles: total, limit and offset come from JSON along with the items.
 */
public class ArticlesList extends RealmObject implements ArticlesListRealmProxyInterface {
    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("limit")
    private Integer limit;
    @Expose
    @SerializedName("offset")
    private Integer offset;
    @Expose
    @SerializedName("items")
    private RealmList<SingleArticle> items;

    @SerializedName("type")
    @Index
    private String type;

    public ArticlesList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$items(null);
    }

    public ArticlesList(RealmList<SingleArticle> items, String type) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$items(null);
        realmSet$items(items);
        realmSet$type(type);
    }

    public Integer getOffset() {
        return realmGet$offset();
    }

    public Integer getLimit() {
        return realmGet$limit();
    }

    public Integer getTotal() {
        return realmGet$total();
    }

    public RealmList<SingleArticle> getItems() {
        return realmGet$items();
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setItems(RealmList<SingleArticle> items) {
        realmSet$items(items);
    }

    @Override
    public RealmList realmGet$items() {
        return items;
    }

    @Override
    public Integer realmGet$limit() {
        return limit;
    }

    @Override
    public Integer realmGet$offset() {
        return offset;
    }

    @Override
    public Integer realmGet$total() {
        return total;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    @Override
    public void realmSet$limit(Integer limit) {
        this.limit = limit;
    }

    @Override
    public void realmSet$offset(Integer offset) {
        this.offset = offset;
    }

    @Override
    public void realmSet$total(Integer total) {
        this.total = total;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    /**
     * Deletes every item with its children, then this list; after deleteFromRealm this object is
     * invalid and getItems would throw.
     */
    public void cascadeDelete() {
        if (getItems() != null) {
            // Walks from the end because deleting an object also removes it from any RealmList
            // linking to it; a forward walk would shift the next item into the deleted slot and
            // skip it.
            for (int i = getItems().size() - 1; i >= 0; i--) {
                getItems().get(i).cascadeDelete();
            }
        }
        deleteFromRealm();
    }
}
