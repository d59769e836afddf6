/*
 * Receives GCM downstream messages and passes each data bundle to NotificationsHelper, whose
 * constructor decides whether and how to notify.
 */
package com.obrovia.morgenstern.notifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.obrovia.morgenstern.notifications.NotificationsHelper;

public class NotificationIntentService extends GcmListenerService {

    String TAG = "notification ";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        new NotificationsHelper(getApplicationContext(), data);
    }
}
