/*
 * Fetches the GCM token on the IntentService worker thread, then either returns it to a
 * ResultReceiver supplied by the caller or registers it with the backend through
 * UserRegistrationHelper.
 */
package com.obrovia.morgenstern.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.obrovia.morgenstern.DataManager;
import com.obrovia.morgenstern.helpers.api.UserRegistrationHelper;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String senderId = "YOUR_GCM_SENDER_ID";
            // getToken blocks on network I/O, which is why it runs here and not on the main
            // thread; any failure lands in the catch below, and then nothing is sent or
            // registered.
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if (intent != null && intent.getParcelableExtra("receiver") != null) {
                DataManager.wasPushTokenAlreadyObtained = true;

                ResultReceiver receiver = intent.getParcelableExtra("receiver");
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                // The caller receives result code 666 with the token under "token"; the static
                // flag set just before makes later changeToken requests skip registration while it
                // stays true.
                receiver.send(666, bundle);

            } else if (intent != null && intent.getStringExtra("changeToken") != null && !DataManager.wasPushTokenAlreadyObtained && intent.getParcelableExtra("receiver") == null) {

                UserRegistrationHelper userRegistrationHelper = new UserRegistrationHelper(getApplicationContext());
                userRegistrationHelper.registerDevice(token);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
