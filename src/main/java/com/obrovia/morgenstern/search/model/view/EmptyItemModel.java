/*
 * List item with no data that always reports the fixed id "-1".
 */
package com.obrovia.morgenstern.search.model.view;

public class EmptyItemModel implements SearchableItem {

    @Override
    public String getId() {
        return "-1";
    }
}
