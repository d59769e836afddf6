/*
 * Drives the favourites screen. It reads saved and recently visited articles from the repository,
 * pushes them and display settings to the view, and reports open, close and delete events to the
 * events collector. onFavouritesOpened builds the screen. When a saved-state bundle is given, it
 * also restores edit mode, checkbox selection or a pending delete dialog, and records no opening
 * event. Delete dialogs are built as alert bundles whose listeners call back into the single or
 * batch delete path, which removes from the repository, records an event and refreshes the view
 * with the remaining saved articles.
 */
package com.obrovia.morgenstern.favourites;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.AlertsAbstractListener;
import com.obrovia.morgenstern.helpers.alerts.DialogType;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.utils.VisualUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

public class FavouritesPresenter {
    private FavouritesView favouritesView;
    private EventsCollector eventsCollector;
    private AppData appData;
    private RepositoryInterface repositoryInterface;
    /**
     * Id whose single-delete dialog was last built by getDeleteAlertBundle; reset to null at the
     * start of every deletion and read through getIdForDelete.
     */
    private String idForDelete;

    public FavouritesPresenter(FavouritesView favouritesView, EventsCollector eventsCollector, AppData appData,
                               RepositoryInterface repositoryInterface) {
        this.favouritesView = favouritesView;
        this.eventsCollector = eventsCollector;
        this.appData = appData;
        this.repositoryInterface = repositoryInterface;
    }

    public String getIdForDelete() {
        return idForDelete;
    }

    /**
     * A null bundle means a fresh open, so the opening event is recorded only then and not again
     * when state is restored.
     */
    public void onFavouritesOpened(Bundle bundle) {
        if (bundle == null) {
            favouritesOpened();
        }
        setFavouritesBasics();

        if (bundle != null) {
            //Appropriate dialog for restoring state in edit mode
            if (bundle.getBoolean(FavouritesActivity.IS_EDIT_MODE)) {
                // Passing false re-enters edit mode when saved articles exist; with none, both
                // branches in changeActivityMode do nothing, so the null id list is never read.
                changeActivityMode(false, null);
                ArrayList<String> idsForDelete = bundle.getStringArrayList(FavouritesActivity.IDS_FOR_DELETE);
                if (idsForDelete != null && idsForDelete.size() > 0) {
                    favouritesView.setSelectedCheckboxes(idsForDelete);
                    // The several-delete dialog is shown again only when it was flagged as shown
                    // and at least one id was saved.
                    if (bundle.getBoolean(FavouritesActivity.IS_DELETE_SEVERAL_ALERT_SHOWN)) {
                        favouritesView.showDeleteSeveralAlert(getSeveralDeleteAlertBundle(idsForDelete.size(), idsForDelete));
                    }
                }
            } else if(bundle.getString(FavouritesActivity.ID_FROM_LONG_CLICK_FOR_DELETE)!= null) { //Appropriate dialog for long click
                favouritesView.showDeleteAlert(getDeleteAlertBundle(bundle.getString(FavouritesActivity.ID_FROM_LONG_CLICK_FOR_DELETE)));
            }
        }
    }

    public void favouritesOpened() {
        eventsCollector.favouritesOpened();
    }

    /**
     * The normal color is resolved once and shared by toolbar, bottom sheet and list; setArticles
     * runs last so data arrives after the list is configured.
     */
    public void setFavouritesBasics() {
        int normalColor = getNormalColor();

        //Toolbar
        favouritesView.setToolbar(normalColor, areSavedArticlesEmpty());

        //Recent visited bottom sheet
        favouritesView.setRecentlyVisitedBottomSheet(areRecentlyVisitedEmpty(), normalColor);

        //Saved articles RecyclerView
        favouritesView.setFavouritesRecyclerView(appData.getFeedStyle(),appData.getTheme(),normalColor,
                FeaturesHelper.areDatesDisabled(appData));
        setArticles();

    }

    public RealmResults getSavedArticles() {
        return repositoryInterface.getSavedArticles();
    }

    public ArrayList<RealmRecentlyVisited> getRecentlyVisitedArticles() {
        return repositoryInterface.getRecentlyVisitedArticles();
    }

    public int getNormalColor() {
        return VisualUtils.getColor("normal", favouritesView.getPresenterContext());
    }

    /**
     * Cases: false with saved articles starts edit mode; true with ids shows the batch dialog;
     * true with an empty list returns to normal mode; false with no saved articles does nothing.
     * When true, idsForDelete must not be null.
     */
    public void changeActivityMode(boolean isInEditMode, ArrayList<String> idsForDelete) {
        if (!isInEditMode && !areSavedArticlesEmpty()) {
            //Edit mode started
            favouritesView.startEditMode();
        } else { //Edit mode confirmed
            if (isInEditMode) {
                if (!idsForDelete.isEmpty()) {
                    //Several articles for delete
                    favouritesView.showDeleteSeveralAlert(getSeveralDeleteAlertBundle(idsForDelete.size(), idsForDelete));
                } else { //No articles for delete
                    favouritesView.returnToNormalMode();
                }
            }
        }
    }

    public void closeFavoritesEvent() {
        eventsCollector.favouritesClosed();
    }

    public boolean areRecentlyVisitedEmpty() {
        // Queries the repository twice, once for the null check and once for the size.
        return !(getRecentlyVisitedArticles() != null && getRecentlyVisitedArticles().size() > 0);
    }

    public boolean areRecentlyVisitedEmpty(ArrayList<RealmRecentlyVisited> recentlyVisitedArticles) {
        return !(recentlyVisitedArticles != null && recentlyVisitedArticles.size() > 0);
    }

    public boolean areSavedArticlesEmpty() {
        return !(getSavedArticles() != null && getSavedArticles().size() > 0);
    }
    public boolean areSavedArticlesEmpty(ArrayList<RealmArticle> realmArticles) {
        return !(realmArticles != null && realmArticles.size() > 0);
    }

    public void deleteArticle(String id) {
       deleteArticle(id, false, false);
    }

    public void deleteArticles(ArrayList<String> idsForDelete) {
        // Each id is deleted on its own, and only the last pass is flagged so the view leaves edit
        // mode once; for three ids only i == 2 passes true. An empty list deletes nothing and
        // changes no mode.
        for (int i = 0; i < idsForDelete.size(); i++) {
            deleteArticle(idsForDelete.get(i), true, i == idsForDelete.size() - 1);
        }
    }

    /**
     * In batch mode, earlier items skip the view update; the single path refreshes the list
     * directly.
     */
    private void deleteArticle(String id, boolean severalDelete, boolean isLastItem) {
        idForDelete = null;
        repositoryInterface.deleteSavedArticle(id);

        //Delete event
        eventsCollector.favouritesDeleted();

        // Saved articles are re-read after the delete so the count and enabled flag reflect what
        // remains: a null list gives count 0 and a disabled view.
        ArrayList<RealmArticle> realmArticles = getSavedArticlesWithCopy();

        if (severalDelete) {
            if (isLastItem) {
                favouritesView.returnToNormalModeFromEditMode(realmArticles, realmArticles != null ? realmArticles.size() : 0,
                      realmArticles != null && realmArticles.size() > 0);
            }
        } else {
            favouritesView.setFavouritesData(realmArticles, realmArticles != null ? realmArticles.size() : 0,
                    realmArticles != null && realmArticles.size() > 0);
        }
    }

    public void setArticles() {
        ArrayList<RealmArticle> realmArticles = getSavedArticlesWithCopy();
        favouritesView.setFavouritesData(realmArticles, realmArticles != null ? realmArticles.size() : 0,
                realmArticles != null && realmArticles.size() > 0);
        favouritesView.setRecentData(getRecentlyVisitedArticles());
    }

    //Alerts
    public AlertBundle getSeveralDeleteAlertBundle(int count, final ArrayList<String> idsForDelete) {
        AlertBundle bundle = new AlertBundle();
        // count both picks the plural form and fills the message's number argument.
        bundle.setMessage(favouritesView.getPresenterContext().getResources().getQuantityString(R.plurals.dialog2, count, count));
        bundle.setPositiveTitle(R.string.delete);
        bundle.setNegativeTitle(R.string.cancel);

        bundle.setDialogType(DialogType.DELETE_SEVERAL);
        bundle.setAlertsAbstractListener(new AlertsAbstractListener() {

            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                // Both buttons clear the view's shown flag so a later restore does not reopen the
                // dialog.
                deleteArticles(idsForDelete);
                dialog.cancel();
                favouritesView.setDeleteSeveralAlertShownBoolean(false);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.cancel();
                favouritesView.setDeleteSeveralAlertShownBoolean(false);
            }
        });
        return bundle;
    }

    public AlertBundle getDeleteAlertBundle(final String id) {
        // Records the id as a side effect, so building the bundle marks that article as pending
        // delete.
        idForDelete = id;
        AlertBundle bundle = new AlertBundle();
        bundle.setMessage(favouritesView.getPresenterContext().getString(R.string.dialog));
        bundle.setPositiveTitle(R.string.delete);
        bundle.setNegativeTitle(R.string.cancel);

        bundle.setDialogType(DialogType.DELETE);
        bundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                deleteArticle(id);
                dialog.cancel();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        return bundle;
    }

    private ArrayList<RealmArticle> getSavedArticlesWithCopy() {
        return repositoryInterface.getSavedArticlesWithCopy();
    }
}
