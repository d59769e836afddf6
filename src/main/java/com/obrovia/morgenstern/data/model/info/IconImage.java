package com.obrovia.morgenstern.data.model.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app icon, used by the notice banner, the article header and the about screen. width and
 * height are boxed, so a missing size stays null.
 */
public class IconImage {

    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("height")
    @Expose
    private Integer height;

    public String getFileName() {
        return fileName;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
