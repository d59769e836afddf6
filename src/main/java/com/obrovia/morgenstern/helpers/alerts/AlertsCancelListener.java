package com.obrovia.morgenstern.helpers.alerts;

/**
 * Told which dialog type was cancelled; the type may be null.
 */
public interface AlertsCancelListener {

    void onDialogCancel(DialogType dialogType);

}
