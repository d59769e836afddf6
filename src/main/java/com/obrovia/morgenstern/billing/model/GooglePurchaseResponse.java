/*
 * Carries one purchase update: the billing response code plus an optional Bundle payload keyed by
 * the constants below. The code-only constructor leaves the payload null.
 */
package com.obrovia.morgenstern.billing.model;

import android.os.Bundle;

public class GooglePurchaseResponse {
    /**
     * Bundle keys for the payload. ReactivePlayBilling fills the JSON and product id keys and does
     * not write PAYLOAD_PURCHASE_TYPE.
     */
    public static final String PAYLOAD_PURCHASE_JSON = "json";
    public static final String PAYLOAD_PURCHASE_TYPE = "type";
    public static final String PAYLOAD_PURCHASE_PRODUCT_ID = "productId";
    private int responseCode;
    private Bundle purchasePayload;

    public GooglePurchaseResponse(int responseCode, Bundle purchasePayload) {
        this.responseCode = responseCode;
        this.purchasePayload = purchasePayload;
    }

    public GooglePurchaseResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Bundle getPurchasePayload() {
        return purchasePayload;
    }

    public void setPurchasePayload(Bundle purchasePayload) {
        this.purchasePayload = purchasePayload;
    }
}
