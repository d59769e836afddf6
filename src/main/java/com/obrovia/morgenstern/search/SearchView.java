/*
 * Contract the presenter uses to drive the search screen: styling, the progress indicator,
 * results, the error and reset states, and navigation to links, to articles or out of the screen.
 */
package com.obrovia.morgenstern.search;

import androidx.annotation.ColorInt;

import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchableItem;

import java.util.List;

public interface SearchView {
    void setMainColor(@ColorInt int color);

    void setSearchResultsStyle(StyleBundle bundle);

    void setSearchResults(List<SearchableItem> searchableItems);

    void showProgress();

    void hideProgress();

    void showError();

    void resetSearch();

    void openSearch();

    void openLink(String link);

    void openArticle(String hostedId);

    void finish();
}
