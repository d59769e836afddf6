/*
 * A page of articles parsed from JSON (total, limit, offset, items), plus a type key that is set
 * locally. cascadeDelete removes every linked SingleArticle subtree and then the list itself, all
 * inside one write transaction.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

public class ArticlesList extends RealmObject {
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
        this.items = null;
    }

    public ArticlesList(RealmList<SingleArticle> items, String type) {
        this.items = items;
        this.type = type;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getTotal() {
        return total;
    }

    public RealmList<SingleArticle> getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItems(RealmList<SingleArticle> items) {
        this.items = items;
    }

    public void cascadeDelete() {
        if (getItems() != null) {
            // Runs from the last index down, because deleting an item also removes it from this
            // managed RealmList and shifts later indices. With size 3 it visits 2, 1, then 0,
            // whereas going forward would skip elements.
            for (int i = getItems().size() - 1; i >= 0; i--) {
                getItems().get(i).cascadeDelete();
            }
        }
        // Comes last, because once this object is deleted getItems can no longer be read.
        deleteFromRealm();
    }
}
