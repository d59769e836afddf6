package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-only: a billing client that answers as Play does for a user who pays. Clients built after
 * answerPaid set up, know the prices, own the given purchases, and a purchase flow buys the given
 * purchase; answerUnpaid brings back the stand-in's own client.
 */
public class PaidBillingClient extends BillingClient {

    private static List<SkuDetails> prices;
    private static List<Purchase> owned;
    private static Purchase bought;

    private PaidBillingClient(PurchasesUpdatedListener listener) {
        super(listener);
    }

    public static void answerPaid(List<SkuDetails> prices, List<Purchase> owned, Purchase bought) {
        PaidBillingClient.prices = prices;
        PaidBillingClient.owned = new ArrayList<>(owned);
        PaidBillingClient.bought = bought;
        factory = PaidBillingClient::new;
    }

    public static void answerUnpaid() {
        factory = BillingClient::new;
    }

    public static Purchase purchase(String productId, long purchaseTime) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA." + productId + "\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"token-" + productId + "\"}", "signature");
    }

    public static SkuDetails price(String productId, String price) throws JSONException {
        return new SkuDetails("{\"productId\":\"" + productId + "\",\"type\":\"subs\",\"price\":\"" + price + "\"}");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(BillingResponse.OK, prices);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
    }

    /** The flow starts; Play reports the purchase later, on the main thread. */
    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        owned.add(bought);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(bought)));
        return BillingResponse.OK;
    }
}
