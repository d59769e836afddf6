/*
 * Pairs a store purchase record with the plan it matched, if any, so the list can show one active
 * subscription. Identity, title, description and expiration come from the purchase; the price
 * comes from the plan.
 */
package com.obrovia.morgenstern.subscriptions.data;

import androidx.annotation.Nullable;

import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.subs.Subscription;

public class UserSubscription {
    private UserPurchase userPurchase;
    @Nullable private Subscription subscription;


    public UserSubscription(UserPurchase userPurchase, @Nullable Subscription subscription) {
        this.userPurchase = userPurchase;
        this.subscription = subscription;
    }

    public String getProductId() {
        return userPurchase.getProductId();
    }

    public String getTitle() {
        return userPurchase.getTitle();
    }

    public String getDescription() {
        return userPurchase.getDescription();
    }

    /**
     * Returns an empty string rather than null when no plan matched, so the price can go straight
     * into formatted text.
     */
    public String getPrice() {
        if (subscription != null) {
            return subscription.getPrice();
        } else {
            return "";
        }
    }

    public String getExpirationDate() {
        return userPurchase.getExpirationDate();
    }

    /**
     * May be null; callers must handle a purchase that matched no plan.
     */
    public Subscription getSub() {
        return subscription;
    }

}
