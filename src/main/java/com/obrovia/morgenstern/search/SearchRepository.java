/*
 * Turns the search API response into view items. It fetches the results online, then pairs them
 * with the stored read-article IDs so hosted items can be flagged as read. Finally it wraps the
 * list and the response status in a SearchResult that the presenter checks.
 */
package com.obrovia.morgenstern.search;

import androidx.annotation.NonNull;

import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.search.model.api.SearchItem;
import com.obrovia.morgenstern.search.model.api.SearchResponse;
import com.obrovia.morgenstern.search.model.view.EmptyItemModel;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.search.model.view.SearchMoreModel;
import com.obrovia.morgenstern.search.model.view.SearchableItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class SearchRepository {
    private ObroViaRxJavaRetrofitHelper onlineSource;
    private CustomRepository repo;

    public SearchRepository(ObroViaRxJavaRetrofitHelper onlineSource, CustomRepository repo) {
        this.onlineSource = onlineSource;
        this.repo = repo;
    }

    /**
     * @return Single that requests articles matching searchTerm and emits them, marked as read where applicable.
     */
    public Single<SearchResult> searchFor(String searchTerm, String categoryId) {
        // flatMap with a result selector combines the response with each emission of read IDs, and
        // firstOrError keeps only the first combination as a Single. If the read-ID source
        // completes without emitting, the Single fails.
        return onlineSource.getSearchedArticles(searchTerm, categoryId)
                .toObservable()
                .flatMap(searchResponse -> repo.getReadArticlesId().toObservable(), (searchResponse, articleIds) -> mapToSearchResult(searchResponse, articleIds))
                .firstOrError();
    }

    @NonNull
    private SearchResult mapToSearchResult(SearchResponse response, List<String> readArticleIds) {
        List<SearchableItem> searchableItems = new ArrayList<>();
        // A null or empty result set becomes a single EmptyItemModel, so the list is never empty.
        // The search-more link is always appended last: 3 results plus a URL give 4 items, and 0
        // results plus a URL give the empty marker followed by the link.
        if (response.getResults() == null || response.getResults().isEmpty()) {
            searchableItems.add(new EmptyItemModel());
        } else {
            for (SearchItem item : response.getResults()) {
                boolean readArticle = false;
                // Only items with a hosted ID can be marked read; external items stay unread.
                if (item.getHostedId() != null) {
                    readArticle = readArticleIds.contains(item.getHostedId());
                }
                searchableItems.add(new SearchItemModel(item, readArticle));
            }
        }

        if (response.getSearchUrl() != null) {
            searchableItems.add(new SearchMoreModel(response.getSearchUrl()));
        }

        if (response.getStatus() != null) {
            response.getStatus().contains("ok");
        }

        return new SearchResult(searchableItems, response.getStatus());
    }

    class SearchResult {
        private List<SearchableItem> items;
        private String status = "";

        public SearchResult(List<SearchableItem> items, String status) {
            this.items = items;
            this.status = status;
        }

        public List<SearchableItem> getItems() {
            return items;
        }

        /**
         * This is a substring test, so any status containing "ok" passes. A null status reads as
         * "UNKNOWN" and therefore fails.
         */
        public boolean isOk() {
            return getStatus() != null && getStatus().contains("ok");
        }

        public String getStatus() {
            return status == null ? "UNKNOWN" : status;
        }
    }
}
