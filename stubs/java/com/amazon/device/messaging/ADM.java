/*
 * Stand-in for com.amazon.device.messaging.ADM: no Amazon push service exists here. ADM counts as
 * supported; the registration id is the one last delivered to an ADMMessageHandlerBase (see
 * there), null before that, and startRegister asks no one.
 */
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {

    static volatile String registrationId;

    public ADM(Context context) {
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void startRegister() {
    }
}
