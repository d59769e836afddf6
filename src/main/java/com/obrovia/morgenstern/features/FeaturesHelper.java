/*
 * Static reads over the feature flags in AppData, plus the small amount of paywall state kept
 * across calls. Most checks walk the getFeatures chain with null guards and return false when any
 * level is absent. The matching id, size and override getters do not guard, so callers check the
 * show or can method first. The paywall side records in shared preferences when the limit was
 * first exceeded, then computes and caches a reset moment from that record; clearPaywallArticles
 * wipes the cache, the preference and the stored paywall articles. Paywall title, description and
 * subscription details use the device language and fall back to English.
 */
package com.obrovia.morgenstern.features;

import com.google.android.gms.ads.AdSize;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.features.PaywallInfo;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.data.model.subs.SubscriptionDetails;
import com.obrovia.morgenstern.enums.UserPurchaseType;
import com.obrovia.morgenstern.features.ads.AdmobHelper;
import com.obrovia.morgenstern.features.paywall.PaywallPeriod;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.utils.DateUtils;

import io.reactivex.Completable;

import java.util.Locale;

public class FeaturesHelper {
    /**
     * Zero means not yet computed; it holds the reset moment in milliseconds once
     * getPaywallTimeToReset runs, and only clearPaywallArticles sets it back to zero.
     */
    private static long paywallLimitResetDate;
    /**
     * Title and description are filled on first request and kept for the life of the process, so a
     * later locale or AppData change is not picked up.
     */
    private static String paywallTitle;
    private static String paywallDescription;
    private final static String DEFAULT_LANGUAGE_LOCALE = "en";
    private final static String PAYWALL_LIMIT_TIME = "paywallLimitTime";
    /**
     * Default returned when no exceed time is stored; any other saved value counts as the limit
     * having been exceeded.
     */
    private final static String PAYWALL_DEFAULT_TIME = "nopie";

    public static boolean areDatesDisabled(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getDisableDates() != null
                && appData.getFeatures().getDisableDates().isEnabled();
    }


    // Features - ADMOB
    public static boolean isAdmobEnabled(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getAdmobFeature() != null
                && appData.getFeatures().getAdmobFeature().isEnabled();
    }

    /**
     * Returns an empty string when the admob block is missing; a present block returns whatever id
     * it holds.
     */
    public static String getAdmobId(AppData appData) {
        if(appData.getFeatures() != null && appData.getFeatures().getAdmobFeature() != null) {
            return appData.getFeatures().getAdmobFeature().getAdmobId();
        }
        return "";
    }

    /**
     * Each banner slot counts as shown when its config object exists, whatever the admob feature's
     * isEnabled says; the getters below read these same objects.
     */
    public static boolean showTopAd(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getAdmobFeature() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleTop() != null;
    }

    public static boolean showBottomAd(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getAdmobFeature() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleBottom() != null;
    }

    public static boolean showRollUpAd(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getAdmobFeature() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners() != null
                && appData.getFeatures().getAdmobFeature().getAdmobBanners().getAdmobRollup() != null;
    }

    /**
     * No null guards here, so call these only after showTopAd, showBottomAd or showRollUpAd
     * returns true for the same slot.
     */
    public static String getTopAdId(AppData appData) {
        return AdmobHelper.getArticleTopBannerId(appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleTop());
    }

    public static AdSize getTopAdSize(AppData appData) {
        return AdmobHelper.getArticleTopAdSize(appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleTop());
    }

    public static String getBottomAdId(AppData appData) {
        return AdmobHelper.getArticleBottomBannerId(appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleBottom());
    }

    public static AdSize getBottomAdSize(AppData appData) {
        return AdmobHelper.getArticleBottomAdSize(appData.getFeatures().getAdmobFeature().getAdmobBanners().getArticleBottom());
    }

    public static AdSize getRollUpAdSize(AppData appData) {
        return AdmobHelper.getArticleRollupAdSize(appData.getFeatures().getAdmobFeature().getAdmobBanners().getAdmobRollup());
    }
    public static String getRollupAdId(AppData appData) {
        return AdmobHelper.getArticleRollupBannerId(appData.getFeatures().getAdmobFeature().getAdmobBanners().getAdmobRollup());
    }
    //Features - ABOUT LAYOUT

    public static boolean isHeaderDisabled(AppData appData) {
        return appData.getFeatures() != null
                && appData.getFeatures().getAboutLayout() != null
                && appData.getFeatures().getAboutLayout().isEnabled()
                && appData.getFeatures().getAboutLayout().isHeaderDisabled();

    }

    // Features - PAYWALL
    public static boolean isPaywallEnabled(AppData appData) {
        return appData.getFeatures() != null &&
                appData.getFeatures().getPaywall() != null &&
                appData.getFeatures().getPaywall().isEnabled();
    }

    /**
     * A negative difference from getPaywallTimeToReset counts as resettable, while zero or a
     * positive value does not; a null argument throws on unboxing.
     */
    public static boolean canPaywallBeReset(Long timeToReset) {
        return timeToReset < 0;
    }

    /**
     * Without a stored exceed time there is nothing to reset, so it returns false before any reset
     * date is computed.
     */
    public static boolean canPaywallBeReset(AppData appData, SharedPreferencesHelper preferencesHelper) {
        if(wasLimitExceeded(preferencesHelper)) {
            long timeToReset = getPaywallTimeToReset(appData, preferencesHelper);
            return canPaywallBeReset(timeToReset);
        }
        return false;
    }

    /**
     * With a limit of 5, display number 6 counts as exceeded and 5 does not; both this and the
     * reached check read the paywall config without null checks.
     */
    public static boolean isPaywallLimitExceeded(Integer displayNumber, AppData appData) {
        return displayNumber > appData.getFeatures().getPaywall().getLimit();
    }

    public static boolean isPaywallLimitReached(Integer displayNumber, AppData appData) {
        return displayNumber == appData.getFeatures().getPaywall().getLimit();
    }

    /**
     * Writes the timestamp only if none is stored, so the saved moment stays at the first time the
     * limit was exceeded until clearPaywallArticles removes it.
     */
    public static void savePaywallExceedingTime(SharedPreferencesHelper sharedPreferencesHelper) {
        if (!FeaturesHelper.wasLimitExceeded(sharedPreferencesHelper)) {
            sharedPreferencesHelper.setSharedPreference(PAYWALL_LIMIT_TIME, DateUtils.getTimestamp());
        }
    }

    private static boolean wasLimitExceeded(SharedPreferencesHelper sharedPreferencesHelper) {
        String savedLimitTime = sharedPreferencesHelper.getSharedPreference(PAYWALL_LIMIT_TIME, PAYWALL_DEFAULT_TIME);
        return !savedLimitTime.equals(PAYWALL_DEFAULT_TIME);
    }

    /**
     * The reset date is built once from the saved exceed time, the configured reset time and the
     * period converted through PaywallPeriod, then cached. Only the difference to the current
     * time, in milliseconds, is recomputed on each call.
     */
    public static long getPaywallTimeToReset(AppData appData, SharedPreferencesHelper preferencesHelper) {
        if(paywallLimitResetDate == 0) {
            String savedLimitTime = preferencesHelper.getSharedPreference(PAYWALL_LIMIT_TIME, PAYWALL_DEFAULT_TIME);
            paywallLimitResetDate = DateUtils.getPaywallResetDateInMillisUTC(savedLimitTime, appData.getFeatures().getPaywall().getResetTime(), PaywallPeriod.getPaywallPeriod(appData.getFeatures().getPaywall().getPeriod()).getPeriodInNumber());
        }
        //difference time in millis
        return DateUtils.getTimeDifferenceToCurrentTime(paywallLimitResetDate);
    }

    public static String getPaywallTitle(AppData appData) {
        if(paywallTitle == null) {
            String currentLanguage = getCurrentLanguage();
            paywallTitle = getPaywallTitle(appData, currentLanguage);
        }
        return paywallTitle;
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Looks up PaywallInfo by language code and retries with "en" when that language has no entry.
     */
    private static String getPaywallTitle(AppData appData, String language) {
        PaywallInfo paywallInfo = appData.getFeatures().getPaywall().getPaywallInfo().get(language);
        if(paywallInfo == null) {
            return getPaywallTitle(appData, DEFAULT_LANGUAGE_LOCALE);
        }
        return paywallInfo.getTitle();
    }

    public static String getPaywallDescription(AppData appData) {
        if(paywallDescription == null) {
            String currentLanguage = getCurrentLanguage();
            paywallDescription = getPaywallDescription(appData, currentLanguage);
        }
        return paywallDescription;
    }

    private static String getPaywallDescription(AppData appData, String language) {
        PaywallInfo paywallInfo = appData.getFeatures().getPaywall().getPaywallInfo().get(language);
        if(paywallInfo == null) {
            return getPaywallDescription(appData, DEFAULT_LANGUAGE_LOCALE);
        }
        return paywallInfo.getDescription();
    }

    /**
     * Completable.create defers the work until subscription, so calling this alone clears nothing;
     * zeroing the cached reset date makes the next getPaywallTimeToReset recompute it.
     */
    public static Completable clearPaywallArticles(RepositoryInterface repository, SharedPreferencesHelper preferencesHelper){
        return Completable.create(emitter -> {
            paywallLimitResetDate = 0;
            preferencesHelper.clearSharedPreference(PAYWALL_LIMIT_TIME);
            repository.deletePaywallArticles();
            emitter.onComplete();
        });
    }

    // Purchases - FEATURES
    public static boolean areSubsEnabled(AppData appData) {
        // Also accepts a null appData and returns false for it.
        return appData != null
                && appData.getFeatures() != null
                && appData.getFeatures().getSubscriptions() != null
                && appData.getFeatures().getSubscriptions().isEnabled();
    }

    public static SubscriptionDetails getSubscriptionDetails(Subscription subscription) {
        String currentLanguage = getCurrentLanguage();
        return getSubscriptionDetails(subscription, currentLanguage);
    }

    /**
     * A null subscription gives null; otherwise the given language is tried first, and "en" is
     * used when that language has no details.
     */
    private static SubscriptionDetails getSubscriptionDetails(Subscription subscription, String language) {
        SubscriptionDetails subscriptionDetails;
        if(subscription == null) {
            return null;
        }
        subscriptionDetails = subscription.getDetailsMap().get(language);
        if(subscriptionDetails == null) {
            subscriptionDetails = getSubscriptionDetails(subscription, DEFAULT_LANGUAGE_LOCALE);
        }
        return subscriptionDetails;
    }

    public static boolean canSubDisableAds(Subscription subscription) {
        return subscription.getSubscriptionFeatures() != null &&
                subscription.getSubscriptionFeatures().getSubscriptionAdsFeature() != null &&
                subscription.getSubscriptionFeatures().getSubscriptionAdsFeature().isDisabled();
    }

    public static boolean canSubDisablePaywall(Subscription subscription) {
        return subscription.getSubscriptionFeatures() != null &&
                subscription.getSubscriptionFeatures().getSubscriptionPaywallFeature() != null &&
                subscription.getSubscriptionFeatures().getSubscriptionPaywallFeature().isDisabled();
    }

    /**
     * Purchase-based checks: PAYWALL or MIXED lifts the paywall, ADMOB or MIXED lifts ads, and
     * canSubDisableAds applies the same rule as canSubDisableAdmob.
     */
    public static boolean canSubDisablePaywall(UserPurchase purchase) {
        return purchase != null &&
                (purchase.getType() == UserPurchaseType.PAYWALL || purchase.getType() == UserPurchaseType.MIXED);
    }

    public static boolean canSubDisableAdmob(UserPurchase purchase) {
        return purchase != null &&
                (purchase.getType() == UserPurchaseType.ADMOB || purchase.getType() == UserPurchaseType.MIXED);
    }
    public static boolean canSubDisableAds(UserPurchase purchase) {
        return purchase != null &&
                (purchase.getType() == UserPurchaseType.ADMOB || purchase.getType() == UserPurchaseType.MIXED);
    }

    public static boolean isTappableFeedBannerEnabled(AppData appData) {
        return appData != null &&
                appData.getFeatures() != null &&
                appData.getFeatures().getFeedBanner() != null &&
                appData.getFeatures().getFeedBanner().isEnabled();
    }

    // OTHER THINGS

    public static boolean isWhiteLabel(AppData appData) {
        return appData.getFeatures() != null &&
                appData.getFeatures().getWhiteLabel() != null &&
                appData.getFeatures().getWhiteLabel().isEnabled();
    }

    /**
     * The override getters read without guards; canOverrideEmail and canOverridePrivacyPolicy
     * first check that the feature is enabled and then that the value is non-null.
     */
    private static boolean canOverride(AppData appData) {
        return appData.getFeatures() != null &&
                appData.getFeatures().getOverride() != null &&
                appData.getFeatures().getOverride().isEnabled();
    }

    public static boolean canOverrideEmail(AppData appData) {
        return canOverride(appData) && getOverrideEmail(appData) != null;
    }

    public static boolean canOverridePrivacyPolicy(AppData appData) {
        return canOverride(appData) && getOverridePrivacyPolicyUrl(appData) != null;
    }

    public static String getOverrideEmail(AppData appData) {
        return appData.getFeatures().getOverride().getSupportEmail();
    }

    public static String getOverridePrivacyPolicyUrl(AppData appData) {
        return appData.getFeatures().getOverride().getPrivacyPolicyUrl();
    }

    public static boolean isSearchEnabled(AppData appData) {
        return appData.getFeatures() != null &&
                appData.getFeatures().getSearch() != null &&
                appData.getFeatures().getSearch().isEnabled();
    }
}
