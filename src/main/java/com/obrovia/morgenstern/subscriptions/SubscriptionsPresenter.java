/*
 * Drives the subscriptions screen with RxJava chains that run on the io scheduler and report back
 * on the Android main thread. Loading goes from the backend plan list to the Play billing
 * connection, then to Play prices written into the shared obroviaSubs list, then to the stored
 * current purchase, which decides whether the view gets the list with a current plan, without one,
 * or with an error. Purchases and restores share one tail: purchase data goes to the backend, the
 * returned purchases are saved locally, and the view is told to refresh. Every subscription is
 * added to compositeDisposable, which onDestroy clears after ending the billing connection.
 */
package com.obrovia.morgenstern.subscriptions;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.Crashlytics;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.UserPurchaseResponse;
import com.obrovia.morgenstern.billing.ReactivePlayBilling;
import com.obrovia.morgenstern.billing.model.GoogleAlreadyPurchasedItems;
import com.obrovia.morgenstern.billing.model.GoogleConnectionResult;
import com.obrovia.morgenstern.billing.model.GoogleItemPurchaseResponse;
import com.obrovia.morgenstern.billing.model.GooglePurchaseResponse;
import com.obrovia.morgenstern.billing.model.GoogleQueriedItems;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.subscriptions.data.UserSubscription;
import com.obrovia.morgenstern.utils.DateUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubscriptionsPresenter {

    /*****fields*****/
    private SubscriptionsView subscriptionsView;
    private RepositoryInterface repository;
    private CompositeDisposable compositeDisposable;
    /**
     * Plan list from the backend, null until the first getSubscriptions success; it is later
     * filled in place with Play prices and purchase data, and the user's current plan is removed
     * from it.
     */
    private List<Subscription> obroviaSubs;
    private ReactivePlayBilling reactivePlayBilling;
    private EventsCollector eventsCollector;
    /**
     * Set by attach; it only chooses which open event sendOpenEvent reports.
     */
    private boolean isFromMain;
    /**
     * Set by startLoadingSubsInfo. On a refresh no open event is sent, purchase updates are not
     * observed again, and loadCurrentSubs treats errors and empty results as restore errors.
     */
    private boolean isRefresh;
    /**
     * Set to true on the first billing disconnection and never reset in this class, so a presenter
     * makes at most one reconnect attempt; later disconnections only show the not-available
     * message.
     */
    private boolean wasAppTryingToReconnectWithServer = false;

    /*****constructor*****/
    public SubscriptionsPresenter(SubscriptionsView subscriptionsView,
                                  RepositoryInterface repository,
                                  ReactivePlayBilling reactivePlayBilling,
                                  EventsCollector eventsCollector) {

        this.subscriptionsView = subscriptionsView;
        this.repository = repository;
        this.reactivePlayBilling = reactivePlayBilling;
        this.eventsCollector = eventsCollector;

        // Holds every subscription this presenter starts, so onDestroy can dispose them together.
        this.compositeDisposable = new CompositeDisposable();
    }

    /*****public methods*****/
    public void attach(boolean isFromMain) {
        // Must run before the first open event is sent; otherwise isFromMain keeps its default
        // false and the open is reported as via article.
        this.isFromMain = isFromMain;
    }

    public void startLoadingSubsInfo(boolean isRefresh) {

        this.isRefresh = isRefresh;

        loadSubs();
    }

    /*****events*****/

    private void sendOpenEvent(boolean hasSubscription) {
        // Refreshes send no open event, so a screen that reloads several times is counted once.
        if (!isRefresh) {

            if (isFromMain)
                eventsCollector.subscriptionsOpenedViaFeed(hasSubscription);
            else
                eventsCollector.subscriptionsOpenedViaArticle(hasSubscription);
        }
    }

    private void sendCloseEvent() {
        eventsCollector.subscriptionsClosed();
    }

    private void sendStartPurchaseEvent(String productId) {
        eventsCollector.subscriptionPurchaseInitialized(productId);
    }

    private void sendFinalizePurchaseEvent(String productId) {
        eventsCollector.subscriptionPurchaseFinished(productId);
    }


    /*****loading information section*****/

    //load available subscriptions from Obrovia BackEnd
    private void loadSubs() {

        // If the backend fails, obroviaSubs keeps its previous value (null on first load), Play
        // billing is skipped, and only the current subscription is loaded.
        repository.getSubscriptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Subscription>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<Subscription> subscriptions) {
                        //initialize Google Billing Client

                        obroviaSubs = subscriptions;

                        // false marks this as the first connection, so a successful connect goes
                        // on to prices and, unless refreshing, to purchase updates.
                        connectWithGoogleBillingServices(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // isRefresh is passed as isAfterRestore, so a refresh that fails here
                        // reports through onSubError rather than as a critical error.
                        loadCurrentSubs(isRefresh);
                    }
                });
    }

    /**
     * wasDisconnected is true only for the reconnect started by onBillingServiceDisconnection. In
     * that case a successful connect does nothing more, because the update stream and prices were
     * set up by the first connection, and a failure is reported as a critical error instead of
     * falling back to loadCurrentSubs.
     */
    private void connectWithGoogleBillingServices(final boolean wasDisconnected) {

        reactivePlayBilling.connect()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GoogleConnectionResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GoogleConnectionResult googleConnectionResult) {

                        if (googleConnectionResult.isConnected()) {

                            // The update stream is subscribed only on a first, non-refresh
                            // connection, so refreshes rely on the observer from the first load.
                            if (!isRefresh && !wasDisconnected)
                                observeGooglePurchasesUpdate();

                            if (!wasDisconnected)
                                getSubscriptionPrices();
                        } else {
                            // A result that is not connected is routed through this observer's own
                            // onError, so both kinds of failure share one path.
                            onError(new Throwable("Google Billing Connection not established"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (!wasDisconnected) {

                            // On the first connection a billing failure still lets the current
                            // subscription load, with obroviaSubs lacking Play prices.
                            loadCurrentSubs(isRefresh);
                        } else {
                            onCriticalLoadingSubscriptionError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This stream carries purchases finished in the Play flow together with their payload bundle.
     * In this class it is the only route by which purchase data reaches sendPurchaseToServer,
     * because makePurchase passes a null payload.
     */
    private void observeGooglePurchasesUpdate() {

        reactivePlayBilling.observePurchaseUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GooglePurchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GooglePurchaseResponse googlePurchaseResponse) {

                        onPurchasesResponseCode(googlePurchaseResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this stream; this method is only called again by a later
                        // non-refresh load that connects successfully.
                        onBillingServiceError();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("purchases updates: ", "completed");
                    }
                });
    }

    private void getSubscriptionPrices() {

        // obroviaSubs has been set by loadSubs before this runs.
        List<String> productIds = SubscriptionHelper.getProductIdsList(obroviaSubs);

        // Asks Play for the details of every backend product id. An unsuccessful result is routed
        // to onError, which shows the list without prices and does not load the current
        // subscription.
        reactivePlayBilling.querySubsForPurchase(productIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GoogleQueriedItems>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(GoogleQueriedItems googleQueriedItems) {

                        if (googleQueriedItems.isSuccess()) {
                            onSuccessfulRetrievingSubscriptionPrices(googleQueriedItems);
                        } else {
                            onError(new Throwable("GoogleQueriedItems not successful"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        onCriticalLoadingSubscriptionError(e);
                    }
                });
    }

    private void onSuccessfulRetrievingSubscriptionPrices(GoogleQueriedItems googleQueriedItems) {

        // Prices are written into obroviaSubs before the current subscription is loaded, so every
        // later setSubs call carries them.
        SubscriptionHelper.setSubListPrices(obroviaSubs, googleQueriedItems);

        loadCurrentSubs(isRefresh);
    }

    /**
     * Logs to Crashlytics, then still shows whatever plan list is held, possibly null, with no
     * current plan, followed by the generic failure message.
     */
    public void onCriticalLoadingSubscriptionError(Throwable e) {

        Crashlytics.logException(e);

        subscriptionsView.setSubs(obroviaSubs, null);
        subscriptionsView.onPurchaseError(R.string.failure);
    }

    /**
     * isAfterRestore decides how failures and empty results are shown. When true they go to
     * onSubError as restore errors. When false the list is shown with a critical error, or, if
     * nothing is stored, without a current plan, and a no-subscription open event is sent.
     */
    public void loadCurrentSubs(final boolean isAfterRestore) {

        getCurrentSubMaybe()
                .subscribe(new MaybeObserver<UserPurchase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserPurchase userPurchaseVerifier) {

                        // Merges the stored purchase into the plan list before the expiration
                        // check picks a branch.
                        SubscriptionHelper.setRemainingData(obroviaSubs, userPurchaseVerifier);
                        onInitLoadingCurrentSub(userPurchaseVerifier);
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isAfterRestore)
                            onSubError(e);
                        else {
                            onCriticalLoadingSubscriptionError(e);
                            sendOpenEvent(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isAfterRestore)
                            onSubError(new Throwable("empty database"));
                        else {
                            subscriptionsView.setSubs(obroviaSubs, null);
                            sendOpenEvent(false);
                        }
                    }
                });
    }

    private Maybe<UserPurchase> getCurrentSubMaybe() {

        return repository.getCurrentSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Picks the branch from the stored expiration date. A purchase that has not expired is shown
     * as current, an expired one is checked with the backend through SubscriptionChecker, and a
     * null purchase is treated as invalid.
     */
    private void onInitLoadingCurrentSub(UserPurchase userVerifier) {

        if (userVerifier != null && !DateUtils.isExpired(userVerifier.getExpirationDate())) {
            onValidInitSub(userVerifier);
        } else if (userVerifier != null && DateUtils.isExpired(userVerifier.getExpirationDate())) {
            onExpiredInitSub(userVerifier);
        } else {
            onInvalidSub(true);
        }
    }

    private void onValidInitSub(UserPurchase userVerifier) {

        sendOpenEvent(true);

        // Matches the stored purchase to a plan in obroviaSubs. When no plan matches, currentSub
        // is null, nothing is removed, and the view gets the full list.
        Subscription currentSub = SubscriptionHelper.getUserSubscription(obroviaSubs, userVerifier);
        UserSubscription userSubscription = new UserSubscription(userVerifier, currentSub);

        // The user's own plan is removed from the offered list so the view shows it as the current
        // subscription, not as something to buy. This changes obroviaSubs in place.
        if (currentSub != null) {
            obroviaSubs.remove(currentSub);
        }

        subscriptionsView.setSubs(obroviaSubs, userSubscription);
    }

    private void onExpiredInitSub(final UserPurchase userVerifier) {

        // An expired purchase cannot be checked against an empty list, so this case is reported as
        // a critical error before any backend call.
        if (obroviaSubs == null || obroviaSubs.size() == 0) {
            sendOpenEvent(false);

            onCriticalLoadingSubscriptionError(new Throwable("empty sub list"));
            return;
        }

        SubscriptionHelper.setRemainingData(obroviaSubs, userVerifier);

        // The checker reports back through this listener, and its disposables are added here so
        // onDestroy can cancel the check. A renewed purchase goes through onValidInitSub as if it
        // had been valid from the start.
        SubscriptionChecker.checkSubValidity(repository, userVerifier, new SubscriptionChecker.ExpirationListener() {
            @Override
            public void addToDisposable(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onValidSub(UserPurchase updatedUserVerifier) {
                onValidInitSub(updatedUserVerifier);
            }

            @Override
            public void onExpiredSub() {
                sendOpenEvent(false);

                subscriptionsView.onPurchaseError(-1);
                subscriptionsView.setSubs(obroviaSubs, null);
            }

            @Override
            public void onError(Throwable e) {

                sendOpenEvent(false);
                onCriticalLoadingSubscriptionError(e);
            }
        });
    }

    /**
     * sendEvent false is used after a restore that returned no purchases: the view keeps its
     * current list and only gets the invalid-subscription message.
     */
    private void onInvalidSub(boolean sendEvent) {

        if (sendEvent) {
            sendOpenEvent(false);

            subscriptionsView.setSubs(obroviaSubs, null);
        }

        subscriptionsView.onPurchaseError(R.string.sub_invalid);
    }

    /*****purchase section*****/

    public void buySubscription(String productId) {

        makePurchase(productId,
                reactivePlayBilling.purchaseSub(productId));
    }

    public void changeSubscription(String newProductId, String oldProductId) {

        // Both ids go to changeSub, but the start event records only the new id.
        makePurchase(newProductId,
                reactivePlayBilling.changeSub(newProductId, oldProductId));
    }

    /**
     * The start event is recorded before subscribing, so it is sent even if the flow fails. The
     * result carries only a response code, so a success (code 0) stops in onPurchasesResponseCode
     * because the payload is null.
     */
    private void makePurchase(final String productId, Single<GoogleItemPurchaseResponse> singleToSubscribe) {

        sendStartPurchaseEvent(productId);

        singleToSubscribe
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GoogleItemPurchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(GoogleItemPurchaseResponse googleItemPurchaseResponse) {

                        onPurchasesResponseCode(googleItemPurchaseResponse.getResponseCode(), null);
                    }

                    @Override
                    public void onError(Throwable error) {

                        onPurchaseError(error, R.string.failure);
                    }
                });
    }

    private void sendPurchaseToServer(String purchasePayload) {

        // Sends the raw purchase JSON with the view's device id. A successful reply joins the
        // restore path, so a new purchase is saved and the screen refreshed the same way as a
        // restored one.
        repository.sendPurchase(purchasePayload, subscriptionsView.getDeviceId_2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserPurchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserPurchaseResponse userPurchaseResponse) {

                        onRestoringUserPurchaseSuccess(userPurchaseResponse);
                    }

                    @Override
                    public void onError(Throwable error) {
                        onSubError(error);
                    }
                });
    }

    /*****restoring purchases section*****/

    public void restoreSubscriptions(final boolean isTriggeredByCode) {

        // isTriggeredByCode separates automatic restores, which report failure or an empty result
        // only through onTriggeredByCodeRestoringFailure, from manual ones, which show an error
        // message. Example: a successful query with an empty list and isTriggeredByCode false goes
        // to onError with "Purchase list is empty", then to onSubError.
        reactivePlayBilling.queryForBoughtSubs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GoogleAlreadyPurchasedItems>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(GoogleAlreadyPurchasedItems googleAlreadyPurchasedItems) {

                        if (googleAlreadyPurchasedItems.isSuccess()
                                && googleAlreadyPurchasedItems.getPurchaseList() != null
                                && googleAlreadyPurchasedItems.getPurchaseList().size() > 0) {
                            handleRestoredItemsAndSendToObrovia(googleAlreadyPurchasedItems.getPurchaseList(), isTriggeredByCode);

                        } else if (!googleAlreadyPurchasedItems.isSuccess() && !isTriggeredByCode) {

                            // Calls this observer's own onError, so manual failures reach
                            // onSubError the same way a failed query does.
                            onError(new Throwable("Restoring user's subscriptions wasn't successful"));
                        } else if (!isTriggeredByCode) {

                            onError(new Throwable("Purchase list is empty"));
                        } else {

                            subscriptionsView.onTriggeredByCodeRestoringFailure();
                        }

                    }

                    @Override
                    public void onError(Throwable error) {

                        onSubError(error);
                    }
                });
    }

    /**
     * Compares Play's purchases with those stored locally before sending. isInitial receives
     * isTriggeredByCode. If the local read fails or finds nothing stored, the whole Play list is
     * sent.
     */
    private void handleRestoredItemsAndSendToObrovia(final List<Purchase> purchaseList, final boolean isInitial) {

        repository.getCurrentPurchases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<UserPurchase>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<UserPurchase> userPurchases) {

                        List<Purchase> refinedList = SubscriptionHelper.getNotSavedPurchases(purchaseList, userPurchases);

                        // A manual restore sends even an empty filtered list, which
                        // sendPurchaseList turns into the invalid-subscription message. An
                        // automatic restore with nothing new goes to
                        // onTriggeredByCodeRestoringFailure instead.
                        if (!(refinedList == null || refinedList.size() == 0) || !isInitial) {
                            sendPurchaseList(refinedList);
                        } else {
                            subscriptionsView.onTriggeredByCodeRestoringFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        sendPurchaseList(purchaseList);
                    }

                    @Override
                    public void onComplete() {

                        sendPurchaseList(purchaseList);
                    }
                });
    }

    private void sendPurchaseList(List<Purchase> purchaseList) {

        // A null or empty list skips the backend and is handled like a reply with no purchases.
        if (purchaseList == null || purchaseList.size() == 0) {

            onRestoringUserPurchaseSuccess(null);
        } else {
            repository.sendPurchaseList(purchaseList, subscriptionsView.getDeviceId_2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<UserPurchaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(UserPurchaseResponse userPurchaseResponse) {

                            onRestoringUserPurchaseSuccess(userPurchaseResponse);
                        }

                        @Override
                        public void onError(Throwable error) {
                            onSubError(error);
                        }
                    });
        }
    }

    /**
     * Shared error end for restores, purchase sending and refresh loads. It logs to Crashlytics
     * and passes the throwable's localized message, which may be null, to the view.
     */
    private void onSubError(Throwable error) {

        Crashlytics.logException(error);

        subscriptionsView.onRestoreError(error.getLocalizedMessage());
    }

    private void onRestoringUserPurchaseSuccess(UserPurchaseResponse userPurchaseResponse) {

        // A null reply, a null list and an empty list all count as no valid purchase; only a
        // non-empty list is saved.
        if (userPurchaseResponse == null
                || userPurchaseResponse.getUserPurchaseList() == null
                || userPurchaseResponse.getUserPurchaseList().size() == 0) {
            onInvalidSub(false);
        } else {
            saveRestoredSubscriptions(userPurchaseResponse);
        }
    }

    private void saveRestoredSubscriptions(UserPurchaseResponse userPurchaseResponse) {

        // Merges the returned purchases into the held plan list before the local save; the view is
        // refreshed only once the save completes.
        SubscriptionHelper.setRemainingData(obroviaSubs, userPurchaseResponse.getUserPurchaseList());

        repository.savePurchases(userPurchaseResponse.getUserPurchaseList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {

                        subscriptionsView.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {

                        onSubError(e);
                    }
                });
    }

    private void onPurchasesResponseCode(GooglePurchaseResponse googlePurchaseResponse) {
        // Update-stream results keep their payload, unlike makePurchase results, so a success here
        // can reach onPurchaseMade.
        onPurchasesResponseCode(googlePurchaseResponse.getResponseCode(), googlePurchaseResponse.getPurchasePayload());
    }

    /*****components necessary for Google Billing Client*****/

    //purchase result
    private void onPurchasesResponseCode(int responseCode, Bundle purchasePayload) {

        // Each listed code shows a message; code 7 also starts a restore, and code -1 may
        // reconnect. Any unlisted code only re-enables clicks. Example: code 1 shows the cancelled
        // message, then clicks are re-enabled.
        switch (responseCode) {
            case -1:
                onBillingServiceDisconnection();
                break;
            case 0:
                if (purchasePayload != null)
                    onPurchaseMade(purchasePayload);
                // return rather than break, so a success skips enabledRecyclerViewOnClicks below.
                return;
            case 1:
                onCancelingPurchaseByUser();
                break;
            case 2:
            case 3:
                onBillingServiceError();
                break;
            case 4:
                onItemUnavailable();
                break;
            case 6:
                onBillingServiceError();
                break;
            case 7:
                onItemOwned();
                break;
        }

        subscriptionsView.enabledRecyclerViewOnClicks();
    }

    private void onPurchaseMade(Bundle purchasePayload) {

        // The bundle is read by key: "productId" feeds the finish event and "json" is what the
        // backend receives.
        sendFinalizePurchaseEvent(purchasePayload.getString("productId"));

        sendPurchaseToServer(purchasePayload.getString("json"));
    }

    private void onBillingServiceError() {

        subscriptionsView.onPurchaseError(R.string.billing_not_available_toast);
    }

    private void onBillingServiceDisconnection() {

        // Only the first disconnection retries. It warns the user and reconnects with
        // wasDisconnected true, so the retry neither queries prices again nor adds a second update
        // observer.
        if (!wasAppTryingToReconnectWithServer) {
            wasAppTryingToReconnectWithServer = true;

            subscriptionsView.onPurchaseError(R.string.connection_with_billing_lost);

            connectWithGoogleBillingServices(true);
        } else {
            subscriptionsView.onPurchaseError(R.string.billing_not_available_toast);
        }
    }

    private void onItemOwned() {

        subscriptionsView.onPurchaseError(R.string.own_please_restore);
        // An already owned item is handed to the view's restore flow with isManual false.
        subscriptionsView.startRestoringPurchases(false);
    }

    private void onItemUnavailable() {
        subscriptionsView.onPurchaseError(R.string.item_unavailable);
    }

    private void onCancelingPurchaseByUser() {
        subscriptionsView.onPurchaseError(R.string.purchase_cancelled);
    }

    private void onPurchaseError(Throwable error, int errorMessageId) {

        Crashlytics.logException(error);

        subscriptionsView.onPurchaseError(errorMessageId);
    }

    /*****closing activity/class section*****/

    public void onDestroy() {

        // The close event is sent first, then the Play connection is ended and every pending chain
        // is disposed; clear, unlike dispose, leaves compositeDisposable usable.
        sendCloseEvent();

        if (reactivePlayBilling != null)
            reactivePlayBilling.endConnection();

        compositeDisposable.clear();
    }
}
