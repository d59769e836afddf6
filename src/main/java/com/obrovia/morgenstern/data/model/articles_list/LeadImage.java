package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm model for an article's lead image; width and height are boxed, so a missing size stays
 * null.
 */
public class LeadImage extends RealmObject {
    @Expose
    @SerializedName("fileName")
    private String fileName;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;

    /**
     * There is no public setter for fileName, so only Gson, which writes fields by reflection, can
     * fill it.
     */
    public String getFileName() {
        return fileName;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
