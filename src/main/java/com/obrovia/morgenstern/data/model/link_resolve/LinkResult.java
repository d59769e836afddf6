package com.obrovia.morgenstern.data.model.link_resolve;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The article a resolved link belongs to.
 */
public class LinkResult {

    @SerializedName("articleId")
    @Expose
    private String articleId;

    public String getArticleId() {
        return articleId;
    }
}
