/*
 * Realm-stored engaging banner built by Gson from JSON, holding an id, a type, a creation time
 * kept as a raw string, and one linked BannerPayload with the display text.
 */
package com.obrovia.morgenstern.data.model.engaging_banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class Banner extends RealmObject {

    @SerializedName("id")
    @Expose
    @PrimaryKey @Index
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    /**
     * A linked Realm object, so it is removed only by cascadeDelete, not by deleting the banner
     * alone.
     */
    @SerializedName("payload")
    @Expose
    private BannerPayload payload;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public BannerPayload getPayload() {
        return payload;
    }

    /**
     * The payload is deleted first because after this object's deleteFromRealm its fields can no
     * longer be read; like any Realm delete, it must run inside a write transaction.
     */
    public void cascadeDelete() {
        if (getPayload() != null) getPayload().deleteFromRealm();

        deleteFromRealm();
    }
}
