/*
 * Checks CustomRepository's recently visited and paywall records directly against Realm, without
 * any screen. visit sleeps 2 ms after each record so that consecutive visits get distinct times.
 * recent reads the ids back in the repository's order, newest first. The last test also checks
 * that deleting ids missing from the store still removes the ones present and leaves the store
 * writable.
 */
package com.obrovia.morgenstern.helpers.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrovia.morgenstern.AppTestSupport;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** What the article screen records: the recently visited list and the paywall count. */
public class ArticleRecordsTest extends AppTestSupport {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own repository.
     */
    private final CustomRepository repository = new CustomRepository(new RealmDatabaseHelper());

    private void visit(String id) throws InterruptedException {
        repository.addToRecentlyVisited(id, "Title " + id);
        Thread.sleep(2);
    }

    @Test
    public void recentlyVisitedKeepsTheThreeNewestAndMovesARevisitToTheTop() throws InterruptedException {
        visit("a01");
        visit("a02");
        visit("a03");
        // Revisiting a01 moves it to the top instead of adding a second entry, giving a01, a03,
        // a02.
        visit("a01");
        assertEquals(List.of("a01", "a03", "a02"), recent());

        // A fourth distinct id pushes out the oldest, a02, so three remain.
        visit("a04");
        assertEquals(List.of("a04", "a01", "a03"), recent());
    }

    @Test
    public void paywallCountsEachArticleOnce() {
        repository.addArticleToPaywallLimiit("a01").blockingAwait();
        repository.addArticleToPaywallLimiit("a02").blockingAwait();
        // Adding a01 a second time still leaves two counted articles.
        repository.addArticleToPaywallLimiit("a01").blockingAwait();

        assertEquals(2, (int) repository.getNumberOfReadPaywallArticles().blockingGet());
        assertTrue(repository.isArticleInThePaywalledArticles("a02").blockingGet());
        assertFalse(repository.isArticleInThePaywalledArticles("a03").blockingGet());
    }

    @Test
    public void deletingRowsThatAreNotStoredDeletesTheRestAndLeavesTheStoreWritable() throws InterruptedException {
        RealmDatabaseHelper database = new RealmDatabaseHelper();
        // Runs on an empty table, so there is no row to remove; the visit at the end shows the
        // store still takes writes.
        database.deleteOneSorted("added", RealmRecentlyVisited.class);
        database.saveToDatabase(new RealmReadArticles("a01", "2024-06-01"), RealmReadArticles.class);
        // Of a02 and a01 only a01 is stored, and it must still be deleted.
        repository.deleteReadArticles(new ArrayList<>(List.of("a02", "a01")));
        assertTrue(repository.getReadArticles().isEmpty());

        visit("a03");
        assertEquals(List.of("a03"), recent());
    }

    private List<String> recent() {
        return repository.getRecentlyVisitedArticles().stream().map(RealmRecentlyVisited::getId).collect(Collectors.toList());
    }
}
