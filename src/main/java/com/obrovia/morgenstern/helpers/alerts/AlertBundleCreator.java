/*
 * Creates preset AlertBundles. The no-internet first-launch dialog offers open-settings, refresh
 * and cancel buttons and cannot be dismissed by back or outside touch. Its type makes
 * AlertMegaBuilder rewire the refresh button so the dialog stays open.
 */
package com.obrovia.morgenstern.helpers.alerts;

import com.obrovia.morgenstern.R;

public class AlertBundleCreator {

    public static AlertBundle getNoInternetFirstLaunchAlertBundle(AlertsListener listener) {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setPositiveTitle(R.string.open_settings);
        alertBundle.setAlertsAbstractListener(listener);
        alertBundle.setMessageResource(R.string.no_internet_first_launch);
        alertBundle.setNegativeTitle(R.string.refresh);
        alertBundle.setNeutralTitle(R.string.cancel);
        alertBundle.setCancelable(false);
        alertBundle.setDialogType(DialogType.NO_INTERNET_FIRST_LAUNCH);
        return alertBundle;
    }

}
