package com.obrovia.morgenstern.billing.model;

/**
 * The response code the billing flow was launched with; the purchase itself arrives later as a
 * GooglePurchaseResponse.
 */
public class GoogleItemPurchaseResponse {
    private int responseCode;

    public GoogleItemPurchaseResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
