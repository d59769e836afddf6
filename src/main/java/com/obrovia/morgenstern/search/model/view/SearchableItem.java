package com.obrovia.morgenstern.search.model.view;

// Used as a super type for all items used in list of searched articles
public interface SearchableItem {

    /**
     * Placeholder rows use the constant ids "-1" and "-2". Articles use their own hosted or
     * external id.
     */
    String getId();

}
