/*
 * Turns an incoming push payload into a system notification, doing all of its work from the
 * constructor. Each constructor pulls the title, message, auto flag and optional article out of
 * its own payload form, then hands them to notificationPicker. notificationPicker checks the
 * user's preference switches, and for auto article pushes the local read-articles store, before
 * choosing one of three senders. Article notifications post under id 1 and open the article above
 * the main screen, while plain ones post under id 0 and open the main screen.
 */
package com.obrovia.morgenstern.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.Config;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.IOException;

public class NotificationsHelper {

    private Context context;

    private SharedPreferences sharedPreferences;

    /**
     * Reads flat string extras (article_id, article_lead, article_lead_image, article_title); an
     * intent without extras produces no notification at all.
     */
    public NotificationsHelper(Context context, Intent notifIntent) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle bundle = notifIntent.getExtras();
        if (bundle != null) {
            String message = bundle.getString("message");
            String auto = bundle.getString("auto");
            String title = bundle.getString("title");

            NotificationArticle articleData = getConvertedArticle(bundle.getString("article_id"), bundle.getString("article_lead"), bundle.getString("article_lead_image"), bundle.getString("article_title"));

            notificationPicker(articleData, auto, message, title);
        }
    }

    /**
     * Expects the article as one JSON string under "article"; the bundle itself is read without a
     * null check, so it must not be null.
     */
    public NotificationsHelper(Context context, Bundle data) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String title = data.getString("title");
        String message = data.getString("message");
        String articleJson = data.getString("article");
        String auto = data.getString("auto");

        NotificationArticle articleDetails = getConvertedArticle(articleJson);

        notificationPicker(articleDetails, auto, message, title);
    }

    /**
     * The argument order differs from the NotificationArticle constructor, which takes id, title,
     * lead and image in that order.
     */
    public NotificationArticle getConvertedArticle(String id, String lead, String image, String title) {
        // A message without an article id gets the plain, article-less notification.
        return id == null ? null : new NotificationArticle(id, title, lead, image);
    }

    /**
     * Gson returns null for a null string, so a payload without "article" falls through to the
     * plain notification.
     */
    public NotificationArticle getConvertedArticle(String articleJson) {
        return new Gson().fromJson(articleJson, NotificationArticle.class);
    }

    private void notificationPicker(NotificationArticle articleDetails, String auto, String message, String title) {

        if (articleDetails != null) {
            // Because && binds tighter than ||, this reads as (manual push and standard switch on)
            // or (auto push, article not yet read, content switch on). For example, auto="true"
            // for an article already stored as read shows nothing, and an auto value such as "yes"
            // matches neither side and is dropped.
            if ((auto == null || auto.equals("false")) && areNormalNotifAllowed() ||
                    (auto != null && auto.equals("true") && !isNewArticleAlreadyRead(articleDetails.getId()) && areNewContentNotifAllowed())) {
                if (articleDetails != null && articleDetails.getLeadImage() != null) {
                    sendBigPictureNotification(articleDetails, message, auto != null && auto.equals("true"));
                } else {
                    sendArticleNotificationWithoutPicture(articleDetails, message, auto != null && auto.equals("true"));
                }
            }

        } else {
            // Without an article the read check is skipped, but auto pushes still need the
            // new-content switch.
            if ((auto == null || auto.equals("false")) && areNormalNotifAllowed() ||
                    (auto != null && auto.equals("true") && areNewContentNotifAllowed())) {
                sendNormalNotification(message, title);
            }
        }
    }

    private boolean areNormalNotifAllowed() {
        // Both switches fall back to boolean resources while the user has never changed the
        // setting.
        return sharedPreferences.getBoolean(context.getString(R.string.standard_notif_key), context.getResources().getBoolean(R.bool.default_standard_value));
    }

    private boolean areNewContentNotifAllowed() {
        return sharedPreferences.getBoolean(context.getString(R.string.content_notif_key), context.getResources().getBoolean(R.bool.default_new_content_value));
    }

    private boolean isNewArticleAlreadyRead(String articleId) {
        // Realm.init is required before any Realm instance is opened, so it is called before the
        // helper is created.
        Realm.init(context);
        RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
        // An article counts as read when a RealmReadArticles row with this id exists; the database
        // is closed before the result is returned.
        boolean isArticleRead = realmDatabaseHelper.getOneFilteredRealmObject("id", articleId, RealmReadArticles.class) != null;
        realmDatabaseHelper.closeDatabase();
        return isArticleRead;
    }

    private void sendNormalNotification(String message, String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        title = title == null ? context.getResources().getString(R.string.app_name) : title;

        Notification notification = createNotification(title, message, getNormalPendingIntent(), false, false, null);

        // Id 0 keeps plain notifications apart from article ones, and each new plain push replaces
        // the previous one still showing.
        notificationManager.notify(0, notification);
    }


    private void sendArticleNotificationWithoutPicture(NotificationArticle articleDetails, String message, boolean isAutoNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Here the push message becomes the title, and the body is the article title and lead
        // separated by a blank line.
        Notification notification = createNotification(message, articleDetails.getTitle() + "\n\n" + articleDetails.getLead(), getArticlePendingIntent(articleDetails), isAutoNotification, false, null);

        // Shares id 1 with the picture layout, so any newer article notification replaces the
        // older one.
        notificationManager.notify(1, notification);
    }

    private void sendBigPictureNotification(NotificationArticle articleDetails, String message, boolean isAutoNotification) {
        // The image URL is Config.MEDIA_RESOLVER followed by a fixed 500x500 banner path and the
        // lead image name.
        Uri photoUri = Uri.parse(Config.MEDIA_RESOLVER + "article_banner/500x500/" + articleDetails.getLeadImage());
        // Picasso's get() blocks and may not be called on the main thread, so the download runs on
        // a new thread, which also posts the result.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = Picasso.with(context).load(photoUri).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed download leaves bitmap null and falls back to the text-only article
            // notification.
            if (bitmap != null) {
                showBigPictureNotification(articleDetails, message, bitmap, isAutoNotification);
            } else {
                sendArticleNotificationWithoutPicture(articleDetails, message, isAutoNotification);
            }
        }).start();
    }

    private void showBigPictureNotification(NotificationArticle articleDetails, String message, Bitmap bitmap, boolean isAutoNotif) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = getArticlePendingIntent(articleDetails);

        // Unlike the text layout, only the article title goes into the body; the lead is not
        // shown.
        Notification notification = createNotification(message, articleDetails.getTitle(), pendingIntent, isAutoNotif, true, bitmap);

        notificationManager.notify(1, notification);
    }

    private PendingIntent getNormalPendingIntent() {
        Intent dashboardIntent = new Intent(context, MainActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every plain
        // notification, and FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getActivity(context, 0, dashboardIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent getArticlePendingIntent(NotificationArticle articleDetails) {
        Intent dashboardIntent = new Intent(context, MainActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent articleIntent = new Intent(context, SingleArticleActivity.class);
        articleIntent.putExtra("articleId", articleDetails.getId());
        articleIntent.putExtra("bottom", BottomType.NOTICE);

        // The array becomes a back stack: the article opens on top of MainActivity, so Back
        // returns to the main screen.
        Intent[] arr = {dashboardIntent, articleIntent};

        // Request code 1 keeps this PendingIntent distinct from the plain one, and
        // FLAG_UPDATE_CURRENT replaces its article extras with those of the latest article.
        return PendingIntent.getActivities(context, 1, arr, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
    }

    private Notification createNotification(String title, String message, PendingIntent pendingIntent, boolean isAutoNotif, boolean isImageAvailable, Bitmap bitmap) {
        // Auto pushes go to the auto channel and all others to the standard one; on API 26 and
        // later a channel with the chosen id has to exist for the notification to appear.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, isAutoNotif ? "obrovia_chanel_auto_003" : "obrovia_chanel_008")
                .setTicker(message)
                .setWhen(0)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(getSound())
                .setContentIntent(pendingIntent)
                .setSmallIcon(getSmallIcon());

        // This replaces the style set in the builder chain; picture notifications show the bitmap
        // as both the large icon and the expanded picture.
        if (isImageAvailable) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title)
                    .setSummaryText(message)
                    .bigLargeIcon(bitmap)
                    .bigPicture(bitmap));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title));
        }

        return notificationBuilder.build();
    }

    private Uri getSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private int getSmallIcon() {
        // getIdentifier returns 0 when the package has no drawable named notification, and the
        // bundled default icon is then used.
        int resourceId = context.getResources().getIdentifier("notification", "drawable", context.getPackageName());
        if (resourceId == 0) {
            resourceId = R.drawable.notification_default;
        }
        return resourceId;
    }
}
