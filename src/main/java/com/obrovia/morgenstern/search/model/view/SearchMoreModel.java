package com.obrovia.morgenstern.search.model.view;

/**
 * Row that links to further results. Tapping it opens its URL as a link, and it carries only
 * that URL.
 */
public class SearchMoreModel implements SearchableItem {

    private String url;

    public SearchMoreModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        // Fixed id "-2" keeps this row distinct from the "-1" placeholder.
        return "-2";
    }
}
