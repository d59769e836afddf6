/*
 * Static helpers that link the app's Subscription catalog, Play Billing data and stored
 * UserPurchase records by product id. They extract product ids for a store query, copy store
 * prices onto the catalog, find the catalog entry for an active purchase, and drop billing
 * purchases that are already stored. They also fill a UserPurchase's type, title and description,
 * either from a catalog Subscription or from another UserPurchase. Most methods change their
 * arguments in place instead of returning new objects.
 */
package com.obrovia.morgenstern.subscriptions;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obrovia.morgenstern.billing.model.GoogleQueriedItems;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.data.model.subs.SubscriptionDetails;
import com.obrovia.morgenstern.enums.UserPurchaseType;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionHelper {
    /**
     * Keeps list order and duplicates; a null list throws.
     */
    public static List<String> getProductIdsList(List<Subscription> subscriptions) {
        List<String> productIds = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            productIds.add(subscription.getProductId());
        }
        return productIds;
    }

    /**
     * Each subscription takes the price of the first SkuDetails whose sku equals its product id; a
     * subscription with no match keeps its current price, and one with a null product id throws.
     */
    public static void setSubListPrices(List<Subscription> subscriptions, GoogleQueriedItems productDetails) {
        if (subscriptions == null || productDetails == null || productDetails.getItems() == null) {
            return;
        }
        List<SkuDetails> items = productDetails.getItems();
        for (Subscription subscription : subscriptions) {
            for (SkuDetails skuDetails : items) {
                if (subscription.getProductId().equals(skuDetails.getSku())) {
                    subscription.setPrice(skuDetails.getPrice());
                    break;
                }
            }
        }
    }

    /**
     * Returns the catalog entry whose product id matches an unexpired purchase. Expiry is checked
     * inside the loop, so an expired purchase gives null as soon as the list has an element, and
     * an empty list gives null without reading the purchase.
     */
    public static Subscription getUserSubscription(List<Subscription> subscriptions, UserPurchase purchaseUserSubscription) {
        if (subscriptions == null) {
            return null;
        }
        for (Subscription subscription : subscriptions) {
            if (!DateUtils.isExpired(purchaseUserSubscription.getExpirationDate())) {
                if (subscription.getProductId().equals(purchaseUserSubscription.getProductId())) {
                    return subscription;
                }
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * Removes from purchases, in place, every purchase whose sku matches a stored product id, and
     * returns that same list, so the caller's list is changed. With stored ids [a] and purchases
     * [a, b], only b is left.
     */
    public static List<Purchase> getNotSavedPurchases(List<Purchase> purchases, List<UserPurchase> userPurchases) {
        if (purchases == null || userPurchases == null) {
            return null;
        }
        final Iterator<com.android.billingclient.api.Purchase> iterator = purchases.iterator();
        mainLoop:
        while (iterator.hasNext()) {
            final com.android.billingclient.api.Purchase purchase = iterator.next();
            for (UserPurchase userPurchase : userPurchases) {
                if (purchase.getSku().equals(userPurchase.getProductId())) {
                    iterator.remove();
                    // Moves to the next purchase once a match is found, so remove is called at
                    // most once per element.
                    continue mainLoop;
                }
            }
        }
        return purchases;
    }

    /**
     * Each user purchase is filled from the first subscription with the same product id; user
     * purchases with no matching subscription are left unchanged.
     */
    public static void setRemainingData(List<Subscription> subscriptions, List<UserPurchase> userPurchases) {
        if (subscriptions == null || userPurchases == null) {
            return;
        }
        outerLoop:
        for (UserPurchase userPurchase : userPurchases) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getProductId().equals(userPurchase.getProductId())) {
                    setRemainingData(subscription, userPurchase);
                    continue outerLoop;
                }
            }
        }
    }

    public static void setRemainingData(List<Subscription> subscriptions, UserPurchase userPurchases) {
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.getProductId().equals(userPurchases.getProductId())) {
                setRemainingData(subscription, userPurchases);
                break;
            }
        }
    }

    /**
     * The purchase type depends on which features the subscription unlocks; the title and
     * description come from its SubscriptionDetails.
     */
    public static void setRemainingData(Subscription subscription, UserPurchase userPurchase) {
        String userPurchaseType = getUserPurchaseType(subscription);
        userPurchase.setUserPurchaseType(userPurchaseType);

        SubscriptionDetails subscriptionDetails = FeaturesHelper.getSubscriptionDetails(subscription);
        userPurchase.setDescription(subscriptionDetails.getDescription());
        userPurchase.setTitle(subscriptionDetails.getName());
    }

    /**
     * Ads only gives ADMOB, paywall only gives PAYWALL, both give MIXED, and neither gives null,
     * which is then stored as the purchase type.
     */
    private static String getUserPurchaseType(Subscription subscription) {
        final boolean canSubDisableAds = FeaturesHelper.canSubDisableAds(subscription);
        final boolean canSubDisablePaywall = FeaturesHelper.canSubDisablePaywall(subscription);
        if (canSubDisableAds && !canSubDisablePaywall) {
            return UserPurchaseType.ADMOB.toString();
        } else if (!canSubDisableAds && canSubDisablePaywall) {
            return UserPurchaseType.PAYWALL.toString();
        } else if (canSubDisableAds) {
            return UserPurchaseType.MIXED.toString();
        } else {
            return null;
        }
    }

    /**
     * Copies from loadedUserPurchase into userPurchase; a null type on the loaded purchase throws
     * a NullPointerException.
     */
    public static void setRemainingData(UserPurchase userPurchase, UserPurchase loadedUserPurchase) {
        userPurchase.setUserPurchaseType(loadedUserPurchase.getType().toString());
        userPurchase.setDescription(loadedUserPurchase.getDescription());
        userPurchase.setTitle(loadedUserPurchase.getTitle());
    }

}
