/*
 * Drives the search screen under Robolectric against the shared test backend from AppTestSupport.
 * Each test opens SearchActivity with an optional category extra and submits a query through its
 * SearchView. It then waits for the results list to fill and reads the row texts from the laid-out
 * RecyclerView. Expected rows are recomputed from backend.articles with the same category and text
 * rule. The request the app actually sent is read back from the static HTTP cache in
 * RetrofitRxJavaClient. The @Before step stores AppData and registers an https handler, so the
 * more row's link has somewhere to go.
 */
package com.obrovia.morgenstern.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.retrofit.RetrofitRxJavaClient;
import com.obrovia.morgenstern.retrofit.SuperPercentEncoding;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Cache;

public class SearchActivityTest extends AppTestSupport {

    /**
     * Both fields are set by search() and read afterwards; every test here calls search() before
     * touching them.
     */
    private SearchActivity activity;
    private RecyclerView list;

    /** What the feed stores before search is reachable, and a browser for the links. */
    @Before
    public void storeAppDataAndABrowser() {
        saveAppData(info());
        addBrowser("https");
    }

    /** Opens search as the feed's button does for the given category and submits the query. */
    private void search(String categoryId, String query) {
        // categoryId may be null, as in two of the tests, which puts a null paramCategoryId extra
        // into the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("paramCategoryId", categoryId);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.search_recyclerview);
        ((androidx.appcompat.widget.SearchView) activity.findViewById(R.id.articles_search_view)).setQuery(query, true);
        // Results arrive asynchronously, so the test polls the item count; laidOut then forces a
        // layout so getChildAt sees real rows.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        laidOut(activity, R.id.search_recyclerview);
    }

    /**
     * Returns one entry per attached child view, not per adapter item, so only rows that were laid
     * out are seen. A row without the given TextView adds null. For example, two hits give
     * [title1, title2, null] for name_of_the_article.
     */
    private List<String> rowTexts(int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    @Test
    public void aQueryInTheFeedsCategoryListsTheBackendsResultsAndOpensThem() throws Exception {
        search("science", "whale");

        // Expected hits are the articles whose taxonomies contain the quoted id "science" and
        // whose lowercased payload contains "whale". They are kept in backend order, which the
        // rows must match.
        List<JsonObject> found = backend.articles.stream()
                .filter(a -> a.get("taxonomies").toString().contains("\"science\"")
                        && a.get("payload").toString().toLowerCase().contains("whale")).collect(Collectors.toList());
        List<String> titles = found.stream().map(a -> a.getAsJsonObject("payload").get("title").getAsString()).collect(Collectors.toList());
        // The trailing null is the show-more row, which has no title view.
        titles.add(null);
        assertEquals(titles, rowTexts(R.id.name_of_the_article));
        assertEquals(activity.getString(R.string.show_more), rowTexts(R.id.empty_text).get(found.size()));
        // q, the signature s over "q&c", and the feed's category c.
        String signature = SuperPercentEncoding.encodeIntoHmacSHA256("YOUR_HMAC_SECRET", "whale&science");
        // The match is on the full URL as the backend received it, with the port taken from the
        // morgenstern.port system property.
        assertTrue(sentUrls().contains("http://127.0.0.1:" + System.getProperty("morgenstern.port")
                + "/v1/app/YOUR_ACCESS_TOKEN/articles/search?q=whale&s=" + signature + "&c=science"));

        // Row 0 is the first expected hit, so clicking it must start SingleArticleActivity with
        // that article's id. Row found.size() is the more row, which opens the site search in a
        // browser through ACTION_VIEW.
        list.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(found.get(0).get("id").getAsString(), article.getStringExtra("articleId"));

        list.getChildAt(found.size()).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://news.example.org/search?q=whale", more.getDataString());
    }

    @Test
    public void aQueryWithoutMatchesShowsTheNoArticlesRowAndTheMoreRow() {
        search(null, "zeppelin");

        // Exactly two items: the no-articles row and the more row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.search_no_articles_found_for_this_phrase), rowTexts(R.id.empty_text).get(0));
        // The "no articles" row fills the screen; the more row is below it.
        list.scrollToPosition(1);
        laidOut(activity, R.id.search_recyclerview);
        assertEquals(activity.getString(R.string.show_more), rowTexts(R.id.empty_text).get(list.getChildCount() - 1));

    }

    @Test
    public void anUnreachableBackendShowsTheErrorRow() throws IOException {
        // The backend is restarted in finally on the same port, so later tests still reach it even
        // if search() throws.
        backend.stop();
        try {
            search(null, "whale");
        } finally {
            backend.start(Integer.parseInt(System.getProperty("morgenstern.port")));
        }

        // With the backend down, the list holds a single row carrying the unavailable message.
        assertEquals(Collections.singletonList(activity.getString(R.string.search_functionality_unavailable)),
                rowTexts(R.id.empty_text));
    }

    /** The app's HTTP cache keeps each GET it sent, with the URL as the backend received it. */
    private static List<String> sentUrls() throws IOException {
        List<String> urls = new ArrayList<>();
        // The private static cache field is read reflectively; its urls() iterator yields the URL
        // of each cached request.
        ReflectionHelpers.<Cache>getStaticField(RetrofitRxJavaClient.class, "cache").urls().forEachRemaining(urls::add);
        return urls;
    }
}
