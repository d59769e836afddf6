/*
 * Wraps one private SharedPreferences file with typed get and set overloads for string, int and
 * boolean keys, and stores AppData as Gson JSON under one key. Every write goes through an editor
 * and apply. The key constants name the entries that callers read and write through these methods.
 */
package com.obrovia.morgenstern.helpers.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obrovia.morgenstern.data.model.info.AppData;

public class SharedPreferencesHelper {

    public static final String DEFAULT_VALUE_OF_EMPTINESS = "nopie";

    public static final String KEY_APP_DATA = "cacheAppData";
    public static final String APP_DATA_DEFAULT = "";
    public static final String KEY_TIMEZONE = "currentTimeZone";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String PAYWALL_LIMIT_EXCEEDING_TIME = "paywallLimitTime";
    public static final String KEY_WELCOME_BANNER = "welcomeId";
    public static final String KEY_ALERT_BANNER = "alertId";
    public static final String KEY_NOTICE_ID = "noticeId";
    public static final String KEY_WRONG_APP_TYPE = "wrongAppType";
    public static final String KEY_DEVICE_TYPE = "kindleCheck";
    public static final String KEY_FIRST_LAUNCH = "firstLaunch";
    public static final String KEY_WEBVIEW_ZOOM = "webviewZoom";
    public static final int DEFAULT_VALUE_OF_WEBVIEW_ZOOM = 100;
    public static final String PUSH_TOKEN = "pushToken";

    /**
     * All keys share this single file, opened in private mode.
     */
    private static final String PREF_FILE = "PREF";

    private SharedPreferences settings;

    public SharedPreferencesHelper(Context context) {
        this.settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Parses the JSON saved by saveAppData with a fresh Gson; malformed stored text makes Gson
     * throw JsonSyntaxException.
     */
    public AppData getCurrentAppData() {
        String appDataJson = getSharedPreference(KEY_APP_DATA, APP_DATA_DEFAULT);
        return new Gson().fromJson(appDataJson, AppData.class);
    }

    public void saveAppData(AppData appData) {
        String appDataJson = new Gson().toJson(appData);
        setSharedPreference(KEY_APP_DATA, appDataJson);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    public void setSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setSharedPreference(String key, int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setSharedPreference(String key, boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void clearSharedPreference(String key) {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

    public String getSharedPreference(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * Reading a key stored with another type, e.g. a string, throws ClassCastException.
     */
    public int getSharedPreference(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    public boolean getSharedPreference(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * Reads with a null default, so a missing key counts as changed: "a".equals(null) is false,
     * giving true. A null currentValue throws NullPointerException.
     */
    public boolean hasStringPreferenceValueChanged(String key, String currentValue) {
        return !currentValue.equals(getSharedPreference(key, null));
    }

    public boolean containsPreference(String key) {
        return settings.contains(key);
    }

}
