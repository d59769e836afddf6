package com.obrovia.morgenstern.notifications.amazon;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.obrovia.morgenstern.helpers.api.UserRegistrationHelper;
import com.obrovia.morgenstern.notifications.NotificationsHelper;

/**
 * Every ADM message is handed to NotificationsHelper, which reads flat extras from the intent.
 */
public class ADMHandler extends ADMMessageHandlerBase {

    /**
     * The system instantiates the service through this no-argument constructor.
     */
    public ADMHandler() {
        super(ADMHandler.class.getName());
    }

    public ADMHandler(String className) {
        super(className);
    }

    // Runs when the app registers with ADM and obtains an ADM registration ID.
    @Override
    protected void onRegistered(String registrationId) {
        // The ADM registration id goes to the backend through the same helper that registers push
        // tokens.
        UserRegistrationHelper userRegistrationHelper = new UserRegistrationHelper(getApplicationContext());
        userRegistrationHelper.registerDevice(registrationId);
    }

    // Runs when the app encounters an error during registration with ADM.
    @Override
    protected void onRegistrationError(String errorId) {
    }

    // Runs when ADM delivers a message to the app.
    @Override
    protected void onMessage(Intent intent) {
        new NotificationsHelper(getApplicationContext(), intent);
    }

    // Runs when ADM unregisters the app.
    @Override
    protected void onUnregistered(String registrationId) {
    }

    /**
     * Receiver bound to this handler, so ADM broadcasts are routed to it.
     */
    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(ADMHandler.class);
        }
    }
}
