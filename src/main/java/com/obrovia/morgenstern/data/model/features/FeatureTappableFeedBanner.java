/*
 * Describes what a tapped feed banner opens: a type picking a url, category or article, and a
 * target string.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureTappableFeedBanner extends BaseFeature {

    public enum TappableType { url, category, article };

    /**
     * Gson maps the JSON string to the constant of the same name; any other value leaves this
     * null.
     */
    @SerializedName("type")
    @Expose
    private TappableType type;

    @SerializedName("target")
    @Expose
    private String target;

    public TappableType getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }
}
