/*
 * Coordinates a search session. init records the opening, styles the view from the stored app
 * data, and then either reruns a restored query or focuses the empty field. onSearchAction runs
 * the repository request on an IO thread and delivers the result on the main thread. Only one
 * Disposable is held, so a new search, an item selection or destroy cancels the request in flight.
 * The last result list is cached so that resume can redisplay it and selection can mark an article
 * as read.
 */
package com.obrovia.morgenstern.search;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.search.model.view.SearchMoreModel;
import com.obrovia.morgenstern.search.model.view.SearchableItem;
import com.obrovia.morgenstern.utils.Styler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenter {
    private SearchView searchView;
    private SearchRepository searchRepository;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private Styler styler;
    private EventsCollector eventsCollector;

    private Disposable searchDisposable;
    /**
     * This is null while a request is pending and is replaced on each successful result, including
     * a result whose status is not ok.
     */
    private List<SearchableItem> cachedSearchableItems;
    /**
     * The category is kept here so the activity can save it across recreation and every search is
     * scoped to it.
     */
    private String categoryId = null;

    public SearchPresenter(SearchView searchView, SearchRepository searchRepository, SharedPreferencesHelper sharedPreferencesHelper, Styler styler, EventsCollector eventsCollector) {
        this.searchView = searchView;
        this.searchRepository = searchRepository;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.styler = styler;
        this.eventsCollector = eventsCollector;
    }

    public void init(@Nullable String queryTxt, @Nullable String categoryId) {
        eventsCollector.searchOpened();
        AppData appData = sharedPreferencesHelper.getCurrentAppData();

        StyleBundle bundle = styler.buildStyleBundle(appData);
        searchView.setMainColor(bundle.getColorMain());
        searchView.setSearchResultsStyle(bundle);
        this.categoryId = categoryId;

        // A non-null restored query reruns the search; a fresh start only focuses the field.
        if (queryTxt != null) {
            onSearchAction(queryTxt);
        } else {
            searchView.openSearch();
        }
    }

    void destroy() {
        cancelSearch();
    }

    void resume() {
        // Only a non-empty cache is pushed. A successful search always caches at least one item,
        // because the repository adds an empty marker when nothing matched.
        if (cachedSearchableItems != null && !cachedSearchableItems.isEmpty()) {
            searchView.setSearchResults(cachedSearchableItems);
        }
    }

    private void cancelSearch() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    void onCloseAction() {
        eventsCollector.searchClosed();
        searchView.finish();
    }

    void onSearchAction(@Nullable String searchTerm) {
        // Null or blank terms such as "   " are ignored entirely, and the previous results stay on
        // screen.
        if (searchTerm != null && !searchTerm.trim().isEmpty()) {
            // The prior request is disposed first so that a slower, older response cannot
            // overwrite newer results.
            cancelSearch();

            searchDisposable = searchRepository.searchFor(searchTerm, categoryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        cachedSearchableItems = null;
                        searchView.showProgress();
                        searchView.resetSearch();
                    })
                    .doAfterTerminate(() -> searchView.hideProgress())
                    .subscribe(result -> {
                        // A response whose status does not pass isOk is still displayed; it is
                        // only logged.
                        if (result.isOk()) {
                            eventsCollector.searchResultsShown();
                        } else {
                            Crashlytics.log("Search 200 error: " + result.getStatus());
                        }
                        cachedSearchableItems = result.getItems();
                        searchView.setSearchResults(result.getItems());
                    }, e -> {
                        Crashlytics.logException(e);
                        searchView.showError();
                    });
        }
    }

    /**
     * A SearchMoreModel opens its URL. Any other item is cast to SearchItemModel: external items
     * open their link, hosted items are flagged and opened as articles, and items that are neither
     * do nothing.
     */
    void onSearchItemSelected(SearchableItem searchableItem) {
        cancelSearch();

        if (searchableItem instanceof SearchMoreModel) {
            searchView.openLink(((SearchMoreModel) searchableItem).getUrl());
        } else {
            SearchItemModel searchItemModel = (SearchItemModel) searchableItem;

            if (searchItemModel.isExternal()) {
                searchView.openLink(searchItemModel.getLink());
            } else if (searchItemModel.isHosted()) {
                String articleId = markArticleAsRead(searchItemModel);
                searchView.openArticle(articleId);
            }
        }
    }

    /**
     * This scans the cached list and flags the selected model as read when any cached item's ID
     * equals its hosted ID, then returns that ID for navigation.
     */
    private String markArticleAsRead(SearchItemModel searchItemModel) {
        String articleId = searchItemModel.getHostedId();

        for (SearchableItem itm : cachedSearchableItems) {
            if (itm.getId().equals(articleId)) {
                searchItemModel.setRead(true);
            }
        }
        return articleId;
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }
}
