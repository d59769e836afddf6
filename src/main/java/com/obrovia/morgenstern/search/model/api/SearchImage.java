/*
 * Gson mapping of an image object from the search API, where each JSON key is bound to its field
 * through @SerializedName. Every field is nullable and has no setter, so its value comes only from
 * deserialization and stays null when the key is absent.
 */
package com.obrovia.morgenstern.search.model.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SearchImage {

    @SerializedName("externalId")
    @Nullable
    private String externalId;

    @SerializedName("url")
    @Nullable private String url;

    @SerializedName("sizeType")
    @Nullable private String sizeType;

    @SerializedName("fileName")
    @Nullable private String fileName;

    /**
     * Width and height are boxed, so a missing key stays null rather than becoming 0. Callers must
     * check for null before unboxing.
     */
    @SerializedName("width")
    @Nullable private Integer width;

    @SerializedName("height")
    @Nullable private Integer height;

    @Nullable
    public String getExternalId() {
        return externalId;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getSizeType() {
        return sizeType;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public Integer getWidth() {
        return width;
    }

    @Nullable
    public Integer getHeight() {
        return height;
    }
}
