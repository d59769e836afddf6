/*
 * Holds one private int count of milliseconds and exposes no methods.
 */
package com.obrovia.morgenstern.features;

public class PaywallTime {
    private int exceedingTimeInMilliseconds;
}
