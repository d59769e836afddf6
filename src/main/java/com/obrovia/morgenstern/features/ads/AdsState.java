package com.obrovia.morgenstern.features.ads;

/**
 * Load outcome emitted by AdMobLayoutHelper.getAdListener.
 */
public enum AdsState {

    LOAD_SUCCESS,
    LOAD_FAIL

}
