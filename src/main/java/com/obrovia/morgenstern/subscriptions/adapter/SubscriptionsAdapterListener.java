/*
 * Callbacks for plan button taps: buying a plan, or switching from the active one.
 */
package com.obrovia.morgenstern.subscriptions.adapter;

public interface SubscriptionsAdapterListener {
    void onSubBuyButtonClick(String subId);
    void onSubChangeButtonClick(String newSub, String oldSub);
}
