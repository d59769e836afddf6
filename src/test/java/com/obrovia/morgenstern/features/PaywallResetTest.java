/*
 * Checks FeaturesHelper's weekly paywall reset: once the limit is reached at a known instant, the
 * reset falls at the set time of day one period later, in the default time zone. The default zone
 * is forced to UTC so the expected instant can be written in UTC. The zone and the stored paywall
 * state are both put back in finally, because the computed reset moment outlives the test.
 */
package com.obrovia.morgenstern.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Instant;
import java.util.TimeZone;

public class PaywallResetTest extends AppTestSupport {

    /** Forgets the reset moment, which the process keeps once computed. */
    public static void clearPaywall() {
        // blockingAwait waits until the clearing Completable finishes, so callers see cleared
        // state on the next line.
        FeaturesHelper.clearPaywallArticles(new CustomRepository(new RealmDatabaseHelper()),
                new SharedPreferencesHelper(RuntimeEnvironment.getApplication())).blockingAwait();
    }

    @Test
    public void paywallResetsAtTheSetTimeOfDayOnePeriodAfterTheLimitWasReached() throws IOException {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            JsonObject info = info();
            JsonObject paywall = info.getAsJsonObject("features").getAsJsonObject("paywall");
            paywall.addProperty("period", "week");
            paywall.addProperty("resetAt", "06:00");
            AppData appData = new Gson().fromJson(info, AppData.class);
            SharedPreferencesHelper preferences = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
            clearPaywall();
            // After clearing there is no stored limit time, so the paywall cannot be reset.
            assertFalse(FeaturesHelper.canPaywallBeReset(appData, preferences));

            long reached = Instant.parse("2024-06-01T10:00:00Z").toEpochMilli();
            // Fixes the moment the limit was reached, 10:00 UTC on a known day, as epoch
            // milliseconds in text form.
            preferences.setSharedPreference("paywallLimitTime", String.valueOf(reached));
            FeaturesHelper.savePaywallExceedingTime(preferences);

            // Worked example: the limit is reached at 10:00, the period is a week and resetAt is
            // 06:00. The reset is therefore seven days later at 06:00 UTC, four hours short of a
            // full week.
            long reset = Instant.parse("2024-06-08T06:00:00Z").toEpochMilli();
            // The time to reset counts from now, so the expected value subtracts the current
            // clock. The 1000 ms tolerance covers the gap between the two clock reads.
            assertEquals(reset - System.currentTimeMillis(), FeaturesHelper.getPaywallTimeToReset(appData, preferences), 1000);
            assertTrue(FeaturesHelper.canPaywallBeReset(appData, preferences));
        } finally {
            TimeZone.setDefault(zone);
            // Cleared again so the reset moment does not carry over into later tests in the same
            // process.
            clearPaywall();
        }
    }
}
