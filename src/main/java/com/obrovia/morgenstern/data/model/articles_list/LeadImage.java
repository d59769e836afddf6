package com.obrovia.morgenstern.data.model.articles_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.LeadImageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for an article's lead image; width and height are boxed, so a missing size stays
 * null.
 */
public class LeadImage extends RealmObject implements LeadImageRealmProxyInterface {
    @Expose
    @SerializedName("fileName")
    private String fileName;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;

    public LeadImage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * There is no public setter for fileName, so only Gson, which writes fields by reflection, or
     * realmSet$fileName can fill it.
     */
    public String getFileName() {
        return realmGet$fileName();
    }

    public Integer getWidth() {
        return realmGet$width();
    }

    public void setWidth(Integer width) {
        realmSet$width(width);
    }

    public Integer getHeight() {
        return realmGet$height();
    }

    public void setHeight(Integer height) {
        realmSet$height(height);
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public Integer realmGet$width() {
        return width;
    }

    @Override
    public Integer realmGet$height() {
        return height;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$width(Integer width) {
        this.width = width;
    }

    @Override
    public void realmSet$height(Integer height) {
        this.height = height;
    }
}
