/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Mobile Ads 19.x API): an empty request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
