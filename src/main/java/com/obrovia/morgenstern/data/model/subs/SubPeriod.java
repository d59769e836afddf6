/*
 * Subscription periods, each pairing the string the backend uses with a local string resource for
 * display.
 */
package com.obrovia.morgenstern.data.model.subs;

import androidx.annotation.StringRes;

import com.obrovia.morgenstern.R;

public enum SubPeriod {

    /**
     * The fallback for unknown input; its empty backend name never matches any real period string.
     */
    NONE("", R.string.unknown),
    WEEK("1week", R.string.one_week),
    ONE_MONTH("1month", R.string.one_month),
    TWO_MONTHS("2months", R.string.two_months),
    THREE_MONTHS("3months", R.string.three_months),
    SIX_MONTHS("6months", R.string.six_months),
    YEAR("12months", R.string.one_year);

    private String backendName;

    @StringRes
    private int localRes;

    SubPeriod(String backendName, int localRes) {
        this.backendName = backendName;
        this.localRes = localRes;
    }

    /**
     * Scans the periods in declaration order and ignores case, so "6MONTHS" gives SIX_MONTHS. For
     * unknown text or null, no comparison succeeds and NONE is returned.
     */
    public static SubPeriod findByValue(String value) {
        for(SubPeriod period : SubPeriod.values()) {
            if(period.backendName.equalsIgnoreCase(value)) {
                return period;
            }
        }
        return NONE;
    }

    public String getBackendName() {
        return backendName;
    }

    public int getLocalRes() {
        return localRes;
    }
}
