/*
 * Gson mapping of a whole search API reply: the list of results plus the status and search URL
 * strings. Any key missing from the reply leaves its field null, including results.
 */
package com.obrovia.morgenstern.search.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("results")
    private List<SearchItem> results;

    @SerializedName("status")
    private String status;

    @SerializedName("searchUrl")
    private String searchUrl;

    public List<SearchItem> getResults() {
        return results;
    }

    public String getStatus() {
            return status;
        }

    public String getSearchUrl() {
        return searchUrl;
    }
}
