/*
 * Drives the home feed through its failure and rule paths with the support class's user-level
 * helpers: launching, scrolling, picking in the category dialog, stopping the backend and swapping
 * the data it serves. Each test launches MainActivity, changes the backend or the connectivity
 * state, then waits for the rows, a toast or a dialog to show the outcome. The backend changes are
 * undone by the support class's @After method, so the tests do not restore the server themselves.
 */
package com.obrovia.morgenstern.home_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The rules and error paths under the feed's jobs: a failed page, the category picker's lock and
 * its offline rule.
 */
public class HomeFeedRulesTest extends HomeFeedTestSupport {

    @Test
    public void aFailedPageLeavesPagingOpen() {
        // The backend is stopped only after launch, so the first page is already shown and only
        // the next-page fetch that the scroll starts can fail.
        MainActivity activity = launch().get();
        backendDown();
        scrollDown(activity);
        waitUntil(() -> activity.getString(R.string.failure).equals(ShadowToast.getTextOfLatestToast()));
        // The load-more spinner must be hidden after the failure, not left spinning.
        assertEquals(View.GONE, activity.findViewById(R.id.progressRecyclerFetchMore).getVisibility());

        backendUp();
        scrollDown(activity);
        // Reaching 30 rows after the backend is back shows that the failed attempt did not stop
        // later scrolls from loading another page.
        waitUntil(() -> rows(activity).size() == 30);
    }

    @Test
    public void categoryPickerOpensAgainAfterLeavingTheAppWithItOpen() {
        ActivityController<MainActivity> controller = launch();
        assertNotNull(openCategoryPicker(controller.get()));

        // Runs the full lifecycle of leaving and returning to the app while the picker is still
        // open; the second open must again return a dialog, so the picker's lock has to be
        // released across that round trip.
        controller.pause().stop().restart().start().resume();
        assertNotNull(openCategoryPicker(controller.get()));
    }

    @Test
    public void aCategoryGoneFromTheServerSendsTheUserBackToAll() throws IOException {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Position 0 is All (see the offline test), so picker position 5 is the fifth category,
        // which is index 4 of the served "categories" array.
        pick(openCategoryPicker(activity), 5);
        waitUntil(() -> rows(activity).equals(feed("coast").subList(0, 20)));
        // Removing index 4 drops the category the user is reading, "coast" here, from what the
        // server now serves.
        serveData(data -> data.getAsJsonArray("categories").remove(4));

        // The pause and resume are what bring the app to see the changed data; the test then waits
        // for the not-available dialog.
        controller.pause().resume();
        waitUntil(() -> dialogShowing(activity.getString(R.string.category_not_available)) != null);
        dialogShowing(activity.getString(R.string.category_not_available)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog switches back to All and reloads its first page of 20 rows.
        waitUntil(() -> rows(activity).equals(feed(null).subList(0, 20)));
        // Picking again checks that the picker still works with the shortened category list.
        pick(openCategoryPicker(activity), 1);
        waitUntil(() -> rows(activity).equals(feed("world")));
    }

    @Test
    public void offlineOnlyAllCanBePicked() {
        MainActivity activity = launch().get();
        pick(openCategoryPicker(activity), 2);
        waitUntil(() -> rows(activity).equals(feed("tech")));
        // Going offline needs both steps: the device reports no network, and the server no longer
        // answers.
        setOnline(false);
        backendDown();

        // Any category other than All is refused while offline: a toast appears and the rows stay
        // as they were.
        pick(openCategoryPicker(activity), 3);
        assertEquals(activity.getString(R.string.no_internet_alert_categories), ShadowToast.getTextOfLatestToast());
        assertEquals(feed("tech"), rows(activity));
        // All comes from what the first page left stored.
        pick(openCategoryPicker(activity), 0);
        waitUntil(() -> rows(activity).equals(feed(null).subList(0, 20)));
    }
}
