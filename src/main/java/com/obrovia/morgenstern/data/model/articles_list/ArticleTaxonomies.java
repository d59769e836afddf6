package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ArticleTaxonomiesRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class ArticleTaxonomies extends RealmObject implements ArticleTaxonomiesRealmProxyInterface {
    /**
     * Realm list of primitive strings; the values are stored inside this object, so deleting it
     * removes them too and no cascade is needed.
     */
    @Expose
    @SerializedName("category")
    private RealmList<String> category;

    @Expose
    @SerializedName("author")
    private String author;

    public ArticleTaxonomies() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$category(null);
    }

    /**
     * Returns the live RealmList typed as List; on a managed object, changing it is a database
     * write and needs a transaction.
     */
    public List<String> getCategory() {
        return realmGet$category();
    }

    public void setCategory(RealmList<String> category) {
        realmSet$category(category);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public RealmList realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$category(RealmList category) {
        this.category = category;
    }

    public void cascadeDelete() {
        deleteFromRealm();
    }
}
