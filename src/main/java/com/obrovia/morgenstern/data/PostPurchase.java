/*
 * Pairs a purchase receipt with a device id in two package-private fields.
 */
package com.obrovia.morgenstern.data;

public class PostPurchase {

    public PostPurchase(String receipt, String deviceId){
        this.receipt = receipt;
        this.deviceId = deviceId;
    }
    String receipt;
    String deviceId;
}
