/*
 * Realm object holding an article's resourceId and originalResource strings, which Gson maps from
 * the JSON "links" entry.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * SingleArticle.cascadeDelete deletes this object directly, since it links to nothing else.
 */
public class Links extends RealmObject {
    @Expose
    @SerializedName("resourceId")
    private String resourceId;
    @Expose
    @SerializedName("originalResource")
    private String originalResource;

    public String getOriginalResource() {
        return originalResource;
    }

    public void setOriginalResource(String originalResource) {
        this.originalResource = originalResource;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
