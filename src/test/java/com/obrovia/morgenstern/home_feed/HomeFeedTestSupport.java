/*
 * Helpers that let the home feed tests act as a user, turning clicks, scrolls and dialog picks
 * into Robolectric calls and reading back the adapter's article ids. They also control the shared
 * test backend on PORT: backendDown and backendUp stop and restart it, and serveData puts a
 * replacement server on the same port with changed data, so the app keeps the same address. The
 * static fields replacement and backendStopped record those changes, and the @After method
 * backendBack reads them to restore the default backend before the next test. Connectivity is
 * faked through the shadow ConnectivityManager and is independent of whether the server answers.
 */
package com.obrovia.morgenstern.home_feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.home_feed.adapter.ArticlesMainAdapter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.BackendServer;
import io.realm.Realm;

/**
 * What the home feed tests do as a user: open the app, read the list, scroll, pick in the dialogs,
 * go offline; and a backend that stops answering or answers another AppData.
 */
public abstract class HomeFeedTestSupport extends AppTestSupport {

    /**
     * Read once when the class loads; if the system property is missing, Integer.parseInt(null)
     * throws NumberFormatException and the class cannot load.
     */
    static final int PORT = Integer.parseInt(System.getProperty("morgenstern.port"));
    /**
     * The server serveData started, or null while the default backend is the one meant to serve.
     */
    private static BackendServer replacement;
    /**
     * True while the default backend is stopped, so that backendBack knows it must restart it.
     */
    private static boolean backendStopped;

    /** Opens the app as from the launcher and waits until the feed shows its first rows. */
    static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start and resume before the wait begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForRows(controller.get(), 2);
        return controller;
    }

    static void waitForRows(MainActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.articles_view);
        // The adapter is null until the activity sets one, so it is checked first; the count only
        // has to reach the minimum, never match it exactly.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
    }

    static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.articles_view);
        // Returns article ids in adapter order; it relies on the adapter being an
        // ArticlesMainAdapter that is already set, as it is after launch.
        return ((ArticlesMainAdapter) list.getAdapter()).getData().stream()
                .map(SingleArticle::getIdArticle).collect(Collectors.toList());
    }

    /** Ids of the backend's feed (newest first) in the category, or all when category is null. */
    static List<String> feed(String category) {
        // Keeps the backend's order; when a category is given, every article must carry a
        // "taxonomies" object with a "category" array, and matching is by exact JsonPrimitive
        // equality, so feed("tech") keeps only articles whose array holds "tech".
        return backend.articles.stream()
                .filter(article -> category == null || article.getAsJsonObject("taxonomies")
                        .getAsJsonArray("category").contains(new JsonPrimitive(category)))
                .map(article -> article.get("id").getAsString()).collect(Collectors.toList());
    }

    /** Scrolls the laid out list from its top down, as a user's fling does. */
    static void scrollDown(MainActivity activity) {
        // Jumping to the top first means a list that is already at its bottom still gets a real
        // 3000 pixel scroll, so repeated calls can trigger another page load.
        laidOut(activity, R.id.articles_view).scrollToPosition(0);
        laidOut(activity, R.id.articles_view).scrollBy(0, 3000);
    }

    static List<String> texts(View view) {
        // Depth first: a view's own text comes before its children's, and buttons count because
        // they are TextViews.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The dialog on screen that shows the text, or null. */
    static AlertDialog dialogShowing(String text) {
        // Idling the main looper first lets a pending show() run before the dialogs are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were shown earlier and dismissed, so
            // isShowing filters them out; the first match is returned and cast to AlertDialog.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static AlertDialog openCategoryPicker(MainActivity activity) {
        activity.findViewById(R.id.category_picker).performClick();
        // Null when the click opened no dialog showing the "categories" title, which the tests
        // check with assertNotNull.
        return dialogShowing(activity.getString(R.string.categories));
    }

    static void pick(AlertDialog picker, int position) {
        ListView items = picker.getListView();
        // A fresh row view is built with a null convertView to stand in for the clicked view, and
        // the position also serves as the item id; idling afterwards runs the work the click
        // posted.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; online installs a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The backend stops answering: its port is closed until the test ends or backendUp. */
    static void backendDown() {
        backend.stop();
        backendStopped = true;
    }

    static void backendUp() {
        try {
            // Starts the default backend on the same PORT again; an IOException becomes an
            // AssertionError so that the test fails and callers need not declare it.
            backend.start(PORT);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        backendStopped = false;
    }

    /** From now on the backend answers from the data file's content changed by change. */
    static void serveData(Consumer<JsonObject> change) throws IOException {
        // Each call starts from the unchanged data file, so changes from earlier calls do not
        // accumulate.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(BackendServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("backend", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The port has to be free before the new server starts: a running replacement is stopped,
        // or else the default backend is stopped through backendDown, which also marks it for
        // restart.
        if (replacement != null) {
            replacement.stop();
        } else {
            backendDown();
        }
        replacement = new BackendServer(file.toString());
        replacement.start(PORT);
    }

    @After
    public void backendBack() {
        // The replacement is stopped first so PORT is free when backendUp restarts the default
        // backend.
        if (replacement != null) {
            replacement.stop();
            replacement = null;
        }
        if (backendStopped) {
            backendUp();
        }
    }

    /** A browser and an app store, so that links have an app to open them. */
    static void installBrowserAndStore() {
        // Registers one activity whose VIEW filter takes https and market URIs, so intents for
        // either scheme resolve to it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    static Intent nextStarted(MainActivity activity) {
        // Idling runs starts the main looper has queued; getNextStartedActivity returns the oldest
        // recorded intent and removes it, or null if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String buttonText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.category_picker)).getText().toString();
    }

    static List<String> storedEvents() {
        // Types of every stored AnalyticsEvents row in the default Realm, in the order findAll
        // returns them.
        return Realm.getDefaultInstance().where(AnalyticsEvents.class).findAll().stream()
                .map(AnalyticsEvents::getType).collect(Collectors.toList());
    }
}
