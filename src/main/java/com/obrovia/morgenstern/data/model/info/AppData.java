/*
 * Holds one app's configuration as parsed from JSON by Gson, with each field bound to the JSON key
 * named in its annotation. It carries text and switches for content display, injected head and
 * script strings, images, social links and a nested feature set. Only the active flag and the id
 * can be changed after parsing; every other value is read-only through its getter.
 */
package com.obrovia.morgenstern.data.model.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrovia.morgenstern.data.model.features.Features;

import java.util.HashMap;

public class AppData {

    /**
     * Each field keeps its type's default when its key is missing from the JSON: null for objects
     * and strings, false for booleans.
     */
    @SerializedName("sourceName")
    @Expose
    private String sourceName;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("headInjection")
    @Expose
    private String headInjection;

    @SerializedName("taxonomiesEnabled")
    @Expose
    private boolean taxonomiesEnabled;

    @SerializedName("logoImage")
    @Expose
    private LogoImage logoImage;

    /**
     * Starts as true, so if Gson builds the object through the implicit no-arg constructor and
     * "active" is absent, the app is treated as active rather than inactive.
     */
    @SerializedName("active")
    @Expose
    private boolean isActive = true;

    @SerializedName("backgroundImage")
    @Expose
    private BackgroundImage backgroundImage;

    @SerializedName("iconImage")
    @Expose
    private IconImage iconImage;

    @SerializedName("sourceDescription")
    @Expose
    private String sourceDescription;

    @SerializedName("sourceLink")
    @Expose
    private String sourceLink;

    @SerializedName("socialMedias")
    @Expose
    private HashMap<String, SocialLink> socialMedias;

    @SerializedName("latestVersion")
    @Expose
    private String latestVersion;

    @SerializedName("contentStyle")
    @Expose
    private String contentStyle;

    @SerializedName("scriptInjection")
    @Expose
    private String scriptInjection;

    @SerializedName("mainColor")
    @Expose
    private String mainColor;

    @SerializedName("itemTemplate")
    @Expose
    private String itemTemplate;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("feedStyle")
    @Expose
    private String feedStyle;

    @SerializedName("theme")
    @Expose
    private String theme;

    /**
     * Boxed so that a missing limit stays null and can be told apart from an explicit zero.
     */
    @SerializedName("feedLimit")
    @Expose
    private Integer feedLimit;

    @SerializedName("contentLanguage")
    @Expose
    private String contentLanguage;

    @SerializedName("features")
    @Expose
    private Features features;

    public Features getFeatures() {
        return features;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * One of only two setters, so callers can flip the active state after parsing.
     */
    public void setActive(boolean active) {
        isActive = active;
    }


    public String getHeadInjection() {
        return headInjection;
    }

    public boolean isTaxonomiesEnabled() {
        return taxonomiesEnabled;
    }

    public String getId() {
        return id;
    }

    /**
     * Lets a caller assign or replace the id after parsing, for example when the JSON had none.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    /**
     * Returns the live map itself as a raw type, so callers lose the SocialLink value type and any
     * change they make alters this object.
     */
    public HashMap getSocialMedias() {
        return socialMedias;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getContentStyle() {
        return contentStyle;
    }

    public String getScriptInjection() {
        return scriptInjection;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getItemTemplate() {
        return itemTemplate;
    }

    public String getFeedStyle() {
        return feedStyle;
    }

    public String getTheme() {
        return theme;
    }

    public Integer getFeedLimit() {
        return feedLimit;
    }

    /**
     * The value is stored as a String but typed as Object here, so callers need a cast or toString
     * to use it as text.
     */
    public Object getContentLanguage() {
        return contentLanguage;
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public LogoImage getLogoImage() {
        return logoImage;
    }

    public IconImage getIconImage() {
        return iconImage;
    }

    public String getType() {
        return type;
    }
}
