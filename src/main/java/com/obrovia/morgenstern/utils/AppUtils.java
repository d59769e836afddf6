/*
 * Helpers tied to the installed app and the device. They cover a device-type classification stored
 * once in shared preferences and a comparison of a reported latest version against the version
 * string written into isItCurrentVersion. They also build a device id from a hash of the system
 * ANDROID_ID.
 */
package com.obrovia.morgenstern.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.retrofit.SuperPercentEncoding;

public class AppUtils {

    public static void setDeviceType(SharedPreferencesHelper sharedPreferencesHelper, String storeName) {

        // Runs only while the stored value still equals the default marker, so the first
        // classification is kept on later calls.
        if (sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_DEVICE_TYPE,
                SharedPreferencesHelper.DEFAULT_VALUE_OF_EMPTINESS).equals(SharedPreferencesHelper.DEFAULT_VALUE_OF_EMPTINESS)) {

            boolean isAmazon = false;
            if (storeName != null && storeName.startsWith("com.amazon")) {
                isAmazon = true;
            }

            boolean isKindle = isKindle();

            // Either signal is enough: a store name starting with com.amazon or Kindle hardware
            // gives amazon_fireos; otherwise google_android.
            if ((!isAmazon) && (!isKindle)) {
                sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.KEY_DEVICE_TYPE, "google_android");
            } else {
                sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.KEY_DEVICE_TYPE, "amazon_fireos");
            }

        }
    }

    public static boolean isKindle() {
            // Manufacturer and the full model name are matched ignoring case, but the KF prefix is
            // matched case-sensitively.
            return (Build.MANUFACTURER.equalsIgnoreCase("Amazon"))
                    && (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    /**
     * Returns false only when the built-in version is older, comparing part by part. Example:
     * 2.7.0 gives false (6 < 7), while 2.6.3 and 1.9.9 give true. The input needs at least three
     * numeric dot-separated parts, or the indexing or parsing throws.
     */
    public static boolean isItCurrentVersion(String currentLatestVersionName) {

        String[] currentLatestVersionNameArray = currentLatestVersionName.split("\\.");
        String[] appVersionName = "2.6.3".split("\\.");

        int currentVersionDigit1 = Integer.parseInt(currentLatestVersionNameArray[0]);
        int currentVersionDigit2 = Integer.parseInt(currentLatestVersionNameArray[1]);
        int currentVersionDigit3 = Integer.parseInt(currentLatestVersionNameArray[2]);

        int appVersionDigit1 = Integer.parseInt(appVersionName[0]);
        int appVersionDigit2 = Integer.parseInt(appVersionName[1]);
        int appVersionDigit3 = Integer.parseInt(appVersionName[2]);

        if (appVersionDigit1 < currentVersionDigit1) {
            return false;

        }  else if (appVersionDigit1 == currentVersionDigit1){
            if (appVersionDigit2 < currentVersionDigit2) {
                return false;

            } else if (appVersionDigit2 == currentVersionDigit2) {
                if (appVersionDigit3 < currentVersionDigit3) {
                    return false;
                }
            }

        }

        return true;

    }

    @SuppressLint("HardwareIds")
    public static String getCurrentDeviceId(Context context) {

        StringBuilder stringBuilder = new StringBuilder();

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String sha1 = SuperPercentEncoding.SHA1(androidId);
        stringBuilder.append(sha1);

        // Pads with the character 0 up to ten characters, e.g. a seven-character hash gets three
        // trailing zeros; longer hashes are left whole.
        while (stringBuilder.length() < 10) {
            stringBuilder.append(0);
        }

        return stringBuilder.toString();
    }

}
