/*
 * Builds analytics events for app, article, subscription, favourites, banner, category and search
 * activity, and hands each one to the repository for storage. Every public method fills an
 * AnalyticsPayload, leaves it null, or passes an empty one, and then calls addAnalytics with an
 * event-type string. addAnalytics drops every event while the clock is below a fixed epoch cutoff
 * and otherwise stamps the event with the current time in seconds. The uploading itself happens
 * elsewhere, in EventsCollectorService, which reads the stored events back.
 */
package com.obrovia.morgenstern.events;

import android.content.Context;
import android.os.Build;

import com.obrovia.morgenstern.data.model.post_retro.AnalyticsPayload;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.utils.DateUtils;

public class EventsCollector {

    /**
     * Receives every event that passes the time check in addAnalytics.
     */
    private RepositoryInterface repositoryInterface;

    /**
     * Built from the application context passed in. It is read for the device type and the
     * firstLaunch flag.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    public EventsCollector(final Context applicationContext, final RepositoryInterface repositoryInterface) {
        this.sharedPreferencesHelper = new SharedPreferencesHelper(applicationContext);
        this.repositoryInterface = repositoryInterface;
    }

    /**
     * The time is read twice, once for the check and once for the stored timestamp. Near the
     * cutoff the two reads can differ by a second.
     */
    public void addAnalytics(final String event_type, final AnalyticsPayload payload) {
        //do not collect events until 01/Jan/2018
        if(DateUtils.getTimestampInSeconds() < 1514764800) {
            return;
        }

        // The event type and payload go to the repository exactly as received, and that includes a
        // null payload.
        repositoryInterface.createAnalyticsEvent(event_type, payload, DateUtils.getTimestampInSeconds());
    }

    /**
     * Collects OS and device details into one "deviceInfo" event.
     */
    public void collectDeviceInfo() {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setAndroidVersion(Build.VERSION.RELEASE);
        // The app version is a fixed string here, and the same string appears again in firstLaunch
        // and appOpened. Changing the version means editing all three.
        payload.setAppVersion("2.6.3");
        // If no device type has been stored, this sends the preferences helper's
        // DEFAULT_VALUE_OF_EMPTINESS instead of leaving the field null.
        payload.setDeviceType(sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_DEVICE_TYPE, SharedPreferencesHelper.DEFAULT_VALUE_OF_EMPTINESS));
        payload.setDeviceManufacturer(Build.MANUFACTURER);
        payload.setDeviceModel(Build.MODEL);

        addAnalytics("deviceInfo", payload);
    }

    /**
     * The stored "firstLaunch" flag defaults to true when it is missing. This method does not
     * clear the flag, so the event is recorded on every call for as long as the stored value stays
     * true.
     */
    public void firstLaunch() {
        if (sharedPreferencesHelper.getSharedPreference("firstLaunch", true)) {
            final AnalyticsPayload payload = new AnalyticsPayload();
            payload.setAppVersion("2.6.3");
            addAnalytics("firstLaunch", payload);
        }
    }

    /**
     * Records an "appOpened" event with only the app version set.
     */
    public void appOpened() {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setAppVersion("2.6.3");
        addAnalytics("appOpened", payload);
    }

    /**
     * Events with no details are sent with a null payload, unlike the search events below, which
     * send an empty payload object.
     */
    public void aboutOpened() {
        addAnalytics("aboutOpened", null);
    }
    public void aboutClosed() { addAnalytics("aboutClosed", null); }
    /**
     * Records "articleClosed" with only the article id set and no source.
     */
    public void articleClosed(String article_id){
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        addAnalytics("articleClosed", payload);

    }

    /**
     * All of the articleOpenedVia* methods share the event type "articleOpened". They differ only
     * in the source string: "feed", "saved", "article", "recent", "internal" or "search".
     */
    public void articleOpenedViaFeed(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("feed");
        addAnalytics("articleOpened", payload);
    }

    public void articleOpenedViaSaved(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("saved");
        addAnalytics("articleOpened", payload);
    }
    public void articleOpenedViaArticle(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("article");
        addAnalytics("articleOpened", payload);
    }
    public void articleOpenedViaRecent(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("recent");
        addAnalytics("articleOpened", payload);
    }
    public void articleOpenedViaInternal(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("internal");
        addAnalytics("articleOpened", payload);
    }
    public void articleOpenedViaSearch(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("search");
        addAnalytics("articleOpened", payload);
    }
    /**
     * The articlePaywalled* methods mirror the articleOpenedVia* methods, with the event type
     * "articlePaywall" and the same source strings.
     */
    public void articlePaywalledViaFeed(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("feed");
        addAnalytics("articlePaywall", payload);
    }

    public void articlePaywalledViaSaved(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("saved");
        addAnalytics("articlePaywall", payload);
    }
    public void articlePaywalledViaArticle(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("article");
        addAnalytics("articlePaywall", payload);
    }
    /**
     * Sends source "recent" under "articlePaywall", the same as the other paywall methods.
     */
    public void articlePaywalleddViaRecent(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("recent");

        addAnalytics("articlePaywall", payload);
    }
    public void articlePaywalledViaInternal(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("internal");
        addAnalytics("articlePaywall", payload);
    }
    public void articlePaywalledViaSearch(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("search");
        addAnalytics("articlePaywall", payload);
    }
    /**
     * Sends "articleOpened" with source "category". Only the article id and the source go into the
     * payload.
     */
    public void articleOpenedViaFeedWithDifferentCategory(final String article_id, String currentCategory) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        payload.setSource("category");
        addAnalytics("articleOpened", payload);
    }

    /**
     * The favourite and unfavourite events carry only the article id.
     */
    public void articleFavorited(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        addAnalytics("articleFavorited", payload);
    }

    public void articleUnfavorited(final String article_id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(article_id);
        addAnalytics("articleUnfavorited", payload);
    }

    /**
     * isUserPremium is sent as the text "true" or "false", not as a boolean.
     */
    public void subscriptionsOpenedViaFeed(final boolean isUserPremium) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setSubscribed(String.valueOf(isUserPremium));
        payload.setSource("feed");
        addAnalytics("subscriptionsOpened", payload);
    }
    /**
     * Same as subscriptionsOpenedViaFeed, but with source "article".
     */
    public void subscriptionsOpenedViaArticle(final boolean isUserPremium) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setSubscribed(String.valueOf(isUserPremium));
        payload.setSource("article");
        addAnalytics("subscriptionsOpened", payload);
    }


    public void subscriptionsClosed() {
        addAnalytics("subscriptionsClosed", null);
    }

    /**
     * The initialized and finished purchase events put the product id into the payload's id field.
     */
    public void subscriptionPurchaseInitialized(String productId) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(productId);
        addAnalytics("subscriptionPurchaseInitialized", payload);
    }

    public void subscriptionPurchaseFinished(String productId) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(productId);
        addAnalytics("subscriptionPurchaseFinished", payload);
    }

    /**
     * The event names here use the spelling "favorites" while the method names use "favourites".
     * The strings are what gets stored.
     */
    public void favouritesOpened() {
        addAnalytics("favoritesOpened", null);
    }
    public void favouritesClosed() {
        addAnalytics("favoritesClosed", null);
    }
    public void favouritesDeleted() {
        addAnalytics("favoritesDeleted", null);
    }

    /**
     * Each notice, welcome and alert banner method sends only the banner id under its own event
     * type.
     */
    public void noticeBannerClosed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("noticeBannerClosed", payload);
    }
    public void noticeBannerDisplayed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("noticeBannerDisplayed", payload);
    }
    public void noticeBannerTapped(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("noticeBannerTapped", payload);
    }
    public void noticeBannerLinkOpened(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("noticeBannerLinkOpened", payload);
    }
    public void welcomeBannerClosed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("welcomeBannerClosed", payload);
    }
    public void welcomeBannerDisplayed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("welcomeBannerDisplayed", payload);
    }
    public void welcomeBannerTapped(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("welcomeBannerTapped", payload);
    }
    public void alertBannerClosed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("alertBannerClosed", payload);
    }
    public void alertBannerDisplayed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("alertBannerDisplayed", payload);
    }
    public void alertBannerLinkOpened(String  id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        payload.setId(id);
        addAnalytics("alertBannerLinkOpened", payload);
    }
    /**
     * A payload object is always sent. When id is null, its id field is simply left unset.
     */
    public void categoryViewed(String id) {
        final AnalyticsPayload payload = new AnalyticsPayload();
        if(id!=null) {
            payload.setId(id);
        }
        addAnalytics("categoryViewed", payload);
    }

    /**
     * The search events send an empty payload object rather than null.
     */
    public void searchOpened() {
        addAnalytics("searchOpened", new AnalyticsPayload());
    }

    public void searchClosed() {
        addAnalytics("searchClosed", new AnalyticsPayload());
    }

    public void searchResultsShown() {
        addAnalytics("searchResultsShown", new AnalyticsPayload());
    }
}
