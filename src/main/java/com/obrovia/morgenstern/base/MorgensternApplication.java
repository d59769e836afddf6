package com.obrovia.morgenstern.base;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the database before any screen or service runs, so Realm.getDefaultInstance and
 * Config.REALM_CONFIG give the same store.
 */
public class MorgensternApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(Config.REALM_CONFIG);
    }
}
