/*
 * The three purchase models as plain enum constants with no attached data.
 */
package com.obrovia.morgenstern.enums;

public enum  UserPurchaseType {
    PAYWALL,
    ADMOB,
    MIXED
}
