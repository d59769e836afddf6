package com.obrovia.morgenstern.billing.model;

/**
 * Whether the billing client is connected. False also after a disconnect.
 */
public class GoogleConnectionResult {
    private boolean isConnected;

    public GoogleConnectionResult(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
