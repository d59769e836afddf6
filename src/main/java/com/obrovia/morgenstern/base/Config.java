package com.obrovia.morgenstern.base;

import com.obrovia.morgenstern.helpers.database.MigrationHelper;

import io.realm.RealmConfiguration;

/**
 * Backend and database settings. The backend runs on this machine; its port comes from the system
 * property "morgenstern.port", read once when this class is loaded.
 */
public class Config {

    /**
     * No trailing slash: AuthInterceptor strips it from request URLs and keeps the leading "/".
     */
    public static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("morgenstern.port", "8080");

    /**
     * Ends in "/", so callers append "article_banner/..." or "app_gfx/..." directly.
     */
    public static final String MEDIA_RESOLVER = BASE_URL + "/media/";

    /**
     * MigrationHelper brings a database from version 0 up to this one.
     */
    public static final RealmConfiguration REALM_CONFIG = new RealmConfiguration.Builder()
            .schemaVersion(7)
            .migration(new MigrationHelper())
            .build();
}
