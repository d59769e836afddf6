/*
 * Realm entry for a recently visited item. Gson fills title and the "added" string from JSON,
 * while id has no @Expose and is set through setId.
 */
package com.obrovia.morgenstern.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class RealmRecentlyVisited extends RealmObject {
    @Expose
    @SerializedName("title")
    private String title;
    @Required
    private String id;
    @Expose
    @SerializedName("added")
    private String added;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }
}
