/*
 * Realm-stored wrapper that Gson fills from a JSON object, turning its "categories" array into the
 * list of Category records.
 */
package com.obrovia.morgenstern.data.model.categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class CategoriesList extends RealmObject {

    @SerializedName("categories")
    @Expose
    private RealmList<Category> categories = null;

    public RealmList<Category> getCategories() {
        return categories;
    }
}
