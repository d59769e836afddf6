/*
 * Plain Gson object, not stored in Realm, describing one ad slot by its ad unit id and its size.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdmobBanner {

    @SerializedName("id")
    @Expose
    private String admobBannerId;
    /**
     * Held as a raw string; getStringSize returns it unparsed, so any conversion to a real size
     * happens in the caller.
     */
    @SerializedName("size")
    @Expose
    private String admobSize;

    public String getId() {
        return admobBannerId;
    }

    public String getStringSize() {
        return admobSize;
    }

    /**
     * The setters let code build or change a slot without going through JSON.
     */
    public void setAdmobBannerId(String admobBannerId) {
        this.admobBannerId = admobBannerId;
    }

    public void setAdmobSize(String admobSize) {
        this.admobSize = admobSize;
    }
}
