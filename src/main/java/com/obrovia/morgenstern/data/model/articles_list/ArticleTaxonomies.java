/*
 * Holds an article's category names and author. It is linked from RealmArticle and SingleArticle,
 * and SingleArticle.cascadeDelete calls this class's cascadeDelete.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class ArticleTaxonomies extends RealmObject {
    @Expose
    @SerializedName("category")
    private RealmList<String> category;

    @Expose
    @SerializedName("author")
    private String author;

    public ArticleTaxonomies() {
        this.category = null;
    }

    /**
     * Returns the stored RealmList typed as a plain List.
     */
    public List<String> getCategory() {
        return category;
    }

    public void setCategory(RealmList<String> category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Category strings are a primitive RealmList stored inside this object, so deleting this
     * object is enough. It must run inside a write transaction on a managed object.
     */
    public void cascadeDelete() {
        deleteFromRealm();
    }
}
