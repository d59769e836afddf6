/*
 * Holds the fields of one purchase record. Only type has a setter, and the other fields have no
 * accessor in this class.
 */
package com.obrovia.morgenstern.data;

public class SinglePurchaseBody {

    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String purchaseToken;
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
