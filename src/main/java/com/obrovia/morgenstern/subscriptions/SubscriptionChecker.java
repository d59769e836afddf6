/*
 * Re-checks a stored subscription purchase against the repository and reports through an
 * ExpirationListener whether it is still valid. The fresh purchase is fetched on the io scheduler
 * and handled on the Android main thread. If it has not expired, it takes the type, title and
 * description of the stored one and is saved; otherwise the stored one is deleted. Each Disposable
 * created along the way is handed to the listener, which owns disposing of them.
 */
package com.obrovia.morgenstern.subscriptions;

import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.utils.DateUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SubscriptionChecker {

    /**
     * Returns at once, and the outcome arrives later on the main thread as exactly one of
     * onValidSub, onExpiredSub or onError, unless the caller disposes first. oldUserPurchase must
     * be non-null because its purchase id is read immediately.
     */
    public static void checkSubValidity(RepositoryInterface repositoryInterface, UserPurchase oldUserPurchase, ExpirationListener disposableListener) {
        repositoryInterface
            .checkPurchase(oldUserPurchase.getPurchaseId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<UserPurchase>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposableListener.addToDisposable(d);
                }

                @Override
                public void onSuccess(UserPurchase purchase) {
                    // A fresh purchase that has not expired keeps the subscription, and its
                    // fetched data is completed with the locally stored fields before saving.
                    if (!DateUtils.isExpired(purchase.getExpirationDate())) {
                        // Copying throws, for example, if the stored purchase has no type; the
                        // error goes to the listener and nothing is saved.
                        try {
                            SubscriptionHelper.setRemainingData(purchase, oldUserPurchase);
                        } catch (Throwable ex) {
                            disposableListener.onError(ex);
                            return;
                        }
                        purchase.setUserPurchaseType(oldUserPurchase.getType().toString());
                        repositoryInterface.saveSubscription(purchase)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposableListener::addToDisposable)
                            .doOnComplete(() ->disposableListener.onValidSub(purchase))
                            .doOnError(disposableListener::onError)
                            .subscribe();
                    } else {
                        // For an expired purchase the stored record is removed, and the listener
                        // hears onExpiredSub even when the delete fails, so the screen is not left
                        // waiting.
                        repositoryInterface.deleteSub(oldUserPurchase)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposableListener::addToDisposable)
                            .doOnComplete(disposableListener::onExpiredSub)
                            .doOnError(e -> disposableListener.onExpiredSub())
                            .subscribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed lookup is treated like an expired subscription rather than passed
                    // on as an error.
                    disposableListener.onExpiredSub();
                }
            });
    }

    /**
     * Callbacks for checkSubValidity. addToDisposable receives every Disposable so the owner can
     * dispose of them, for example when a screen is destroyed.
     */
    public interface ExpirationListener {
        void addToDisposable(Disposable disposable);
        void onError(Throwable error);

        void onValidSub(UserPurchase userPurchase);

        void onExpiredSub();
    }
    /**
     * Makes onValidSub and onExpiredSub optional no-ops; concrete subclasses still have to
     * implement addToDisposable and onError.
     */
    public abstract static class DisposableListener implements ExpirationListener {
        @Override
        public abstract void addToDisposable(Disposable disposable);

        @Override
        public void onValidSub(UserPurchase userPurchase) {
        }

        @Override
        public void onExpiredSub() {
        }
    }
}
