/*
 * Callback through which device registration reports success or failure.
 */
package com.obrovia.morgenstern.helpers.api;

public interface UserRegistrationListener {

    void onRegistrationCompleted(boolean isSuccess);

}
