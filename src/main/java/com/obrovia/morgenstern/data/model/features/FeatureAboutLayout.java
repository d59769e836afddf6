/*
 * Adds a header switch to the enabled flag, read from the "disableHeader" key and false if absent.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureAboutLayout extends BaseFeature {

    @SerializedName("disableHeader")
    @Expose
    private boolean isHeaderDisabled;

    public boolean isHeaderDisabled() {
        return isHeaderDisabled;
    }
}
