/*
 * Holds the shared "enabled" flag, which is false when the key is missing.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.SerializedName;

public class BaseFeature {

    @SerializedName("enabled")
    private boolean isEnabled;

    public boolean isEnabled() {
        return isEnabled;
    }
}
