package com.obrovia.morgenstern.billing.model;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Result of a product details query. The one-argument constructor leaves items null, so check
 * isSuccess before reading the list.
 */
public class GoogleQueriedItems {
    private List<SkuDetails> items;
    private boolean isSuccess;

    public GoogleQueriedItems(boolean isSuccess, List<SkuDetails> items) {
        this.isSuccess = isSuccess;
        this.items = items;
    }

    public GoogleQueriedItems(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<SkuDetails> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
