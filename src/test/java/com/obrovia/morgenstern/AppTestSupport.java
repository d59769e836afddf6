/*
 * The static block starts the backend once per JVM, and every test class that extends this one
 * shares it. resetProcessState runs before each test so no state leaks between tests. info and
 * saveAppData stage the AppData a screen will read. addBrowser registers apps that can open links.
 * waitUntil pumps the main looper until asynchronous answers have arrived, and laidOut forces a
 * layout pass so list rows exist.
 */
package com.obrovia.morgenstern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.CategoriesList;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.features.PaywallArticle;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.realm.Realm;

/**
 * Base of the app's tests: the replacement backend on 127.0.0.1 at the free port that the build
 * reserves and hands to Config as "morgenstern.port", and a fresh process state before each test (the in-memory database, the
 * DataManager flags, what the backend was sent).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final BackendServer backend;

    static {
        try {
            // If starting fails, the class cannot load: the first use throws
            // ExceptionInInitializerError and later uses throw NoClassDefFoundError.
            backend = new BackendServer();
            // The port comes from the same property that Config read, so the app's BASE_URL
            // reaches this server. If the property is missing, parseInt throws and the class fails
            // to load.
            backend.start(Integer.parseInt(System.getProperty("morgenstern.port")));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void resetProcessState() throws IllegalAccessException {
        // A fixed ANDROID_ID means any code that reads the device id sees the same value in every
        // test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        // getFields returns only public fields. Each static one is reset: boolean fields become
        // false (autoboxed) and every other type becomes null.
        for (Field field : DataManager.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, field.getType() == boolean.class ? false : null);
            }
        }
        // These restore the two initial values that differ from the blanket reset: the first-open
        // flag starts true, and the list is empty rather than null, as in DataManager's
        // declarations.
        DataManager.appOpenedForTheFirstTime = true;
        DataManager.allCurrentlyPresentedArticlesArray = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // All listed models are emptied in one transaction, so a failure leaves none half deleted.
        realm.executeTransaction(r -> {
            for (Class<?> model : new Class<?>[]{RealmArticle.class, RealmReadArticles.class,
                    RealmRecentlyVisited.class, ArticlesList.class, SingleArticle.class,
                    CategoriesList.class, Category.class, Banner.class, AnalyticsEvents.class,
                    PaywallArticle.class, UserPurchase.class}) {
                // asSubclass turns the class token into the type delete accepts. It throws
                // ClassCastException for a class that is not a RealmModel.
                r.delete(model.asSubclass(io.realm.RealmModel.class));
            }
        });
        // Closing releases this thread's reference to the default instance opened above.
        realm.close();
        backend.registrations.clear();
        backend.eventBatches.clear();
        backend.purchases.clear();
    }

    /** The app data the backend serves, to change before saving it as the feed would. */
    protected static JsonObject info() {
        // The data file is read fresh on each call, so editing the returned object changes neither
        // the file nor what later calls return.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA_FILE)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("info");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores AppData as the feed does. */
    protected static void saveAppData(JsonObject info) {
        // A plain Gson fills fields that carry no @Expose too.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).saveAppData(new Gson().fromJson(info, AppData.class));
    }

    /** A browser that takes ACTION_VIEW links of the given schemes. */
    protected static void addBrowser(String... schemes) {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent lets repeated calls reuse the one component, while each call
        // adds one more intent filter.
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, filter);
    }

    /** Runs the main looper, where the app's network answers arrive, until done or 30 s. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            // idle runs every task queued on the main looper, which is where answers arrive after
            // observeOn the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives the io threads time to finish before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list's rows are laid out, so each row's views are there. */
    protected static RecyclerView laidOut(Activity activity, int recyclerId) {
        View decor = activity.getWindow().getDecorView();
        // Measuring at exactly 1080 by 1920 px and then laying out makes the RecyclerView create
        // and bind the rows that fit that area. Rows beyond it are not created.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return activity.findViewById(recyclerId);
    }
}
