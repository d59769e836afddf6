/*
 * Runs the home screen's flows on MainActivity under Robolectric, against the fake backend and
 * helpers of HomeFeedTestSupport. The flows are first launch online and offline, category picking
 * and paging, pull to refresh, banners, a disabled or outdated app, the wrong store, failure and
 * retry, rotation, and the toolbar buttons. Most tests start with launch() and act through clicks.
 * They read the list back through rows and compare it with the ids of feed(category) in order,
 * waiting for async work with waitUntil or waitForRows. Tests that change the served data set it
 * up before launching; the one that edits the backend's article list undoes it in finally.
 */
package com.obrovia.morgenstern.home_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.favourites.FavouritesActivity;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.info_section.InfoActivity;
import com.obrovia.morgenstern.search.SearchActivity;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;
import com.obrovia.morgenstern.subscriptions.SubscriptionsActivity;
import com.obrovia.morgenstern.utils.VisualUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's jobs as a user runs them from MainActivity against the backend.
 */
public class HomeFeedJobsTest extends HomeFeedTestSupport {

    @Test
    public void firstLaunchStoresAppDataRegistersAndSetsUpTheScreen() {
        // launch() gives a set-up MainActivity; the checks below read what the first launch left
        // in preferences, the event store and the backend.
        MainActivity activity = launch().get();

        assertTrue(storedEvents().containsAll(List.of("firstLaunch", "appOpened")));
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(activity);
        // The firstLaunch flag must read false once the first launch is done, so later launches
        // take the normal path.
        assertFalse(prefs.getSharedPreference("firstLaunch", true));
        assertEquals("Daily Example", prefs.getCurrentAppData().getSourceName());
        // Registration runs asynchronously, so the test waits for the first request before reading
        // its device type.
        waitUntil(() -> backend.registrations.size() == 1);
        assertEquals("google_android", backend.registrations.get(0).get("deviceType").getAsString());
        // Header with the data's background and logo; search and subscriptions are switched on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subs_button).getVisibility());
        assertEquals("All", buttonText(activity));
        // B4: both notification channels exist.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals("Standard", notifications.getNotificationChannel("obrovia_chanel_008").getName());
        assertEquals("New content", notifications.getNotificationChannel("obrovia_chanel_auto_003").getName());
    }

    @Test
    public void firstLaunchOfflineAsksForAConnectionAndRefreshStartsAgain() {
        // The app is offline before its first launch, so no app data is stored yet and the
        // activity can only ask for a connection.
        setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = dialogShowing(activity.getString(R.string.no_internet_first_launch));
        assertNotNull(dialog);

        // The negative button retries, and while still offline the same dialog comes back.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull("still offline: asked again", dialogShowing(activity.getString(R.string.no_internet_first_launch)));
        // Once back online, the retry starts MainActivity again; the instance built from that
        // intent must load a first page of 20 rows.
        setOnline(true);
        dialogShowing(activity.getString(R.string.no_internet_first_launch))
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent again = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        waitForRows(Robolectric.buildActivity(MainActivity.class, again).setup().get(), 20);
    }

    @Test
    public void normalLaunchOfflineSaysSoAndShowsTheStoredFeed() {
        // The first launch runs online and stores the feed. The next activity starts offline with
        // the backend down and must show the alert and the stored first page.
        launch();
        setOnline(false);
        backendDown();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(dialogShowing(activity.getString(R.string.no_internet_alert)));
        waitForRows(activity, 20);
        assertEquals(feed(null).subList(0, 20), rows(activity));
    }

    @Test
    public void pickingACategoryShowsOnlyItsArticlesAndPagesWithinIt() {
        MainActivity activity = launch().get();
        // The picker lists All first and then the categories from the app data, so index 5 is
        // Coast.
        AlertDialog picker = openCategoryPicker(activity);
        ListView items = picker.getListView();
        assertEquals(List.of("All", "World", "Technology", "Science", "Culture", "Coast"),
                collectItems(items));

        pick(picker, 5);
        // Picking replaces the list with the category's first page of 20. Scrolling then loads
        // only that category, up to the whole of feed("coast").
        waitUntil(() -> rows(activity).equals(feed("coast").subList(0, 20)));
        assertEquals("Coast", buttonText(activity));
        scrollDown(activity);
        waitUntil(() -> rows(activity).size() > 20);
        assertEquals(feed("coast"), rows(activity));

        // Index 0, All, returns to the unfiltered first page.
        pick(openCategoryPicker(activity), 0);
        waitUntil(() -> rows(activity).equals(feed(null).subList(0, 20)));
        assertEquals("All", buttonText(activity));
    }

    private static TextView textView(View view, String text) {
        // Depth-first search that tests the view itself before its children and returns the first
        // TextView whose text equals text, or null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> collectItems(ListView items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Reads every adapter item, including items not on screen, through toString.
            names.add(items.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void pullToRefreshReloadsTheCurrentFeed() {
        MainActivity activity = launch().get();
        scrollDown(activity);
        // Two pages, 30 rows, are loaded first, so the refresh can be seen to cut the list back to
        // the first 20.
        waitUntil(() -> rows(activity).size() == 30);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipetorefresh);
        // What the layout calls when a pull ends (its spinner animation's end, which Robolectric's
        // animation runner doesn't hand to the view).
        swipe.setRefreshing(true);
        // mListener is a private field of SwipeRefreshLayout. Refreshing is set to true first so
        // the wait below can see the reload turn the spinner off.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();

        // The refresh counts as done only when the list is back to one page and the spinner is
        // off.
        waitUntil(() -> rows(activity).size() == 20 && !swipe.isRefreshing());
        assertEquals(feed(null).subList(0, 20), rows(activity));
    }

    @Test
    public void scrollingAppendsTheNextPageAndANewTotalReloadsWithAToast() {
        MainActivity activity = launch().get();
        // An article is published while the first page is read.
        JsonObject news = backend.articles.get(0).deepCopy();
        // A copy of the first article gets a new id and a later createdAt and is put at the head
        // of the backend's list, so the total changes between pages.
        news.addProperty("id", "a00");
        news.addProperty("createdAt", "2024-06-02T09:00:00+0000");
        backend.articles.add(0, news);
        try {
            scrollDown(activity);
            // Because the total changed, the activity reloads from the top instead of appending:
            // a00 comes first and a toast says so.
            waitUntil(() -> rows(activity).get(0).equals("a00"));
            assertEquals(activity.getString(R.string.new_articles_app_refreshed), ShadowToast.getTextOfLatestToast());
            assertEquals(feed(null).subList(0, 20), rows(activity));

            scrollDown(activity);
            waitUntil(() -> rows(activity).size() > 20);
            // The next page starts at the number of rows shown.
            assertEquals(feed(null), rows(activity));
        } finally {
            // Removed in finally so later tests see the usual article list.
            backend.articles.remove(news);
        }
    }

    @Test
    public void tappingARowOpensItsArticle() {
        MainActivity activity = launch().get();
        // The fourth laid-out child must open the fourth id of feed(null).
        laidOut(activity, R.id.articles_view).getChildAt(3).performClick();

        Intent article = nextStarted(activity);
        assertEquals(SingleArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(feed(null).get(3), article.getStringExtra(SingleArticleActivity.ID));
        assertTrue(article.getBooleanExtra(SingleArticleActivity.FROM_MAIN, false));
    }

    @Test
    public void engagingBannersShowTheirDialogsAndTheNotice() {
        installBrowserAndStore();
        MainActivity activity = launch().get();
        assertNotNull(dialogShowing("Pull down to refresh, tap a story to read it."));
        // The welcome and alert banner dialogs both open on launch, and the alert's negative
        // button opens its help link.
        AlertDialog alert = dialogShowing("Comments are paused tonight for maintenance.");
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("https://news.example.org/help/comments", nextStarted(activity).getDataString());

        View notice = activity.findViewById(R.id.notice_banner);
        View fab = activity.findViewById(R.id.hidden_list);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(texts(notice).contains("New: whale songs"));
        // Closing the notice shows the hidden_list button, and tapping that button brings the
        // notice back.
        notice.findViewById(R.id.notice_close).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(storedEvents().containsAll(List.of("welcomeBannerDisplayed", "alertBannerDisplayed",
                "noticeBannerClosed", "noticeBannerDisplayed")));

        // The notice links to an article of the feed: it opens in the app.
        notice.performClick();
        // The notice opens its article asynchronously, so the test waits until a start is
        // recorded.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("a03", nextStarted(activity).getStringExtra(SingleArticleActivity.ID));
    }

    @Test
    public void tappableHeaderBannerOpensItsCategoryUrlOrArticle() throws IOException {
        installBrowserAndStore();
        // A first launch: no categories are stored before MainActivity opens.
        serveData(data -> data.getAsJsonObject("info").getAsJsonObject("features")
                .add("tappableFeedBanner", banner("category", "science")));
        MainActivity inCategory = launch().get();
        inCategory.findViewById(R.id.background_banner).performClick();
        // A banner with a category target switches the list to that category and its name to the
        // button.
        waitUntil(() -> rows(inCategory).equals(feed("science")));
        assertEquals("Science", buttonText(inCategory));

        // The later banner types are installed by editing the stored AppData and reopening, not by
        // serving new data.
        MainActivity activity = reopenWithBanner("url", "https://news.example.org/about");
        activity.findViewById(R.id.background_banner).performClick();
        assertEquals("https://news.example.org/about", nextStarted(activity).getDataString());

        activity = reopenWithBanner("article", "a07");
        activity.findViewById(R.id.background_banner).performClick();
        assertEquals("a07", nextStarted(activity).getStringExtra(SingleArticleActivity.ID));
    }

    private static JsonObject banner(String type, String target) {
        JsonObject banner = new JsonObject();
        banner.addProperty("enabled", true);
        banner.addProperty("type", type);
        banner.addProperty("target", target);
        return banner;
    }

    /** The app reopened from the launcher in the same process, with a header banner in its stored AppData. */
    private static MainActivity reopenWithBanner(String type, String target) {
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        // The stored AppData goes through Gson into a JSON tree so one feature can be added and
        // saved back.
        JsonObject appData = new Gson().toJsonTree(prefs.getCurrentAppData()).getAsJsonObject();
        appData.getAsJsonObject("features").add("tappableFeedBanner", banner(type, target));
        saveAppData(appData);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, 20);
        return activity;
    }

    @Test
    public void disabledAppShowsOnlyABlockingDialog() throws IOException {
        // The served info has active set to false.
        serveData(data -> data.getAsJsonObject("info").addProperty("active", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogShowing(activity.getString(R.string.app_disabled)) != null);
        AlertDialog dialog = dialogShowing(activity.getString(R.string.app_disabled));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button sends the user to the home screen, and no adapter is set on the
        // list.
        assertTrue(nextStarted(activity).hasCategory(Intent.CATEGORY_HOME));
        assertNull(((RecyclerView) activity.findViewById(R.id.articles_view)).getAdapter());
    }

    @Test
    public void wrongStoreTypeNamesTheRightOneAlsoAfterARestart() {
        // Installed from the other store than the one the server's AppData is for.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.obrovia.morgenstern", "com.amazon.venezia");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The message names the type the served AppData is for, google_android, inside the
        // resource string.
        String message = String.format(controller.get().getString(R.string.wrong_app_type_message_1), "google_android");
        waitUntil(() -> dialogShowing(message) != null);
        // WRONG_TYPE dialogs carry the builder's own title, in the app's colour.
        TextView title = textView(dialogShowing(message).getWindow().getDecorView(), "Wrong app version");
        assertEquals(VisualUtils.getColor("normal", controller.get()), title.getCurrentTextColor());

        // The dialog must show again after a stop and restart of the same instance, without
        // recreation.
        controller.pause().stop().restart().start().resume();
        assertNotNull(dialogShowing(message));
    }

    @Test
    public void newVersionOffersTheStoreAndComesBackAfterRotation() throws IOException {
        installBrowserAndStore();
        // The served latestVersion of 9.0.0 must lead to the update dialog.
        serveData(data -> data.getAsJsonObject("info").addProperty("latestVersion", "9.0.0"));
        ActivityController<MainActivity> controller = launch();
        String text = controller.get().getString(R.string.new_version_available);
        waitUntil(() -> dialogShowing(text) != null);

        // The new instance must show the dialog again after recreate, once its rows have loaded.
        controller.recreate();
        waitForRows(controller.get(), 20);
        AlertDialog dialog = dialogShowing(text);
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.obrovia.morgenstern", nextStarted(controller.get()).getDataString());
    }

    @Test
    public void failureOffersTryAgainWhichLoadsTheFeed() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        backendDown();
        // With the backend down, picking index 2, Technology, fails and shows the failure dialog.
        pick(openCategoryPicker(activity), 2);
        waitUntil(() -> dialogShowing(activity.getString(R.string.failure)) != null);

        backendUp();
        dialogShowing(activity.getString(R.string.failure)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Try again starts a new MainActivity and finishes this one.
        Intent again = nextStarted(activity);
        assertTrue(activity.isFinishing());
        // Closing the finished screen dismisses the dialogs still open (welcome, alert).
        controller.pause().stop().destroy();
        // The device registered without a push token before: the new screen still gets its feed.
        MainActivity retried = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        waitForRows(retried, 20);
        assertEquals(feed(null).subList(0, 20), rows(retried));
    }

    @Test
    public void rotationKeepsListCategoryScrollAndOpenDialogs() {
        ActivityController<MainActivity> controller = launch();
        // Coast is picked and a second page is loaded, so the restored state covers more than one
        // page.
        pick(openCategoryPicker(controller.get()), 5);
        waitUntil(() -> rows(controller.get()).equals(feed("coast").subList(0, 20)));
        scrollDown(controller.get());
        waitUntil(() -> rows(controller.get()).size() > 20);
        RecyclerView list = laidOut(controller.get(), R.id.articles_view);
        // Scrolled until the first visible position is above 0, so the check after recreation can
        // show the offset was kept.
        list.scrollBy(0, 1000);
        int firstVisible = ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(firstVisible > 0);
        // The picker is left open, and after recreate it must be showing again.
        openCategoryPicker(controller.get());

        controller.recreate();
        MainActivity activity = controller.get();
        // Waits for 28 rows, the count the two Coast pages gave before rotation, then checks them
        // against feed("coast").
        waitForRows(activity, 28);
        assertEquals(feed("coast"), rows(activity));
        assertEquals("Coast", buttonText(activity));
        assertEquals(firstVisible, ((GridLayoutManager) laidOut(activity, R.id.articles_view)
                .getLayoutManager()).findFirstVisibleItemPosition());
        assertNotNull(dialogShowing(activity.getString(R.string.categories)));
    }

    @Test
    public void toolbarButtonsOpenTheirScreens() {
        MainActivity activity = launch().get();
        // Each click starts one screen, and nextStarted takes the started intents in order, one
        // per click.
        activity.findViewById(R.id.infoButton).performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.favouritesButton).performClick();
        assertEquals(FavouritesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.subs_button).performClick();
        assertEquals(SubscriptionsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
