package com.obrovia.morgenstern.data.model;

import io.realm.RealmObject;
import io.realm.RealmReadArticlesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmReadArticles extends RealmObject implements RealmReadArticlesRealmProxyInterface {
    private String id;
    private String updatedAt;

    public RealmReadArticles(String id, String updatedAt) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These setters run after the context injection above, so a proxy writes into its Realm
        // rather than into the unused fields.
        realmSet$id(id);
        realmSet$updatedAt(updatedAt);
    }

    public RealmReadArticles() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
