/*
 * Stand-in for com.amazon.device.messaging.ADMMessageHandlerBase: a service that handles each
 * intent it is started with on the calling thread, as the device would deliver it. An intent with
 * the string extra "registration_id" delivers that registration id (ADM then reports it) to
 * onRegistered; any other intent is a message and goes to onMessage.
 */
package com.amazon.device.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ADMMessageHandlerBase extends Service {

    protected ADMMessageHandlerBase(String className) {
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String registrationId = intent.getStringExtra("registration_id");
        if (registrationId != null) {
            ADM.registrationId = registrationId;
            onRegistered(registrationId);
        } else {
            onMessage(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
