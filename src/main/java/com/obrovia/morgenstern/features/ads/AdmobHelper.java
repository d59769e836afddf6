/*
 * Caches AdMob identifiers and banner sizes in static fields for the life of the process. Each
 * getter reads its argument only while its cached value is unset: null, or empty for strings.
 * After that the argument is ignored, so a later, different config is not picked up. A size is
 * found by matching the banner's size string against AdmobSizeEnum names without regard to case,
 * so "medium_rectangle" gives AdSize.MEDIUM_RECTANGLE. An unmatched string leaves the size null,
 * and the next call tries again. Before a value is cached, a null argument throws
 * NullPointerException, but once the value is cached the argument is never touched.
 */
package com.obrovia.morgenstern.features.ads;

import com.google.android.gms.ads.AdSize;
import com.obrovia.morgenstern.data.model.features.AdmobBanner;
import com.obrovia.morgenstern.data.model.features.FeatureAdMob;

public class AdmobHelper {

    private static String admobId;
    private static String articleTopBannerId;
    private static AdSize articleTopAdSize;
    private static String articleBottomBannerId;
    private static AdSize articleBottomAdSize;
    private static String articleRollupId;
    private static AdSize articleRollUpAdSize;

    public static String getAdmobId(FeatureAdMob featureAdMob) {
        if (admobId == null || admobId.isEmpty()) {
            admobId = featureAdMob.getAdmobId();
        }
        return admobId;
    }

    public static String getArticleTopBannerId(AdmobBanner admobBanner) {
        if (articleTopBannerId == null || articleTopBannerId.isEmpty()) {
            articleTopBannerId = admobBanner.getId();
        }
        return articleTopBannerId;
    }

    /**
     * The size loop stops at the first name match. With no match the loop finishes without
     * assigning, and null is returned.
     */
    public static AdSize getArticleTopAdSize(AdmobBanner admobBanner) {
        if (articleTopAdSize == null) {
            for (AdmobSizeEnum admobSizeEnum : AdmobSizeEnum.values()) {
                if (admobSizeEnum.name().equalsIgnoreCase(admobBanner.getStringSize())) {
                    articleTopAdSize = admobSizeEnum.getAdSize();
                    break;
                }
            }
        }
        return articleTopAdSize;
    }

    public static String getArticleBottomBannerId(AdmobBanner admobBanner) {
        if (articleBottomBannerId == null || articleBottomBannerId.isEmpty()) {
            articleBottomBannerId = admobBanner.getId();
        }
        return articleBottomBannerId;
    }

    public static AdSize getArticleBottomAdSize(AdmobBanner admobBanner) {
        if (articleBottomAdSize == null) {
            for (AdmobSizeEnum admobSizeEnum : AdmobSizeEnum.values()) {
                if (admobSizeEnum.name().equalsIgnoreCase(admobBanner.getStringSize())) {
                    articleBottomAdSize = admobSizeEnum.getAdSize();
                    break;
                }
            }
        }
        return articleBottomAdSize;
    }

    public static String getArticleRollupBannerId(AdmobBanner admobBanner) {
        if (articleRollupId == null || articleRollupId.isEmpty()) {
            articleRollupId = admobBanner.getId();
        }
        return articleRollupId;
    }

    public static AdSize getArticleRollupAdSize(AdmobBanner admobBanner) {
        if (articleRollUpAdSize == null) {
            for (AdmobSizeEnum admobSizeEnum : AdmobSizeEnum.values()) {
                if (admobSizeEnum.name().equalsIgnoreCase(admobBanner.getStringSize())) {
                    articleRollUpAdSize = admobSizeEnum.getAdSize();
                    break;
                }
            }
        }
        return articleRollUpAdSize;
    }

}
