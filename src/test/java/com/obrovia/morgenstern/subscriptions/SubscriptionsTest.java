/*
 * Exercises the subscriptions screen and the later re-checks of a stored purchase.
 * PaidBillingClient decides what billing answers. Without answerPaid, buying shows the
 * billing-unavailable toast. answerPaid supplies prices, already-owned purchases and the result of
 * a purchase. The @After hook resets it so no test inherits paid answers. Purchases are read back
 * both from the default Realm and from the test backend's purchases map. The last two tests seed
 * both with one purchase that differs only in expiry, and check which copy the app keeps.
 */
package com.obrovia.morgenstern.subscriptions;

import static com.android.billingclient.api.PaidBillingClient.answerPaid;
import static com.android.billingclient.api.PaidBillingClient.price;
import static com.android.billingclient.api.PaidBillingClient.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidBillingClient;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.enums.UserPurchaseType;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The subscriptions screen with the unpaid billing stand-in and with Play answering paid, and the re-check of a stored purchase. */
public class SubscriptionsTest extends AppTestSupport {

    /**
     * The monthly product id shared by the rows, the billing answers and the backend checks.
     */
    private static final String MONTH = "org.example.news.month";

    private SubscriptionsActivity activity;
    private RecyclerView list;

    @After
    public void answerUnpaidAgain() {
        // The paid answers are static state, so they are reset after each test.
        PaidBillingClient.answerUnpaid();
    }

    /** Opens the screen from the feed and waits for the list (and the automatic restore) to settle. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionsActivity.class)
                .putExtra("fromMain", true);
        activity = Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.sub_recyclerview);
        // More than one item is required because row 0 is the header, which rows() reports as an
        // empty string.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 1);
        laidOut(activity, R.id.sub_recyclerview);
    }

    /** Each row's title, then its description or expiry line, then its button. */
    private List<String> rows() {
        laidOut(activity, R.id.sub_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Views missing from a row are skipped, and the texts found are joined with " | ". For
            // example, a plan row gives title | description | button.
            for (int id : new int[]{R.id.rv_sub_title, R.id.rv_sub_description, R.id.rv_sub_current_cancel_textview, R.id.rv_sub_button}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) {
                    row.append(row.length() == 0 ? "" : " | ").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static List<UserPurchase> storedPurchases() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns unmanaged objects, so the list stays readable after close().
        List<UserPurchase> purchases = realm.copyFromRealm(realm.where(UserPurchase.class).findAll());
        realm.close();
        return purchases;
    }

    @Test
    public void withoutPlayThePlansAreListedBuyingIsUnavailableAndRestoreFindsNothing() {
        open();
        // Without billing prices the plans show 0.99, 2.99 and 9.99 EUR. Row 0 has none of the
        // four views.
        assertEquals(Arrays.asList("",
                "Weekly reader | A week without the article limit. | Buy 1 week for 0.99 EUR",
                "Monthly | No article limit and no ads for a month. | Buy 1 month for 2.99 EUR",
                "Ad-free year | A year without ads. | Buy 1 year for 9.99 EUR"), rows());

        // Child 2 is the monthly row; buying it cannot proceed while billing is unavailable.
        list.getChildAt(2).findViewById(R.id.rv_sub_button).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.billing_not_available_toast), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.restore_button).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);

        // A restore with no owned purchases leaves both the Realm store and the backend empty.
        assertEquals("Purchase list is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(storedPurchases().isEmpty());
        assertTrue(backend.purchases.isEmpty());
    }

    @Test
    public void buyingAPlanSendsItStoresItAndShowsItAsCurrent() throws Exception {
        // Play answers one monthly price of 3.49 EUR, no owned purchases, and a new monthly
        // purchase as the result of buying.
        answerPaid(List.of(price(MONTH, "3.49 EUR")), List.of(), purchase(MONTH, System.currentTimeMillis()));
        open();
        assertEquals("Monthly | No article limit and no ads for a month. | Buy 1 month for 3.49 EUR", rows().get(2));

        list.getChildAt(2).findViewById(R.id.rv_sub_button).performClick();
        // Five items is the list once a current-plan row has been added at position 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 5 && list.getVisibility() == View.VISIBLE);
        assertCurrent("3.49 EUR");
    }

    @Test
    public void aPlayPurchaseIsRestoredOnOpening() throws Exception {
        // No prices, but one owned monthly purchase, so the automatic restore on opening sends it.
        // The price shown is then the 2.99 EUR the list uses without billing prices.
        answerPaid(List.of(), List.of(purchase(MONTH, System.currentTimeMillis())), null);
        open();
        waitUntil(() -> list.getAdapter().getItemCount() == 5 && list.getVisibility() == View.VISIBLE);
        assertCurrent("2.99 EUR");
    }

    /** The backend made the month's purchase from the receipt; it is stored and shown as current. */
    private void assertCurrent(String price) {
        JsonObject made = backend.purchases.get("purchase-1");
        assertEquals(1, backend.purchases.size());
        assertEquals("GPA." + MONTH, made.get("transactionId").getAsString());
        UserPurchase stored = storedPurchases().get(0);
        // The stored purchase must carry the backend's id, the product, the backend's expiry and
        // the type MIXED.
        assertEquals(Arrays.asList("purchase-1", MONTH, made.get("expireDate").getAsString(), UserPurchaseType.MIXED),
                Arrays.asList(stored.getPurchaseId(), stored.getProductId(), stored.getExpirationDate(), stored.getType()));
        // Only the date part of the expiry is shown, its first ten characters in yyyy-MM-dd form.
        assertEquals("Monthly | Valid until " + made.get("expireDate").getAsString().substring(0, 10) + " (" + price + ")",
                rows().get(1));
    }

    // The stored purchase is checked again with GET /purchases/{id} at start and on an article.

    /** The expiry date a number of days from now. */
    private static String inDays(int days) {
        // Formats in UTC, so the offset written is +0000.
        return ZonedDateTime.now(ZoneOffset.UTC).plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    /** The purchase the app stored (expiring at storedExpiry) and the backend's copy of it. */
    private static void storePurchase(String storedExpiry, String backendExpiry) {
        // One JSON template with a single placeholder serves both copies, so they differ only in
        // expireDate.
        String json = "{\"purchaseId\":\"purchase-7\",\"product\":\"" + MONTH + "\",\"transactionId\":\"GPA.7\","
                + "\"expireDate\":\"%s\",\"type\":\"MIXED\",\"title\":\"Monthly\",\"description\":\"No ads.\"}";
        backend.purchases.put("purchase-7", JsonParser.parseString(String.format(json, backendExpiry)).getAsJsonObject());
        Realm realm = Realm.getDefaultInstance();
        // copyToRealm must run inside a write transaction, which executeTransaction provides.
        realm.executeTransaction(r -> r.copyToRealm(new Gson().fromJson(String.format(json, storedExpiry), UserPurchase.class)));
        realm.close();
    }

    /** The backend's AppData with the paywall at 0 free articles and a top banner ad, as stored by the feed. */
    private static void storePaywallAndAdsAppData() {
        JsonObject info = info();
        JsonObject features = info.getAsJsonObject("features");
        features.getAsJsonObject("paywall").addProperty("enabled", true);
        // A limit of 0 free articles means any article is paywalled unless a subscription lifts
        // the paywall.
        features.getAsJsonObject("paywall").addProperty("limit", 0);
        features.add("adMob", JsonParser.parseString("{\"enabled\":true,\"admobId\":\"ca-app-pub-0000000000000000~0\","
                + "\"banners\":{\"articleTop\":{\"id\":\"top-banner\",\"size\":\"banner\"}}}"));
        saveAppData(info);
    }

    private static SingleArticleActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class)
                .putExtra("articleId", id).putExtra("bottom", 0).putExtra("fromMain", true).putExtra("position", 0);
        return Robolectric.buildActivity(SingleArticleActivity.class, intent).setup().get();
    }

    private static int adViews(View view) {
        // Counts AdView instances anywhere under view, recursing only into ViewGroups.
        int count = view instanceof AdView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += adViews(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void atStartTheStoredPurchaseIsReplacedByTheBackendsCopy() {
        String renewed = inDays(40);
        // The stored copy expires in 10 days and the backend's in 40. Starting the feed must
        // replace the stored date with the backend's.
        storePurchase(inDays(10), renewed);

        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> storedPurchases().get(0).getExpirationDate().equals(renewed));
    }

    @Test
    public void onAnArticleAnExpiredPurchaseTheBackendRenewedLiftsThePaywallAndTheAds() {
        storePaywallAndAdsAppData();
        String renewed = inDays(30);
        // The stored copy expired a day ago while the backend's runs 30 more days. With the 0
        // limit, a01 is readable only if the article's check picks up the renewal.
        storePurchase(inDays(-1), renewed);

        SingleArticleActivity article = openArticle("a01");
        WebView page = article.findViewById(R.id.artwebview);
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        // A plan that lifts only the paywall would show its banner within this time.
        long settled = System.currentTimeMillis() + 1000;
        // An absent banner cannot be polled for, so the test waits one real second before
        // asserting that none appeared.
        waitUntil(() -> System.currentTimeMillis() > settled);

        assertNull(article.findViewById(R.id.paywall_title));
        // The page's JSON lists the monthly product among the subscriptions and sets disableAds to
        // true.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("\"subscriptions\":[\"" + MONTH + "\"],\"disableAds\":true"));
        assertEquals(0, adViews(article.getWindow().getDecorView()));
        assertEquals(renewed, storedPurchases().get(0).getExpirationDate());
    }
}
