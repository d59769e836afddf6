/*
 * Delivers push intents to the GCM and ADM services built by Robolectric, then inspects what was
 * posted through the shadow NotificationManager: channel id, title, text, picture and the intents
 * saved in the tap PendingIntent. A message carrying an article opens a stack of MainActivity then
 * SingleArticleActivity, with the article id in the second intent; a plain message opens
 * MainActivity alone. The last test switches off two settings rows first and then expects no
 * message to be posted.
 */
package com.obrovia.morgenstern.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.notifications.amazon.ADMHandler;
import com.obrovia.morgenstern.notifications.gcm.NotificationIntentService;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

/** Push messages, as GCM or ADM deliver them to their services, and the settings they honour. */
public class PushNotificationsTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow over the application's NotificationManager; size() counts the notifications currently
     * posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The message as GCM (NotificationIntentService) or ADM (ADMHandler) hands it to the service. */
    private static void deliver(Class<? extends Service> service, String... extras) {
        // Extras come as alternating key and value, for example "title", "Daily Example"; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Creates the service and calls onStartCommand with flags 0 and start id 1, as the system
        // does for a started service.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static List<Intent> tapOpens(Notification notification) {
        // Every intent stored in the PendingIntent, in order; for a stack, index 0 is the bottom
        // activity.
        return Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
    }

    @Test
    public void aGcmMessageAboutAnArticleIsShownWithItsPictureAndOpensTheArticle() {
        deliver(NotificationIntentService.class, "from", "sender", "title", "Daily Example", "message", "Ferries",
                "article", "{\"id\":\"a01\",\"title\":\"Harbour towns agree\",\"lead\":\"Five towns\",\"leadImage\":\"a01.jpg\"}");
        // Waits for exactly one notification before reading it.
        waitUntil(() -> notifications.size() == 1);

        // getNotification takes the notification id: a message about an article is posted under id
        // 1, the plain ADM message under id 0.
        Notification notification = notifications.getNotification(1);
        assertEquals("obrovia_chanel_008", notification.getChannelId());
        // The title shown is the "message" extra, "Ferries", not the "title" extra.
        assertEquals("Ferries", notification.extras.getString(Notification.EXTRA_TITLE));
        // The picture is present for an article that has a leadImage.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        List<Intent> opens = tapOpens(notification);
        assertEquals(MainActivity.class.getName(), opens.get(0).getComponent().getClassName());
        assertEquals(SingleArticleActivity.class.getName(), opens.get(1).getComponent().getClassName());
        assertEquals("a01", opens.get(1).getStringExtra("articleId"));
        // -1 is the fallback, so a missing "bottom" extra fails rather than passing by accident.
        assertEquals(BottomType.NOTICE, opens.get(1).getIntExtra("bottom", -1));
    }

    @Test
    public void anAdmMessageWithoutAnArticleIsPlainAndOpensTheFeed() {
        deliver(ADMHandler.class, "title", "Daily Example", "message", "Comments are back");

        Notification notification = notifications.getNotification(0);
        assertEquals(1, notifications.size());
        assertEquals("obrovia_chanel_008", notification.getChannelId());
        assertEquals("Daily Example", notification.extras.getString(Notification.EXTRA_TITLE));
        // Read as a CharSequence because the text may be styled; toString drops any spans.
        assertEquals("Comments are back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anAdmNewContentMessageUsesTheAutoChannel() {
        // ADM new-content messages send the article as separate fields instead of one JSON string,
        // and "auto" set to "true" marks them.
        deliver(ADMHandler.class, "auto", "true", "message", "New", "article_id", "a03", "article_title", "Fresh", "article_lead", "Lead");
        Notification notification = notifications.getNotification(1);
        assertEquals("obrovia_chanel_auto_003", notification.getChannelId());
        // Big text joins title and lead with a blank line: "Fresh" + "\n\n" + "Lead".
        assertEquals("Fresh\n\nLead", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("a03", tapOpens(notification).get(1).getStringExtra("articleId"));
    }

    @Test
    public void theTwoSettingsSwitchesTurnTheMessagesOff() {
        SettingPreferenceActivity settings = Robolectric.buildActivity(SettingPreferenceActivity.class).setup().get();
        ListView rows = settings.getListView();
        // The ListView creates no row views until it is measured and laid out, so getChildAt would
        // return null without these two calls.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Clicks the first two rows, the two switches, once each.
        for (int i = 0; i < 2; i++) {
            rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
        }

        deliver(NotificationIntentService.class, "title", "Daily Example", "message", "Plain");
        deliver(ADMHandler.class, "auto", "true", "message", "New", "article_id", "a03", "article_title", "Fresh", "article_lead", "Lead");
        // Neither a plain GCM message nor an ADM auto message is posted once both switches are
        // off.
        assertEquals(0, notifications.size());
    }
}
