/*
 * Parsed response of a link lookup: a flag telling whether a match exists, and the matched
 * LinkResult.
 */
package com.obrovia.morgenstern.data.model.link_resolve;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkResolve {

    /**
     * Boxed, so it stays null when the key is absent, which differs from an explicit false.
     */
    @SerializedName("found")
    @Expose
    private Boolean found;
    @SerializedName("result")
    @Expose
    private LinkResult result;

    public Boolean getFound() {
        return found;
    }

    public void setFound(Boolean found) {
        this.found = found;
    }

    public LinkResult getResult() {
        return result;
    }

    public void setResult(LinkResult result) {
        this.result = result;
    }

}
