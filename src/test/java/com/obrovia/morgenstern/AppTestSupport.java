package com.obrovia.morgenstern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.CategoriesList;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.features.PaywallArticle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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
            backend = new BackendServer();
            backend.start(Integer.parseInt(System.getProperty("morgenstern.port")));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void resetProcessState() throws IllegalAccessException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        for (Field field : DataManager.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, field.getType() == boolean.class ? false : null);
            }
        }
        DataManager.appOpenedForTheFirstTime = true;
        DataManager.allCurrentlyPresentedArticlesArray = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (Class<?> model : new Class<?>[]{RealmArticle.class, RealmReadArticles.class,
                    RealmRecentlyVisited.class, ArticlesList.class, SingleArticle.class,
                    CategoriesList.class, Category.class, Banner.class, AnalyticsEvents.class,
                    PaywallArticle.class, UserPurchase.class}) {
                r.delete(model.asSubclass(io.realm.RealmModel.class));
            }
        });
        realm.close();
        backend.registrations.clear();
        backend.eventBatches.clear();
        backend.purchases.clear();
    }

    /** Runs the main looper, where the app's network answers arrive, until done or 30 s. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list's rows are laid out, so each row's views are there. */
    protected static RecyclerView laidOut(Activity activity, int recyclerId) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return activity.findViewById(recyclerId);
    }
}
