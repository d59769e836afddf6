/*
 * Drives FavouritesActivity under Robolectric against articles saved through
 * SingleArticleActivityTest's helpers and the recently visited records kept by CustomRepository.
 * The @Before step stores app data and then three articles, a05, a02 and a09, in that order. The
 * tests read the screen through rows and titles, which order the RecyclerView's attached children
 * by their top edge. Covered are the saved list's order and count, the three-item recent list, the
 * extras sent when an item is opened, deleting by long press and in edit mode, and keeping the
 * edit-mode selection across recreation.
 */
package com.obrovia.morgenstern.favourites;

import static com.obrovia.morgenstern.single_article.SingleArticleActivityTest.article;
import static com.obrovia.morgenstern.single_article.SingleArticleActivityTest.saveArticle;
import static com.obrovia.morgenstern.single_article.SingleArticleActivityTest.stored;
import static com.obrovia.morgenstern.single_article.SingleArticleActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class FavouritesActivityTest extends AppTestSupport {

    @Before
    public void saveThreeArticles() throws IOException {
        // App data is stored first. The third test overwrites it with a feedStyle variant before
        // building its activity.
        saveAppData(info());
        saveArticle(article("a05"));
        saveArticle(article("a02"));
        saveArticle(article("a09"));
    }

    /** The rows of the saved list as they stand on the screen, top to bottom. */
    static List<View> rows(FavouritesActivity activity) {
        // laidOut gives a list with measured children. Only attached rows are returned, and here
        // these are all of the saved articles.
        RecyclerView list = laidOut(activity, R.id.saved_recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child index order need not follow screen order, so the rows are sorted by getTop to read
        // them top to bottom.
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    static List<String> titles(FavouritesActivity activity) {
        return rows(activity).stream().map(row -> ((TextView) row.findViewById(R.id.name_of_the_article)).getText().toString())
                .collect(Collectors.toList());
    }

    static String toolbarTitle(FavouritesActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static AlertDialog confirm(String message) {
        // Takes the most recent dialog, checks its message text, presses the positive button and
        // returns the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted there before the caller checks the
        // store or the toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listsSavedArticlesNewestFirstAndTheThreeLastVisitedAndOpensEither() throws InterruptedException {
        CustomRepository repository = new CustomRepository(new RealmDatabaseHelper());
        // There are four visits, so the recent list must drop one. The 2 ms sleep gives each visit
        // a distinct time to order by.
        for (String id : new String[]{"a01", "a02", "a03", "a04"}) {
            repository.addToRecentlyVisited(id, title(id));
            Thread.sleep(2);
        }

        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();

        // The toolbar shows the number of saved articles. The saved order is newest first: a09,
        // saved last, leads and a05 ends.
        assertEquals("Saved (3)", toolbarTitle(activity));
        assertEquals(List.of(title("a09"), title("a02"), title("a05")), titles(activity));
        ListView recent = activity.findViewById(R.id.listview_three_recent);
        // Only three recent entries are shown from four visits. a01, the oldest, is dropped and
        // the rest run newest first.
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals(List.of(title("a04"), title("a03"), title("a02")), List.of(
                ((RealmRecentlyVisited) recent.getAdapter().getItem(0)).getTitle(),
                ((RealmRecentlyVisited) recent.getAdapter().getItem(1)).getTitle(),
                ((RealmRecentlyVisited) recent.getAdapter().getItem(2)).getTitle()));

        rows(activity).get(0).performClick();
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals("a09", saved.getStringExtra("articleId"));
        // These bottom and position values are the ones expected for the saved-list path; the
        // recent-list path below sends bottom 3.
        assertEquals(797, saved.getIntExtra("bottom", -1));
        assertEquals(2, saved.getIntExtra("position", -1));

        // The recent row is built through the adapter with a null convertView and clicked
        // directly, rather than found among the ListView's children.
        recent.getAdapter().getView(0, null, recent).performClick();
        Intent visited = shadowOf(activity).getNextStartedActivity();
        assertEquals("a04", visited.getStringExtra("articleId"));
        assertEquals(3, visited.getIntExtra("bottom", -1));
    }

    @Test
    public void deletesOneByLongPressAndSeveralSelectedInEditMode() {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();

        // A long press on the middle row, a02, outside edit mode asks to delete that one article;
        // after confirming, a05 and a09 remain.
        rows(activity).get(1).performLongClick();
        confirm(activity.getString(R.string.dialog));
        assertEquals(List.of("a05", "a09"), stored(RealmArticle.class).stream().map(RealmArticle::getId).collect(Collectors.toList()));
        assertEquals("Saved (2)", toolbarTitle(activity));

        // The trash can switches to edit mode, in which every row shows an unchecked checkbox.
        activity.findViewById(R.id.trash_can).performClick();
        for (View row : rows(activity)) {
            CheckBox checkBox = row.findViewById(R.id.checkbox);
            assertEquals(View.VISIBLE, checkBox.getVisibility());
            assertFalse(checkBox.isChecked());
        }
        // In edit mode a long press selects a row instead of asking. With both rows selected, the
        // trash can asks to delete two articles.
        rows(activity).get(0).performLongClick();
        rows(activity).get(1).performLongClick();
        activity.findViewById(R.id.trash_can).performClick();
        confirm("Delete 2 articles?");

        assertTrue(stored(RealmArticle.class).isEmpty());
        assertEquals("Saved (0)", toolbarTitle(activity));
        // With no saved articles left, the trash can and the x control are both hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.trash_can).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.x).getVisibility());
    }

    @Test
    public void titleOnlyRowsShowTheSelectionAgainWhenEditModeIsRestored() {
        JsonObject info = info();
        // only_title selects the title-only row layout, whose selection must survive recreate.
        info.addProperty("feedStyle", "only_title");
        saveAppData(info);
        ActivityController<FavouritesActivity> controller = Robolectric.buildActivity(FavouritesActivity.class).setup();
        controller.get().findViewById(R.id.trash_can).performClick();
        rows(controller.get()).get(0).performLongClick();

        // recreate() rebuilds the activity. Only the first row was selected before, so only its
        // checkbox may be checked afterwards.
        List<View> rows = rows(controller.recreate().get());
        for (int i = 0; i < rows.size(); i++) {
            CheckBox checkBox = rows.get(i).findViewById(R.id.checkbox);
            assertEquals(View.VISIBLE, checkBox.getVisibility());
            assertEquals(i == 0, checkBox.isChecked());
        }
    }
}
