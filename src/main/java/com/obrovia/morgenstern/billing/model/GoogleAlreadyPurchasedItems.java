/*
 * Holds the result of an owned-purchases query: a success flag plus the purchase list. The
 * flag-only constructor, which queryForBoughtItems uses on a non-OK response, leaves the list
 * null.
 */
package com.obrovia.morgenstern.billing.model;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class GoogleAlreadyPurchasedItems {
    private List<Purchase> purchaseList;
    private boolean isSuccess;

    public GoogleAlreadyPurchasedItems(List<Purchase> purchaseList, boolean isSuccess) {
        this.purchaseList = purchaseList;
        this.isSuccess = isSuccess;
    }
    /**
     * purchaseList stays null here, so readers check isSuccess before using getPurchaseList.
     */
    public GoogleAlreadyPurchasedItems(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(List<Purchase> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
