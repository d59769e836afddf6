package com.obrovia.morgenstern.data.model.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The header background image. width and height are boxed, so a missing size stays null.
 */
public class BackgroundImage {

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
