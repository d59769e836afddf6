/*
 * Connectivity check and opening links in a Chrome custom tab. canOpenLinkViaCustomTabs stores
 * whether Chrome is installed in a static field for the life of the process. openViaCustomTabs
 * launches the URL itself and does not consult that stored result.
 */
package com.obrovia.morgenstern.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obrovia.morgenstern.R;

public class NetworkUtils {


    /**
     * Null means not yet checked; the first call sets it, and it is never reset.
     */
    private static Boolean isChromeInstalled;


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean canOpenLinkViaCustomTabs(Context context) {

        if (isChromeInstalled == null) {
            try {
                context.getPackageManager().getPackageInfo("com.android.chrome", 0);
                isChromeInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isChromeInstalled = false;
            }

        }

        return isChromeInstalled;

    }

    public static void openViaCustomTabs(Context context, String url) {
        Uri parsedUrl = Uri.parse(url);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The toolbar is tinted with the app's normal color, and the page title is shown.
        builder.setToolbarColor(VisualUtils.getColor("normal", context));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();

        try {
            customTabsIntent.launchUrl(context, parsedUrl);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.no_mail, Toast.LENGTH_SHORT).show();
        }
    }


}
