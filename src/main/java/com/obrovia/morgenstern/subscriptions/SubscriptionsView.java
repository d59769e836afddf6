/*
 * Screen-side callbacks the subscriptions presenter drives: it pushes offered plans with the
 * user's current plan, shows errors by string resource id, and asks for restores, refreshes and
 * the device id.
 */
package com.obrovia.morgenstern.subscriptions;

import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.subscriptions.data.UserSubscription;

import java.util.List;

public interface SubscriptionsView {

    void setToolbar();

    void setSubs(List<Subscription> obroviaSubs, UserSubscription userSubscription);

    void startRestoringPurchases(boolean isManual);

    void onTriggeredByCodeRestoringFailure();

    void onRestoreError(String errorMessage);

    void enabledRecyclerViewOnClicks();

    void onPurchaseError(int messageId);

    String getDeviceId_2();

    void refresh();

}
