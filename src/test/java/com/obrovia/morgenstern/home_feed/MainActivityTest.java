/*
 * Launches MainActivity against the test backend and checks that its first page lists the first 20
 * backend article ids in the backend's own order.
 */
package com.obrovia.morgenstern.home_feed;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;
import com.obrovia.morgenstern.home_feed.adapter.ArticlesMainAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void firstLaunchShowsTheFirstPageOfArticlesInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.articles_view);
        // The adapter is absent until the feed loads, so it is null-checked before its count; more
        // than one item means the page has arrived.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        List<SingleArticle> shown = ((ArticlesMainAdapter) list.getAdapter()).getData();
        // The first page of the data's feed style is 20 rows (MathUtils.getArticlesLimit).
        List<String> expected = backend.articles.subList(0, 20).stream()
                .map(article -> article.get("id").getAsString()).collect(Collectors.toList());
        // Compared as ordered id lists, so a missing, extra or reordered article fails.
        assertEquals(expected, shown.stream().map(SingleArticle::getIdArticle).collect(Collectors.toList()));
    }
}
