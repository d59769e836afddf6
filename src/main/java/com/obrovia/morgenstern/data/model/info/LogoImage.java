package com.obrovia.morgenstern.data.model.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app logo; fileName is a media file name under app_gfx.
 */
public class LogoImage {

    @SerializedName("fileName")
    @Expose
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
