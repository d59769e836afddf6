/*
 * Keeps this device registered with the backend, deciding from values cached in SharedPreferences
 * whether a new registration is needed. checkRegistration is the entry point: with no stored push
 * token it asks ADM or the Google registration service for one and meanwhile registers without a
 * token; otherwise it registers again only when the time zone or device id differs from the stored
 * one. Both request kinds run on the io scheduler, report on the main thread, store the sent
 * values on success and clear the stored device id and time zone on failure. Static flags in
 * DataManager make later calls skip a request kind once it has succeeded, and a token from the
 * Google service arrives later through onReceiveRegistrationResult.
 */
package com.obrovia.morgenstern.helpers.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrovia.morgenstern.DataManager;
import com.obrovia.morgenstern.data.model.post_retro.RegisterDevice;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.notifications.gcm.RegistrationIntentService;
import com.obrovia.morgenstern.notifications.gcm.RegistrationListener;
import com.obrovia.morgenstern.retrofit.RetrofitRxJavaClient;
import com.obrovia.morgenstern.utils.AppUtils;
import com.obrovia.morgenstern.utils.FileUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.TimeZone;

import okhttp3.ResponseBody;

public class UserRegistrationHelper implements RegistrationListener.Receiver {

    private static final String ACCESS_TOKEN_KEY = "YOUR_ACCESS_TOKEN";
    // stored in preferences when a value has not been obtained yet
    private static final String NO_OBTAINED_PREFS = "nopie";
    /**
     * Compared with the stored device type to choose ADM over Google Play services for the push
     * token.
     */
    private static final String DEVICE_TYPE_AMAZON = "amazon_fireos";

    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Set only on the Google path of obtainPushToken, and kept so onReceiveRegistrationResult can
     * detach this helper from it.
     */
    private RegistrationListener registrationReceiver;
    /**
     * The request callbacks and reportRegistrationCompleted set this to null after notifying, so a
     * second outcome is not reported unless a listener is set again.
     */
    private UserRegistrationListener userRegistrationListener;
    private Context context;
    private File cacheDir;

    public UserRegistrationHelper(Context context) {
        this.sharedPreferencesHelper = new SharedPreferencesHelper(context);
        this.context = context;
        this.cacheDir = FileUtils.getCacheDir(context);
    }

    public UserRegistrationHelper(SharedPreferencesHelper sharedPreferencesHelper, Context context, File cacheDir) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.context = context;
        this.cacheDir = cacheDir;
    }

    public void  setUserRegistrationListener(UserRegistrationListener userRegistrationListener) {
        this.userRegistrationListener = userRegistrationListener;
    }

    /**
     * Decided from the stored device type alone; when no type is stored the placeholder never
     * matches, so the result is false.
     */
    private boolean isKindle() {
        return getDeviceType().equals(DEVICE_TYPE_AMAZON);
    }

    /**
     * This and the three getters below pass NO_OBTAINED_PREFS as the default, which is how the
     * rest of the class tells a missing value.
     */
    private String getDeviceType() {
        return sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_DEVICE_TYPE, NO_OBTAINED_PREFS);
    }

    private String getPushToken() {
        return sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.PUSH_TOKEN, NO_OBTAINED_PREFS);
    }

    private String getTimeZone() {
        return sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_TIMEZONE, NO_OBTAINED_PREFS);
    }

    private String getDeviceID() {
        return sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_DEVICE_ID, NO_OBTAINED_PREFS);
    }

    /**
     * Taken from the JVM default zone, for example "Europe/Berlin", and compared against the zone
     * stored after the last success.
     */
    private String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    @SuppressLint("HardwareIds")
    public void checkRegistration() {
        String currentTimeZone = getCurrentTimeZone();
        String currentDeviceId = AppUtils.getCurrentDeviceId(context);
        String pushToken = getPushToken();

        // A placeholder token means either first run or an earlier failure written by
        // setSharedValues.
        if (isPushTokenEmpty(pushToken)) {
            obtainPushToken();
        } else {
            if (hasTimeZoneChanged(currentTimeZone) || hasDeviceIDChanged(currentDeviceId)) {
                // On a non-Kindle device without Play services the stored token is not sent; the
                // request goes out without one.
                if (!isKindle() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                    registerDeviceWithoutPushToken();
                } else {
                    registerDevice(currentDeviceId, currentTimeZone, pushToken);
                }
            } else {
                // The listener is used here without a null check, so setUserRegistrationListener
                // must be called before checkRegistration.
                userRegistrationListener.onRegistrationCompleted(true);
            }
        }
    }

    private boolean isPushTokenEmpty(String pushToken) {
        return pushToken.equals(NO_OBTAINED_PREFS);
    }

    private boolean hasTimeZoneChanged(String timeZoneId) {
        String storedTimeZone = getTimeZone();
        // A missing stored zone counts as changed; with "Europe/Berlin" stored and "Europe/Paris"
        // current this also returns true.
        return storedTimeZone.equals(NO_OBTAINED_PREFS) || !storedTimeZone.equals(timeZoneId);
    }

    private boolean hasDeviceIDChanged(String deviceId) {
        String storedDeviceID = getDeviceID();
        return storedDeviceID.equals(NO_OBTAINED_PREFS) || !storedDeviceID.equals(deviceId);
    }

    /**
     * Every branch falls through to registerDeviceWithoutPushToken at the end, so on the ADM path
     * with a known id two requests start, each guarded by its own DataManager flag.
     */
    private void obtainPushToken() {
        if (isKindle()) {
            ADM adm = new ADM(context);
            if (adm.isSupported()) {
                String registrationId = adm.getRegistrationId();
                if (registrationId == null) {
                    // startRegister gives no id back, so registration goes ahead without a token
                    // for now, below.
                    adm.startRegister();
                } else {
                    registerDevice(registrationId);
                }
            } else {
                Log.i(getClass().getSimpleName(), "ADM NOT SUPPORTED...");
            }
        } else {
            //if google play is available

            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                // new Handler() binds to the calling thread's Looper, so this path needs
                // checkRegistration to be called on a thread that has one, such as the main
                // thread.
                registrationReceiver = new RegistrationListener(new Handler());
                registrationReceiver.setReceiver(this);
                Intent intent = new Intent(context, RegistrationIntentService.class);
                // The extra key "receiver" here and "token" in onReceiveRegistrationResult must
                // match the keys RegistrationIntentService uses.
                intent.putExtra("receiver", registrationReceiver);
                context.startService(intent);
            }
        }
        registerDeviceWithoutPushToken();
    }

    private void registerDeviceWithoutPushToken() {
        registerDeviceWithoutPushToken(AppUtils.getCurrentDeviceId(context), getCurrentTimeZone());
    }

    private void registerDeviceWithoutPushToken(final String deviceID, final String timeZoneID) {
        // The flag is static in DataManager and set only on success. After one success, every
        // instance skips this request and reports success at once.
        if (DataManager.registrationWithoutPushTokenCompleted) {
            reportRegistrationCompleted();
            return;
        }
        // The three-argument RegisterDevice carries no push token.
        RegisterDevice registerDevice = new RegisterDevice(deviceID, getDeviceType(), timeZoneID);
        // Holds the subscription so the callbacks can dispose it once the single result has
        // arrived.
        final CompositeDisposable compositeDisposable = new CompositeDisposable();
        RetrofitRxJavaClient.getService(cacheDir).setRegisterDevice(ACCESS_TOKEN_KEY, registerDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        Log.e(getClass().getName(), "Registration without push token successful!");
                        DataManager.registrationWithoutPushTokenCompleted = true;
                        // The placeholder as token makes setSharedValues keep whatever token is
                        // already stored while saving the current device id and zone.
                        setSharedValues(true, NO_OBTAINED_PREFS, AppUtils.getCurrentDeviceId(context), getCurrentTimeZone());
                        if (userRegistrationListener != null) {
                            userRegistrationListener.onRegistrationCompleted(true);
                            userRegistrationListener = null;
                        }
                        compositeDisposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "Error! Registration without push token not completed! Clearing.");
                        // Failure writes the placeholder as the token, so the next
                        // checkRegistration starts by obtaining a token again, unless a
                        // registration with a token has already succeeded and stored its values.
                        if (!DataManager.registrationWithPushTokenCompleted) {
                            setSharedValues(false, NO_OBTAINED_PREFS, AppUtils.getCurrentDeviceId(context), getCurrentTimeZone());
                        }
                        if (userRegistrationListener != null) {
                            userRegistrationListener.onRegistrationCompleted(false);
                            userRegistrationListener = null;
                        }
                        compositeDisposable.dispose();
                    }
                });
    }

    @Override
    public void onReceiveRegistrationResult(int resultCode, Bundle resultData) {
        // Detaches first so later results are not delivered here; a null bundle registers nothing
        // and notifies no listener.
        registrationReceiver.setReceiver(null);
        if (resultData != null) {
            String token = resultData.getString("token");
            registerDevice(token);
        }
    }

    /**
     * Entry for a token from ADM or from the registration service; device id and zone are read
     * fresh at call time.
     */
    public void registerDevice(final String pushToken) {
        registerDevice(AppUtils.getCurrentDeviceId(context), getCurrentTimeZone(), pushToken);
    }

    private void registerDevice(final String deviceID, final String timeZoneID, final String pushToken) {
        // Once a registration with a token has succeeded in this process, every later call only
        // reports success, even with a different token.
        if (DataManager.registrationWithPushTokenCompleted) {
            reportRegistrationCompleted();
            return;
        }
        RegisterDevice registerDevice = new RegisterDevice(deviceID, getDeviceType(), timeZoneID, pushToken);
        final CompositeDisposable compositeDisposable = new CompositeDisposable();
        RetrofitRxJavaClient.getService(cacheDir).setRegisterDevice(ACCESS_TOKEN_KEY, registerDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        DataManager.registrationWithPushTokenCompleted = true;
                        Log.e(getClass().getName(), "Registration with push token successful!");
                        // Stores exactly the values that were sent, so checkRegistration sees no
                        // change on the next run unless the zone or device id moves.
                        setSharedValues(true, pushToken, deviceID, timeZoneID);
                        if (userRegistrationListener != null) {
                            userRegistrationListener.onRegistrationCompleted(true);
                            userRegistrationListener = null;
                        }
                        compositeDisposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "Error! Registration with push token not completed! Clearing.");
                        // The token is stored even on failure while id and zone are cleared, so
                        // the next checkRegistration skips obtaining a token and retries with this
                        // one because both values now count as changed.
                        setSharedValues(false, pushToken, deviceID, timeZoneID);
                        if (userRegistrationListener != null) {
                            userRegistrationListener.onRegistrationCompleted(false);
                            userRegistrationListener = null;
                        }
                        compositeDisposable.dispose();
                    }
                });
    }

    /**
     * Used by the two shortcut paths to report success and clear the listener, like the request
     * callbacks do.
     */
    private void reportRegistrationCompleted() {
        if (userRegistrationListener != null) {
            userRegistrationListener.onRegistrationCompleted(true);
            userRegistrationListener = null;
        }
    }

    /**
     * With success, zone and id are written and a placeholder token leaves the stored token alone;
     * with failure, id and zone are cleared and the given token is written as it is, the
     * placeholder included.
     */
    private void setSharedValues(boolean successful, String pushToken, String deviceID, String timeZoneId) {
        if (successful) {
            sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.KEY_TIMEZONE, timeZoneId);
            sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.KEY_DEVICE_ID, deviceID);
            if (!pushToken.equals(NO_OBTAINED_PREFS)) {
                sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.PUSH_TOKEN, pushToken);
            }
        } else {
            sharedPreferencesHelper.clearSharedPreference(SharedPreferencesHelper.KEY_DEVICE_ID);
            sharedPreferencesHelper.clearSharedPreference(SharedPreferencesHelper.KEY_TIMEZONE);
            sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.PUSH_TOKEN, pushToken);
        }
    }

}
