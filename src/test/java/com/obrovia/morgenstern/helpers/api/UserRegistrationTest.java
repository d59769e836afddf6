/*
 * Exercises UserRegistrationHelper and the services that report push tokens, checking the requests
 * the fake backend stores in its registrations list. Each expected body is rebuilt by registration
 * from the device id, the device type, the default time zone and an optional pushToken, and is
 * compared as JSON. Before each test the Play services check is made to succeed by writing a
 * subclass instance into GoogleApiAvailability's static field through Unsafe. The original
 * instance, kept in playServices, is written back after each test. The Amazon test sets Build
 * fields and clears the stored device type before it checks registration.
 */
package com.obrovia.morgenstern.helpers.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.notifications.amazon.ADMHandler;
import com.obrovia.morgenstern.notifications.gcm.RegistrationIntentService;
import com.obrovia.morgenstern.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import sun.misc.Unsafe;

/** POST /register-device, without and then with the push token, on a Play services device and on an Amazon one. */
public class UserRegistrationTest extends AppTestSupport {

    /**
     * Captured when the class loads, before any test replaces it, so playServicesAsBefore can
     * restore it.
     */
    private static final GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();

    /**
     * Replaces the instance GoogleApiAvailability.getInstance() answers (a private static final
     * field; Robolectric has no Play services package with Google's signature to find).
     */
    private static void setPlayServices(GoogleApiAvailability instance) {
        // theUnsafe is the JDK's Unsafe singleton. Field.set cannot write a static final field, so
        // the value is put at the field's raw base and offset.
        Unsafe unsafe = ReflectionHelpers.getStaticField(Unsafe.class, "theUnsafe");
        for (Field field : GoogleApiAvailability.class.getDeclaredFields()) {
            // Fields are matched by type, so every static field of type GoogleApiAvailability is
            // replaced, whatever its name.
            if (field.getType() == GoogleApiAvailability.class) {
                unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), instance);
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device has Play services. */
    @Before
    public void playServicesPresent() {
        setPlayServices(new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context context) {
                // Answering SUCCESS for any context makes the code under test take the Play
                // services path.
                return ConnectionResult.SUCCESS;
            }
        });
    }

    @After
    public void playServicesAsBefore() {
        setPlayServices(playServices);
    }

    private JsonObject registration(String type, String pushToken) {
        JsonObject body = new JsonObject();
        // Uses the same device id function as the app, so the expected body holds the id the
        // device reports.
        body.addProperty("deviceId", AppUtils.getCurrentDeviceId(context));
        body.addProperty("deviceType", type);
        body.addProperty("timezone", TimeZone.getDefault().getID());
        // pushToken is left out rather than set to null for the token-less request, so the
        // JsonObject equality fails if the app sends that key at all.
        if (pushToken != null) {
            body.addProperty("pushToken", pushToken);
        }
        return body;
    }

    /** The check the feed's presenter runs, until it reports back. */
    private void checkRegistration(SharedPreferencesHelper preferences) {
        // The listener's results go into a list. Waiting for it to be non-empty blocks until the
        // helper calls back, whatever value it reports.
        List<Boolean> completed = new ArrayList<>();
        UserRegistrationHelper helper = new UserRegistrationHelper(preferences, context, context.getCacheDir());
        helper.setUserRegistrationListener(completed::add);
        helper.checkRegistration();
        waitUntil(() -> !completed.isEmpty());
    }

    @Test
    public void theFeedRegistersTheDeviceThenAgainWithTheGcmToken() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first, token-less registration comes from the feed's own launch.
        waitUntil(() -> backend.registrations.size() == 1);

        Intent started;
        // Walks past the other started services to the RegistrationIntentService intent
        // MainActivity queued, then runs it by hand, because Robolectric only records service
        // starts.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitUntil(() -> backend.registrations.size() == 2);

        // The expected token is fetched again with the same sender and scope and must equal the
        // one the service sent.
        String token = InstanceID.getInstance(context).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        assertEquals(registration("google_android", null), backend.registrations.get(0));
        assertEquals(registration("google_android", token), backend.registrations.get(1));
    }

    @Test
    public void onAnAmazonDeviceItRegistersOnceThenAgainWithTheAdmRegistrationId() throws Exception {
        // Build fields are static and are set through reflection, so the device reports the Amazon
        // manufacturer and model shown.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "KFMUWI");
        SharedPreferencesHelper preferences = new SharedPreferencesHelper(context);
        AppUtils.setDeviceType(preferences, null);

        checkRegistration(preferences);
        // A second token-less request would have come by now.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        // Exactly one request has been sent so far; the second one comes only when a registration
        // id arrives.
        assertEquals(1, backend.registrations.size());

        // ADMHandler receives the registration id as an intent extra, and the second request must
        // carry it as pushToken.
        Robolectric.buildService(ADMHandler.class, new Intent().putExtra("registration_id", "amzn1.adm-registration.v1.x"))
                .create().startCommand(0, 1);
        waitUntil(() -> backend.registrations.size() == 2);
        assertEquals(registration("amazon_fireos", null), backend.registrations.get(0));
        assertEquals(registration("amazon_fireos", "amzn1.adm-registration.v1.x"), backend.registrations.get(1));
    }

    @Test
    public void aChangedTimeZoneRegistersTheStoredTokenAgain() throws Exception {
        SharedPreferencesHelper preferences = new SharedPreferencesHelper(context);
        // The stored values describe a device already registered with a token, but under a time
        // zone other than the current default.
        preferences.setSharedPreference("kindleCheck", "google_android");
        preferences.setSharedPreference("pushToken", "stored-token");
        preferences.setSharedPreference("deviceId", AppUtils.getCurrentDeviceId(context));
        preferences.setSharedPreference("currentTimeZone", "Pacific/Chatham");

        checkRegistration(preferences);
        assertEquals(registration("google_android", "stored-token"), backend.registrations.get(0));
        // After the request the stored zone equals the current default.
        assertEquals(TimeZone.getDefault().getID(), preferences.getSharedPreference("currentTimeZone", ""));
    }
}
