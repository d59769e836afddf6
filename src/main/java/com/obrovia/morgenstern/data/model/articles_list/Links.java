package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.LinksRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model holding a resource id and the original resource string from JSON; it owns no other
 * objects, so SingleArticle.cascadeDelete removes it with a plain deleteFromRealm.
 */
public class Links extends RealmObject implements LinksRealmProxyInterface {
    @Expose
    @SerializedName("resourceId")
    private String resourceId;
    @Expose
    @SerializedName("originalResource")
    private String originalResource;

    /**
     * A proxy must have its Realm context injected before any field access.
     */
    public Links() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getOriginalResource() {
        return realmGet$originalResource();
    }

    public void setOriginalResource(String originalResource) {
        realmSet$originalResource(originalResource);
    }

    public String getResourceId() {
        return realmGet$resourceId();
    }

    public void setResourceId(String resourceId) {
        realmSet$resourceId(resourceId);
    }

    @Override
    public String realmGet$originalResource() {
        return originalResource;
    }

    @Override
    public String realmGet$resourceId() {
        return resourceId;
    }

    @Override
    public void realmSet$originalResource(String originalResource) {
        this.originalResource = originalResource;
    }

    @Override
    public void realmSet$resourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
