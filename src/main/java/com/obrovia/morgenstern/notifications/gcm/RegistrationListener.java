package com.obrovia.morgenstern.notifications.gcm;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the push token from RegistrationIntentService back to the caller, on the caller's
 * Handler. Results that arrive while no receiver is set are dropped.
 */
public class RegistrationListener extends ResultReceiver {

    private Receiver receiver;

    public RegistrationListener(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveRegistrationResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveRegistrationResult(int resultCode, Bundle resultData);
    }
}
