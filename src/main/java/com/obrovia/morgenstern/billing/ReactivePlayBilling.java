/*
 * Wraps a Google Play BillingClient in RxJava streams. The constructor registers this object as
 * the client's purchase listener, so every purchase update lands in onPurchasesUpdated and is
 * forwarded to one shared PublishSubject that callers read through observePurchaseUpdates.
 * Connecting, querying products, querying owned purchases and launching purchase flows are each
 * wrapped in Observable.create or Single.create, so nothing runs until subscription. The query and
 * purchase methods use the client directly without checking readiness, so callers subscribe to
 * connect and wait for a true result first. Purchase Singles report only the launch code, and the
 * bought item itself arrives later on the subject.
 */
package com.obrovia.morgenstern.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.obrovia.morgenstern.billing.model.GoogleAlreadyPurchasedItems;
import com.obrovia.morgenstern.billing.model.GoogleConnectionResult;
import com.obrovia.morgenstern.billing.model.GoogleItemPurchaseResponse;
import com.obrovia.morgenstern.billing.model.GooglePurchaseResponse;
import com.obrovia.morgenstern.billing.model.GoogleQueriedItems;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class ReactivePlayBilling implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * purchaseItem and changeSub cast this to Activity, so a non-Activity context makes those
     * Singles fail with a ClassCastException when subscribed.
     */
    private Context context;
    /**
     * A PublishSubject replays nothing, so an observer that subscribes after an update has been
     * pushed never sees that update.
     */
    private PublishSubject<GooglePurchaseResponse> publishSubject;

    public ReactivePlayBilling(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        publishSubject = PublishSubject.create();
    }


    public void endConnection() {
        // The isReady check skips endConnection when no connection is up, including after setup
        // failed.
        if (billingClient != null && billingClient.isReady()) {
                billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(int i, @Nullable List<Purchase> list) {
        // Only the first purchase is copied into the payload: with two purchases in the list, only
        // list.get(0)'s JSON and SKU are sent. A failure, a null list or an empty list yields a
        // response whose payload is null, so subscribers check getPurchasePayload before reading
        // it.
        if (i == BillingClient.BillingResponse.OK && list != null && list.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(GooglePurchaseResponse.PAYLOAD_PURCHASE_JSON, list.get(0).getOriginalJson());
            bundle.putString(GooglePurchaseResponse.PAYLOAD_PURCHASE_PRODUCT_ID, list.get(0).getSku());
            publishSubject.onNext(new GooglePurchaseResponse(i, bundle));
        } else {
            publishSubject.onNext(new GooglePurchaseResponse(i));
        }
    }

    /**
     * Observe purchase responses from {@link BillingClient.BillingResponse}
     * @return observable
     */
    public Observable<GooglePurchaseResponse> observePurchaseUpdates() {
        return publishSubject;
    }

    /**
     * Connects to Google play as new obserable. Every subscriber will open own connection to the play store.
     */
    public Observable<GoogleConnectionResult> connect() {
         // The emitter never completes. Setup and each later disconnect arrive as separate onNext
         // values, so a stream that first emitted true can later emit false. Disposing the
         // subscription does not end the connection; endConnection does.
         return Observable.create((ObservableEmitter<GoogleConnectionResult> emitter) ->
               billingClient.startConnection(new BillingClientStateListener() {
                   @Override
                   public void onBillingSetupFinished(
                           @BillingClient.BillingResponse int billingResponseCode) {
                       emitter.onNext(new GoogleConnectionResult(billingResponseCode == BillingClient.BillingResponse.OK));
                  }

                  @Override
                  public void onBillingServiceDisconnected() {
                      emitter.onNext(new GoogleConnectionResult(false));
                 }
               }));
    }

    /**
     * single query
     * @param skus inapp ids
     */
    public Single<GoogleQueriedItems> queryInAppsForPurchase(List<String> skus) {
        return queryItemsForPurchase(skus, BillingClient.SkuType.INAPP);
    }

    /**
     * single query
     * @param skus subs ids
     */
    public Single<GoogleQueriedItems> querySubsForPurchase(List<String> skus) {
        return queryItemsForPurchase(skus, BillingClient.SkuType.SUBS);
    }

    /**
     * single query
     * @param skus sub or inapp string ids
     * @param skuType {@link com.android.billingclient.api.BillingClient.SkuType#SUBS} or {@link com.android.billingclient.api.BillingClient.SkuType#INAPP}
     */

    private Single<GoogleQueriedItems> queryItemsForPurchase(List<String> skus, String skuType) {

        // The response code is folded into a success flag rather than an error. Subscribers must
        // check the flag on GoogleQueriedItems instead of relying on onError.
        return Single.create((SingleEmitter<GoogleQueriedItems> e) -> {

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skus);
            params.setType(skuType);

            billingClient.querySkuDetailsAsync(params.build(),
                    (i, skuDetailsList) -> {
                        if (i == BillingClient.BillingResponse.OK) {
                            e.onSuccess(new GoogleQueriedItems(true, skuDetailsList));
                        } else {
                            e.onSuccess(new GoogleQueriedItems(false));
                        }
                    });
        });

    }

    /**
     * Each purchase token is consumed with its own async call. The listener body is empty, so the
     * caller is not told the outcome, and an empty list does nothing.
     */
    public void consume(List<Purchase> purchases){
        for(Purchase purchase : purchases){
            billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {

                }
            });
        }
    }

    /**
     * single query
     */
    public Single<GoogleAlreadyPurchasedItems> queryForBoughtInApps() {
        return queryForBoughtItems(BillingClient.SkuType.INAPP);
    }

    /**
     * single query
     */
    public Single<GoogleAlreadyPurchasedItems> queryForBoughtSubs() {
        return queryForBoughtItems(BillingClient.SkuType.SUBS);
    }

    /**
     * single query
     */
    private Single<GoogleAlreadyPurchasedItems> queryForBoughtItems(String type) {


        return Single.create((SingleEmitter<GoogleAlreadyPurchasedItems> e) -> {
            // queryPurchases runs synchronously on the subscribing thread. A non-OK code produces
            // a result with a false flag and no purchase list.
            Purchase.PurchasesResult purchasesResult =  billingClient.queryPurchases(type);
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                e.onSuccess(new GoogleAlreadyPurchasedItems(purchasesResult.getPurchasesList(), true));
            } else {
                e.onSuccess(new GoogleAlreadyPurchasedItems(false));
            }
        });
    }

    public Single<GoogleItemPurchaseResponse> purchaseInApp(String sku) {
        return purchaseItem(sku, BillingClient.SkuType.INAPP);
    }

    public Single<GoogleItemPurchaseResponse> purchaseSub(String sku) {
        return purchaseItem(sku, BillingClient.SkuType.SUBS);
    }

    private Single<GoogleItemPurchaseResponse> purchaseItem(String sku, String type) {
        return Single.create((SingleEmitter<GoogleItemPurchaseResponse> e) -> {

            BillingFlowParams params = BillingFlowParams
                    .newBuilder()
                    .setSku(sku)
                    .setType(type)
                    .build();

            // The code only says whether the purchase screen launched. The purchase outcome comes
            // later through onPurchasesUpdated and observePurchaseUpdates.
            int responseCode = billingClient.launchBillingFlow((Activity ) context, params);

            e.onSuccess(new GoogleItemPurchaseResponse(responseCode));
        });
    }

    public Single<GoogleItemPurchaseResponse> changeSub(String sku, String oldSku) {
        return Single.create((SingleEmitter<GoogleItemPurchaseResponse> e) -> {

            // addOldSku names the subscription being replaced, and the type is fixed to SUBS, so
            // this only switches between subscriptions.
            BillingFlowParams params = BillingFlowParams
                    .newBuilder()
                    .addOldSku(oldSku)
                    .setSku(sku)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            int responseCode = billingClient.launchBillingFlow((Activity ) context, params);

            e.onSuccess(new GoogleItemPurchaseResponse(responseCode));
        });

    }
}
