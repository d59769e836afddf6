/*
 * Realm record pairing an article id with the updatedAt string it had when it was marked read.
 */
package com.obrovia.morgenstern.data.model;

import io.realm.RealmObject;

public class RealmReadArticles extends RealmObject {
    private String id;
    private String updatedAt;

    public RealmReadArticles(String id, String updatedAt) {
        this.id = id;
        this.updatedAt = updatedAt;
    }

    /**
     * Realm needs a public no-argument constructor to build instances when it reads them back.
     */
    public RealmReadArticles() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
