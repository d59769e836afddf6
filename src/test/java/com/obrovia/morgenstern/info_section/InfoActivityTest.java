/*
 * Checks the about screen: AppData is stored first, InfoActivity is opened cold, and the test
 * reads visible texts, the intents that clicks start and the analytics events written to Realm.
 * The text and clicked helpers read the activity field, so open must run before them. The first
 * test uses the default AppData from info(); the second enables the overrides, whitelabel and
 * header switches and checks what changes on the screen.
 */
package com.obrovia.morgenstern.info_section;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.notifications.SettingPreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.realm.Realm;

public class InfoActivityTest extends AppTestSupport {

    /**
     * Set by open; null until then.
     */
    private InfoActivity activity;

    /** Stores AppData as the feed does, then opens the screen cold; a browser takes the links. */
    private void open(JsonObject info) {
        // The data must be saved before the activity is built, since the screen reads it as it is
        // created.
        saveAppData(info);
        activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Registered after setup; it only has to be in place before the first click.
        addBrowser("https", "mailto");
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Hidden views give null whatever their text, so an expected null means the view is not
        // shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private Intent clicked(View view) {
        view.performClick();
        // Null if the click started nothing, in which case the callers' getDataString or
        // getComponent throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheAboutTextsAndLinksOfTheAppData() {
        JsonObject info = info();
        open(info);

        assertEquals(info.get("sourceName").getAsString(), text(R.id.info_source_name));
        assertEquals(info.get("sourceDescription").getAsString(), text(R.id.info_source_description));
        assertEquals("https://news.example.org", text(R.id.info_source_link));
        // With default switches the support email and the privacy policy are hidden; the second
        // test shows them.
        assertEquals(null, text(R.id.info_support_email));
        assertEquals(null, text(R.id.info_privacy_policy));
        assertEquals(activity.getString(R.string.info_powered_by), text(R.id.info_powered_by));

        assertEquals("https://news.example.org", clicked(activity.findViewById(R.id.info_source_link)).getDataString());
        LinearLayout social = activity.findViewById(R.id.info_social_links);
        // A TreeMap sorts by label, so the string comparison does not depend on the order of the
        // link views.
        Map<String, String> links = new TreeMap<>();
        for (int i = 0; i < social.getChildCount(); i++) {
            links.put(((TextView) social.getChildAt(i)).getText().toString(), clicked(social.getChildAt(i)).getDataString());
        }
        assertEquals("{Forum=https://forum.example.org/dailyexample, Newsletter=https://news.example.org/newsletter}", links.toString());
        assertEquals(SettingPreferenceActivity.class.getName(),
                clicked(activity.findViewById(R.id.info_notification_settings)).getComponent().getClassName());

        // Leaving the screen records the closing event, so the list holds exactly the open and
        // close events in that order.
        activity.onBackPressed();
        Realm realm = Realm.getDefaultInstance();
        List<String> events = new ArrayList<>();
        realm.where(AnalyticsEvents.class).findAll().forEach(event -> events.add(event.getType()));
        realm.close();
        assertEquals(Arrays.asList("aboutOpened", "aboutClosed"), events);
    }

    @Test
    public void overridesWhiteLabelAndHeaderSwitchesChangeTheScreen() {
        JsonObject info = info();
        JsonObject features = info.getAsJsonObject("features");
        // The three switches are all turned on together, so the checks below show their combined
        // effect.
        features.getAsJsonObject("overrides").addProperty("enabled", true);
        features.getAsJsonObject("whitelabel").addProperty("enabled", true);
        features.getAsJsonObject("aboutLayout").addProperty("disableHeader", true);
        open(info);

        // The email now shows and its click starts a mailto: intent to the same address.
        assertEquals("help@news.example.org", text(R.id.info_support_email));
        assertEquals("mailto:help@news.example.org", clicked(activity.findViewById(R.id.info_support_email)).getDataString());
        assertEquals("https://news.example.org/privacy", clicked(activity.findViewById(R.id.info_privacy_policy)).getDataString());
        // The powered-by line and the header are gone, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.info_powered_by).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_header).getVisibility());
    }
}
