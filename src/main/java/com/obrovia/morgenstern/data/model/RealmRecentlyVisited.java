package com.obrovia.morgenstern.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.RealmRecentlyVisitedRealmProxyInterface;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for a visited entry; title and added come from JSON, id does not.
 */
public class RealmRecentlyVisited extends RealmObject implements RealmRecentlyVisitedRealmProxyInterface {
    @Expose
    @SerializedName("title")
    private String title;
    @Required
    private String id;
    /**
     * added is kept as the raw string from JSON and is not parsed here.
     */
    @Expose
    @SerializedName("added")
    private String added;

    public RealmRecentlyVisited() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getAdded() {
        return realmGet$added();
    }

    public void setAdded(String added) {
        realmSet$added(added);
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$added() {
        return added;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$added(String added) {
        this.added = added;
    }
}
