/*
 * Maps a period string to its length in days: day is 1, week is 7 and month is 30. Lookup is exact
 * and case-sensitive. Any other string, including null or "Week", falls back to MONTH.
 */
package com.obrovia.morgenstern.features.paywall;

public enum PaywallPeriod {

    DAY("day", 1),
    WEEK("week", 7),
    MONTH("month", 30);

    private String period;
    private int periodInNumber;

    PaywallPeriod(String period, int periodInNumber) {
        this.period = period;
        this.periodInNumber = periodInNumber;
    }

    public static PaywallPeriod getPaywallPeriod(String period) {
        for (PaywallPeriod paywallPeriod : PaywallPeriod.values()) {
            if (paywallPeriod.getPeriod().equals(period)) {
                return paywallPeriod;
            }
        }
        return MONTH;
    }

    public String getPeriod() {
        return period;
    }

    public int getPeriodInNumber() {
        return periodInNumber;
    }

}
