/*
 * Realm-stored category that Gson reads from the JSON keys "id" and "name", kept as plain strings.
 */
package com.obrovia.morgenstern.data.model.categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject {

    /**
     * Because the id is the Realm primary key, each id maps to at most one stored Category.
     */
    @SerializedName("id")
    @Expose
    @PrimaryKey
    @Index
    private String categoryId;
    @SerializedName("name")
    @Expose
    @Index
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
