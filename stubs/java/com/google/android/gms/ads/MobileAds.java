/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Mobile Ads 19.x API): there is no ad service
 * here, so initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
