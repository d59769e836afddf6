package com.obrovia.morgenstern.helpers.alerts;

/**
 * Only WELCOME, ALERT, WRONG_TYPE and NO_INTERNET_FIRST_LAUNCH change AlertMegaBuilder's
 * behaviour.
 */
public enum DialogType {

    WELCOME,
    ALERT,
    NO_INTERNET_FIRST_LAUNCH,
    NO_INTERNET_NORMAL_LAUNCH,
    WRONG_TYPE,
    NEW_VERSION,
    FAILURE,
    CATEGORIES,
    BACK_TO_ALL,
    DELETE,
    DELETE_SEVERAL


}
