package com.obrovia.morgenstern.features.ads;

import com.google.android.gms.ads.AdSize;

/**
 * Ties the size names used in config strings to AdMob AdSize constants. AdmobHelper compares these
 * constant names to strings without regard to case.
 */
public enum AdmobSizeEnum {

    MEDIUM_RECTANGLE(AdSize.MEDIUM_RECTANGLE),
    BANNER(AdSize.BANNER),
    LARGE_BANNER(AdSize.LARGE_BANNER),
    FULL_BANNER(AdSize.FULL_BANNER),
    LEADERBOARD(AdSize.LEADERBOARD),
    SMART_BANNER(AdSize.SMART_BANNER);

    private AdSize adSize;

    AdmobSizeEnum(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

}
