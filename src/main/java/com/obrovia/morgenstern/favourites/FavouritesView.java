/*
 * Contract the favourites screen fulfils for FavouritesPresenter: setup calls for toolbar, bottom
 * sheet and list, data pushes, delete dialogs and edit-mode switches. It extends both adapter
 * listener interfaces, so the same object receives item taps and long presses from both lists.
 */
package com.obrovia.morgenstern.favourites;

import android.content.Context;

import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.favourites.recent_adapter.RecentAdapterListener;
import com.obrovia.morgenstern.favourites.saved_adapter.FavouritesAdapterListener;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;

import java.util.ArrayList;

public interface FavouritesView extends FavouritesAdapterListener, RecentAdapterListener {
    void setViewsComponents();
    void setToolbar(int color, boolean isFavouritesArticlesEmpty);
    void setRecentlyVisitedBottomSheet(boolean isEmpty, int color);
    void setFavouritesRecyclerView(String feedStyle, String theme, int color, boolean disableDates);

    /**
     * The presenter passes count 0 when the list is null, and isViewEnabled is true only when at
     * least one article exists.
     */
    void setFavouritesData(ArrayList<RealmArticle> articles, int favouritesArticlesCount, boolean isViewEnabled);
    void setRecentData(ArrayList<RealmRecentlyVisited> recentItems);
    void setDeleteSeveralAlertShownBoolean(boolean val);
    void showDeleteAlert(AlertBundle alertBundle);

    void showDeleteSeveralAlert(AlertBundle alertBundle);
    void setSelectedCheckboxes(ArrayList<String> selectedCheckboxes);
    void startEditMode();
    void finishActivity();
    /**
     * Used by the presenter to resolve colors, strings and plural resources.
     */
    Context getPresenterContext();

    void returnToNormalMode();

    void openActivity(String articleId, int bottomType, int position);

    /**
     * Receives the same count and enabled values as setFavouritesData, once after a batch delete
     * finishes.
     */
    void returnToNormalModeFromEditMode(ArrayList<RealmArticle> articles, int favouritesArticlesCount, boolean isViewEnabled);
}
