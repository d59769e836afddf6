/*
 * Checks end to end that the analytics events the app stores in Realm reach the backend through
 * EventsCollectorService and are then removed from the store. The test launches MainActivity and
 * waits for a registered device id and an appOpened event. It then finds the service intent the
 * app queued, creates the service from that intent and waits for the first batch the fake backend
 * records. Events are compared as type@timestamp strings, built the same way from Realm rows and
 * from the JSON batch, so the lists can be matched with containsAll and disjoint.
 */
package com.obrovia.morgenstern.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

public class EventsCollectorServiceTest extends AppTestSupport {

    /** Each stored event as type@timestamp. */
    private static List<String> storedEvents() {
        // A Realm instance is opened and closed on each call, because the helper runs inside
        // repeated waitUntil conditions.
        Realm realm = Realm.getDefaultInstance();
        List<String> events = new ArrayList<>();
        realm.where(AnalyticsEvents.class).findAll().forEach(event -> events.add(event.getType() + "@" + event.getTimestamp()));
        realm.close();
        return events;
    }

    @Test
    public void theFeedsEventsAreUploadedByTheServiceItStartsAndThenDeleted() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The service sends nothing before the app has stored the registered device id.
        SharedPreferencesHelper preferences = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        waitUntil(() -> !preferences.getSharedPreference("deviceId", "nopie").equals("nopie") && storedEvents().stream().anyMatch(event -> event.startsWith("appOpened@")));
        // This snapshot is taken before the service runs, and every event in it must appear in the
        // first batch, as the end of the test checks.
        List<String> stored = storedEvents();

        Intent started;
        // Skips the other services the activity queued until the EventsCollectorService intent
        // comes up. Robolectric only records the start, so the service is then built by hand.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(EventsCollectorService.class.getName()));
        // The service's timer sends at once, then every 60 s on its own thread.
        ServiceController<EventsCollectorService> service = Robolectric.buildService(EventsCollectorService.class, started).create();
        waitUntil(() -> !backend.eventBatches.isEmpty());
        JsonObject batch = backend.eventBatches.get(0);
        List<String> sent = new ArrayList<>();
        for (JsonElement event : batch.getAsJsonArray("events")) {
            // The timestamp is appended as its JSON text rather than through getAsString. Only
            // that text form can equal the stored value as Realm prints it.
            sent.add(event.getAsJsonObject().get("type").getAsString() + "@" + event.getAsJsonObject().get("timestamp"));
        }
        // What was sent is deleted; events stored since then stay for the next round.
        waitUntil(() -> Collections.disjoint(storedEvents(), sent));
        // The service is destroyed only after the sent events are seen to be gone, so its first
        // round has finished.
        service.destroy();

        assertEquals(AppUtils.getCurrentDeviceId(RuntimeEnvironment.getApplication()), batch.get("deviceId").getAsString());
        assertTrue(sent.containsAll(stored));
        assertTrue(sent.stream().anyMatch(event -> event.startsWith("firstLaunch@")));
    }
}
