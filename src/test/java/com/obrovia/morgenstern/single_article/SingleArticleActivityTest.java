/*
 * Exercises the article screen end to end under Robolectric, with articles served from the shared
 * test backend's list. Screens are opened through intents carrying articleId, bottom, fromMain and
 * position. Most tests wait until the page has been handed to the web view before checking
 * anything. The static helpers here build those intents and read the last loadDataWithBaseURL
 * call. They also replay onPageFinished, query stored Realm models, and store articles and
 * subscriptions through CustomRepository, so other test classes can reuse them. Tests that stop
 * the backend or change the default time zone restore it in finally, because both are shared by
 * every test in the run.
 */
package com.obrovia.morgenstern.single_article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.DataManager;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.features.PaywallResetTest;
import com.obrovia.morgenstern.features.PaywallArticle;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.notifications.NotificationsHelper;
import com.obrovia.morgenstern.single_article.headerimagetransparentactivity.ImageTransparentActivity;
import com.obrovia.morgenstern.subscriptions.SubscriptionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;


public class SingleArticleActivityTest extends AppTestSupport {

    public static JsonObject article(String id) {
        // get() on the empty Optional throws for an unknown id, so a mistyped id fails the test
        // immediately.
        return backend.articles.stream().filter(a -> a.get("id").getAsString().equals(id)).findFirst().get();
    }

    public static String title(String id) {
        return article(id).getAsJsonObject("payload").get("title").getAsString();
    }

    /** Stores the article as the star does. */
    public static void saveArticle(JsonObject article) {
        Context app = RuntimeEnvironment.getApplication();
        // Goes through CustomRepository with the stored AppData and the source string. Callers run
        // saveAppData first so that getCurrentAppData has something to return.
        new CustomRepository(new RealmDatabaseHelper()).saveNewArticle(new Gson().fromJson(article, SingleArticle.class),
                new SharedPreferencesHelper(app).getCurrentAppData(), app.getString(R.string.source), null);
    }

    public static <T extends io.realm.RealmObject> List<T> stored(Class<T> model) {
        return new RealmDatabaseHelper().getDataFromDatabaseWithCopy(model);
    }

    /**
     * bottom and position are carried as given. The footer tests check that bottom passes
     * unchanged to the next article and that position moves by one.
     */
    static Intent intent(String id, int bottom, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class)
                .putExtra("articleId", id).putExtra("bottom", bottom).putExtra("fromMain", true).putExtra("position", position);
    }

    /** Starts the screen and waits until the article's page is in the web view. */
    static SingleArticleActivity open(Intent intent) {
        SingleArticleActivity activity = Robolectric.buildActivity(SingleArticleActivity.class, intent).setup().get();
        // page() stays null until the activity calls loadDataWithBaseURL, which can happen after
        // setup() returns, so the test polls.
        waitUntil(() -> page(activity) != null);
        return activity;
    }

    static ShadowWebView.LoadDataWithBaseURL page(Activity activity) {
        // Returns the last loadDataWithBaseURL call recorded by the shadow, or null if none has
        // been made yet.
        return shadowOf((WebView) activity.findViewById(R.id.artwebview)).getLastLoadDataWithBaseURL();
    }

    /** What the web view reports once it has drawn the page. */
    static void pageFinished(Activity activity) {
        WebView webView = activity.findViewById(R.id.artwebview);
        // The shadow web view never finishes loading by itself, so the registered client is called
        // directly with the same base URL. The main looper is then idled so that work posted from
        // onPageFinished runs.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page(activity).baseUrl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> events(String type) {
        // Formats each stored analytics event of the given type as id/source. For example, an
        // article opened from the feed gives "a03/feed".
        return stored(AnalyticsEvents.class).stream().filter(e -> e.getType().equals(type))
                .map(e -> e.getPayload().getId() + "/" + e.getPayload().getSource()).collect(Collectors.toList());
    }

    /**
     * Builds a purchase as JSON with the monthly product id; expireDate and type may be null, as
     * the failed-check test uses.
     */
    static JsonObject purchase(String purchaseId, String expireDate, String type) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("purchaseId", purchaseId);
        purchase.addProperty("product", "org.example.news.month");
        purchase.addProperty("expireDate", expireDate);
        purchase.addProperty("type", type);
        return purchase;
    }

    static void storeSubscription(JsonObject purchase) {
        // blockingAwait makes the Realm write complete before the test goes on to open an article.
        new CustomRepository(new RealmDatabaseHelper()).saveSubscription(new Gson().fromJson(purchase, UserPurchase.class)).blockingAwait();
    }

    static String date(long millis) {
        // Formats in the default time zone with a numeric offset, for example +0000 under UTC.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(millis);
    }

    @Test
    public void articleFromTheFeedShowsItsContentIsRecordedAndLeadsToItsNeighbours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.articles_view);
        // Position 2 must exist before it can be clicked. The assertions below show that it holds
        // a03.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        laidOut(main, R.id.articles_view).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The intent is the one MainActivity built for the click, so this covers the feed's own
        // extras.
        SingleArticleActivity activity = open(shadowOf(main).getNextStartedActivity());

        JsonObject a03 = article("a03");
        String html = page(activity).data;
        assertTrue(html.contains("<title>" + title("a03") + "</title>"));
        assertTrue(html.contains(a03.getAsJsonObject("payload").get("content").getAsString()));
        assertEquals(title("a03"), text(activity, R.id.titleArticle));
        // The base URL is the article's original link, so relative links in the page resolve
        // against it.
        assertEquals(a03.getAsJsonObject("links").get("originalResource").getAsString(), page(activity).baseUrl);
        // Opening records the read id, a recently-visited entry with the title, and exactly one
        // articleOpened event whose source is feed.
        assertEquals("a03", stored(RealmReadArticles.class).get(0).getId());
        assertEquals(title("a03"), stored(RealmRecentlyVisited.class).get(0).getTitle());
        assertEquals(List.of("a03/feed"), events("articleOpened"));

        // A page taller than the screen, read to its end: the footer offers the feed neighbours.
        activity.findViewById(R.id.artwebview).setMinimumHeight(5000);
        pageFinished(activity);
        laidOut(activity, View.NO_ID);
        ((NestedScrollView) activity.findViewById(R.id.header_container_article)).scrollTo(0, 10000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        // a03 sits at feed position 2, so newer is a02 and older is a04. Tapping newer starts a02
        // at position 1 and finishes this screen.
        assertEquals(title("a02"), text(activity, R.id.newer));
        assertEquals(title("a04"), text(activity, R.id.older));
        activity.findViewById(R.id.newer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("a02", next.getStringExtra("articleId"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedArticleFooterOpensTheNeighbourInTheSavedList() throws IOException {
        saveAppData(info());
        // The articles are saved in the order a01, a02, a03. Opened at position 1, a02 shows a03
        // as newer and a01 as older. Going older passes bottom 797 on unchanged and sets position
        // to 0.
        saveArticle(article("a01"));
        saveArticle(article("a02"));
        saveArticle(article("a03"));
        SingleArticleActivity activity = open(intent("a02", 797, 1));

        assertEquals(title("a03"), text(activity, R.id.newer));
        assertEquals(title("a01"), text(activity, R.id.older));
        activity.findViewById(R.id.older).performClick();
        Intent previous = shadowOf(activity).getNextStartedActivity();
        assertEquals("a01", previous.getStringExtra("articleId"));
        assertEquals(797, previous.getIntExtra("bottom", -1));
        assertEquals(0, previous.getIntExtra("position", -1));
    }

    @Test
    public void articleFromANotificationCountsAsOpenedFromTheNotice() throws IOException {
        saveAppData(info());
        Context app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        // The push bundle carries the article as a JSON string. NotificationsHelper posts it, and
        // the test reads it back as notification id 1.
        push.putString("message", "New story");
        push.putString("article", "{\"id\":\"a04\",\"title\":\"" + title("a04") + "\",\"lead\":\"A lead\"}");
        new NotificationsHelper(app, push);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The content intent can hold several saved intents; the last one is the intent that opens
        // the article.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();

        SingleArticleActivity activity = open(intents[intents.length - 1]);

        assertTrue(page(activity).data.contains(title("a04")));
        // The source recorded for this open is internal, not feed.
        assertEquals(List.of("a04/internal"), events("articleOpened"));
    }

    @Test
    public void articleRemovedFromTheServerIsDeletedAndClosed() throws IOException {
        saveAppData(info());
        // A deep copy of a01 under id a99, which the backend does not list, stored locally as if
        // it had been starred.
        JsonObject gone = article("a01").deepCopy();
        gone.addProperty("id", "a99");
        saveArticle(gone);

        // Built without open() because the screen finishes without ever loading a page.
        SingleArticleActivity activity = Robolectric.buildActivity(SingleArticleActivity.class, intent("a99", 797, 0)).setup().get();
        waitUntil(activity::isFinishing);

        assertEquals(activity.getString(R.string.removed), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(RealmArticle.class).isEmpty());
        // The expected outcome is the removed toast, no stored article left, and
        // DataManager.isRefreshNeeded set.
        assertTrue(DataManager.isRefreshNeeded);
    }

    @Test
    public void savedArticleOpensOfflineFromItsCopyAndCanBeUnsaved() throws IOException {
        saveAppData(info());
        SingleArticleActivity activity = open(intent("a01", 0, 0));
        ImageButton star = activity.findViewById(R.id.star_not_saved);
        // Tapping the empty star saves a01, swaps in the filled-star icon and shows the added
        // snackbar once the main looper has run.
        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a01", stored(RealmArticle.class).get(0).getId());
        assertEquals(R.drawable.ic_star_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.snackbar_added), text(activity, com.google.android.material.R.id.snackbar_text));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network and a stopped backend mean the second screen has neither a
        // connection nor a server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        backend.stop();
        try {
            // The next activity is started from the first screen, so its intent is taken from that
            // screen's shadow.
            SingleArticleActivity.startFromMainOrFavourite(activity, "a01", 797, 0);
            SingleArticleActivity offline = open(shadowOf(activity).getNextStartedActivity());
            assertTrue(page(offline).data.contains(title("a01")));
            assertEquals(title("a01"), text(offline, R.id.titleArticle));

            // The star keeps the view id star_not_saved once filled; a second tap deletes the
            // stored copy.
            offline.findViewById(R.id.star_not_saved).performClick();
            assertTrue(stored(RealmArticle.class).isEmpty());
            // Nothing is left to show: the reload finds neither copy and says so.
            assertTrue(offline.isFinishing());
            assertEquals(offline.getString(R.string.no_article_in_saved_section), ShadowToast.getTextOfLatestToast());
        } finally {
            backend.start(Integer.parseInt(System.getProperty("morgenstern.port")));
        }
    }

    @Test
    public void shareSendsTheTitleAndTheLink() throws IOException {
        saveAppData(info());
        SingleArticleActivity activity = open(intent("a02", 0, 0));

        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a single space, and then the original-resource link.
        assertEquals(title("a02") + " " + article("a02").getAsJsonObject("links").get("originalResource").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsZoomTheTextAndSwitchToDarkAndBack() throws IOException {
        saveAppData(info());
        SingleArticleActivity activity = open(intent("a01", 0, 0));
        WebView webView = activity.findViewById(R.id.artwebview);

        activity.findViewById(R.id.settings).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(menu.isShowing());
        // Item 0 raises the text zoom from the default 100 to 120 and stores it under webviewZoom.
        // Item 3 reloads the page with the inverted body class, and item 2 back with the default
        // one.
        menu.performItemClick(0);
        assertEquals(120, webView.getSettings().getTextZoom());
        assertEquals(120, new SharedPreferencesHelper(activity).getSharedPreference("webviewZoom", 100));

        try {
            menu.performItemClick(3);
            assertTrue(page(activity).data.contains("<body class=\"morgenstern_style_inverted\">"));
            pageFinished(activity);
            assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.titleArticle)).getCurrentTextColor());
        } finally {
            // Running in finally puts the default style back, so later tests start from it even if
            // a check above fails.
            menu.performItemClick(2);
        }
        assertTrue(page(activity).data.contains("<body class=\"morgenstern_style_default\">"));
    }

    @Test
    public void linkToAnArticleOpensItInTheAppAndOtherLinksOpenOutside() throws IOException {
        saveAppData(info());
        SingleArticleActivity activity = open(intent("a01", 0, 0));
        WebView webView = activity.findViewById(R.id.artwebview);
        String outside = "https://forum.example.org/dailyexample";
        // Registers a browser that resolves ACTION_VIEW for the outside URL, so the app's intent
        // has a target.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(outside)), browser);

        // A true result means the web view does not load the URL itself. The browser intent is
        // started asynchronously, hence the wait on peekNextStartedActivity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());

        // a01's page links to a05.
        String link = article("a05").getAsJsonObject("links").get("originalResource").getAsString();
        assertTrue(page(activity).data.contains(link));
        // A link equal to another article's originalResource opens that article in the app. This
        // screen finishes and the next one gets a05 with bottom 444.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("a05", next.getStringExtra("articleId"));
        assertEquals(444, next.getIntExtra("bottom", -1));
    }

    @Test
    public void paywallAfterTheLimitOffersSubscriptionsAndLiftsWhenItsTimeRunsOut() throws IOException {
        TimeZone zone = TimeZone.getDefault();
        // The reset time is written as HH:mm from a millisecond value, so the default zone is
        // pinned to UTC for the whole test. It is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 150000 ms is two and a half minutes. HH:mm drops the seconds, so the reset falls
            // between 90 and 150 seconds from now, which the 0h\dmin timer pattern below allows.
            long resetMoment = System.currentTimeMillis() + 150000;
            JsonObject info = info();
            JsonObject paywall = info.getAsJsonObject("features").getAsJsonObject("paywall");
            paywall.addProperty("enabled", true);
            // A limit of one article per day: a01 is the one counted, and a02 then meets the
            // paywall.
            paywall.addProperty("limit", 1);
            paywall.addProperty("period", "day");
            paywall.addProperty("resetAt", new SimpleDateFormat("HH:mm", Locale.US).format(resetMoment));
            saveAppData(info);
            SharedPreferencesHelper preferences = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
            PaywallResetTest.clearPaywall();
            // The reader reached the limit a day before the counter resets, which is in about two minutes.
            preferences.setSharedPreference("paywallLimitTime", String.valueOf(resetMoment - 86400000L));

            open(intent("a01", 0, 0));
            // The first open counts a01 as a PaywallArticle.
            assertEquals("a01", stored(PaywallArticle.class).get(0).getArticleId());

            // Built without open() because the paywall replaces the web view, so no page is
            // loaded.
            SingleArticleActivity paywalled = Robolectric.buildActivity(SingleArticleActivity.class, intent("a02", 0, 1)).setup().get();
            waitUntil(() -> paywalled.findViewById(R.id.paywall_title) != null);
            assertNull(paywalled.findViewById(R.id.artwebview));
            assertEquals("You have read your free articles", text(paywalled, R.id.paywall_title));
            assertEquals("Subscribe to keep reading, or wait until the counter resets.", text(paywalled, R.id.paywall_description));
            assertTrue(text(paywalled, R.id.paywall_timer).matches(
                    Pattern.quote(paywalled.getString(R.string.time_left_to_paywall_reset, "")) + "0h\\dmin\\d+s"));
            // Still a single counted article: the blocked a02 was not added.
            assertEquals(1, stored(PaywallArticle.class).size());
            // An article counted before the limit stays readable.
            assertTrue(page(open(intent("a01", 0, 0))).data.contains(title("a01")));

            paywalled.findViewById(R.id.paywall_button).performClick();
            ShadowActivity.IntentForResult subscribe = shadowOf(paywalled).getNextStartedActivityForResult();
            // Request code 22 is the code the paywall button uses to start SubscriptionsActivity
            // for a result.
            assertEquals(22, subscribe.requestCode);
            assertEquals(SubscriptionsActivity.class.getName(), subscribe.intent.getComponent().getClassName());

            // Three minutes of main-looper time is more than the at most 150 seconds left. The
            // counted articles are then cleared, and the paywalled screen restarts itself for a02
            // with isRefresh set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            waitUntil(paywalled::isFinishing);
            assertTrue(stored(PaywallArticle.class).isEmpty());
            Intent reloaded = shadowOf(paywalled).getNextStartedActivity();
            assertEquals("a02", reloaded.getStringExtra("articleId"));
            assertTrue(reloaded.getBooleanExtra("isRefresh", false));
        } finally {
            TimeZone.setDefault(zone);
            // Cleared again so that the counted article and the limit time do not carry into other
            // tests.
            PaywallResetTest.clearPaywall();
        }
    }

    @Test
    public void adsShowUnlessAnAdFreeSubscriptionIsStored() throws IOException {
        JsonObject info = info();
        // Turns on AdMob in the stored AppData, with top, bottom and roll-up banners for articles.
        info.getAsJsonObject("features").add("adMob", JsonParser.parseString("{\"enabled\":true,\"admobId\":\"app-1\",\"banners\":{"
                + "\"articleTop\":{\"id\":\"top-1\",\"size\":\"banner\"},\"articleBottom\":{\"id\":\"bottom-1\",\"size\":\"banner\"},"
                + "\"articleRollup\":{\"id\":\"rollup-1\",\"size\":\"banner\"}}}"));
        saveAppData(info);

        ActivityController<SingleArticleActivity> controller = Robolectric.buildActivity(SingleArticleActivity.class, intent("a01", 0, 0)).setup();
        SingleArticleActivity activity = controller.get();
        waitUntil(() -> page(activity) != null);
        pageFinished(activity);
        ViewGroup container = activity.findViewById(R.id.linear_container);
        // The top banner is expected as the second child of linear_container and the bottom banner
        // as its second-to-last child.
        waitUntil(() -> container.getChildAt(1) instanceof AdView && container.getChildAt(container.getChildCount() - 2) instanceof AdView);
        // The roll-up is asked for five seconds later, on every other article; leaving stops its wait.
        assertTrue(DataManager.wasRollingAdMobShown);
        // Pausing and stopping this controller ends the first screen before the ad-free one is
        // opened.
        controller.pause().stop();

        // An ADMOB-type subscription expiring 86400000 ms, one day, from now.
        storeSubscription(purchase("purchase-1", date(System.currentTimeMillis() + 86400000L), "ADMOB"));
        SingleArticleActivity adFree = open(intent("a02", 0, 1));
        pageFinished(adFree);
        ViewGroup adFreeContainer = adFree.findViewById(R.id.linear_container);
        // No child of the container may be an AdView, and the page's JSON must carry disableAds
        // true.
        for (int i = 0; i < adFreeContainer.getChildCount(); i++) {
            assertFalse(adFreeContainer.getChildAt(i) instanceof AdView);
        }
        assertTrue(page(adFree).data.contains("\"disableAds\":true"));
    }

    @Test
    public void leadImageOpensTheFullScreenImage() throws IOException {
        saveAppData(info());
        SingleArticleActivity activity = open(intent("a01", 0, 0));

        activity.findViewById(R.id.single_lead_image).performClick();

        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTransparentActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent carries the lead image's url, which for a01 is a01.jpg.
        assertEquals("a01.jpg", full.getStringExtra("url"));
        ImageView image = Robolectric.buildActivity(ImageTransparentActivity.class, full).setup().get().findViewById(R.id.transparent_image);
        // The full-screen activity is built from that intent, and Picasso is polled until a
        // drawable arrives.
        loadImages(() -> image.getDrawable() != null);
    }

    @Test
    public void smallLeadImageIsSharpInFrontOfItsBlurredCopy() throws IOException {
        saveAppData(info());
        // a29 has a lead image small enough that a blurred copy is shown behind it; both views get
        // drawables.
        SingleArticleActivity activity = open(intent("a29", 0, 0));
        ImageView lead = activity.findViewById(R.id.single_lead_image);
        ImageView blurred = activity.findViewById(R.id.blurred_background);

        loadImages(() -> lead.getDrawable() != null && blurred.getDrawable() != null);

        assertEquals(View.VISIBLE, blurred.getVisibility());
        // The blurred copy is the one drawn through the darkening colour filter.
        assertFalse(description(lead).contains("ColorFilter"));
        assertTrue(description(blurred).contains("ColorFilter"));
    }

    @Test
    public void failedSubscriptionCheckStillOpensTheArticle() throws IOException {
        saveAppData(info());
        // The stored subscription has expired; the backend still knows it as valid, but it has no type to keep.
        backend.purchases.put("purchase-9", purchase("purchase-9", date(System.currentTimeMillis() + 86400000L), "MIXED"));
        storeSubscription(purchase("purchase-9", date(System.currentTimeMillis() - 86400000L), null));

        SingleArticleActivity activity = open(intent("a01", 0, 0));

        assertTrue(page(activity).data.contains(title("a01")));
        // The check fails with the problem toast and the stored purchase is removed, yet the page
        // still loads.
        assertEquals(activity.getString(R.string.problem_with_sub_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(UserPurchase.class).isEmpty());
    }

    /** Picasso works on its own threads and delivers in delayed batches. */
    static void loadImages(BooleanSupplier done) {
        // Polls for up to 15 seconds of real time. Each round idles the main looper by 250 ms of
        // virtual time, releasing delayed batches, and sleeps 20 ms so the worker threads
        // progress. An interrupt fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String description(ImageView view) {
        // The shadow bitmap keeps a text description of how it was drawn, which names a
        // ColorFilter when one was applied.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }
}
