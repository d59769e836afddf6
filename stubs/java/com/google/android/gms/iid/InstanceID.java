/*
 * Stand-in for com.google.android.gms.iid.InstanceID: no push service exists here, so no token is
 * fetched. The app has one token, a random UUID made locally once and kept for the life of the
 * process.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final InstanceID instance = new InstanceID();

    private final String token = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return token;
    }
}
