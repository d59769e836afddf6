/*
 * Shows the user's saved articles in a RecyclerView and the recently visited ones in a bottom
 * sheet list, and leaves data loading and mode decisions to FavouritesPresenter. onCreate reads
 * the scroll state and chevron flag from the saved bundle, builds the presenter, finds the toolbar
 * views, and then hands the bundle to the presenter, which drives the screen through the
 * FavouritesView callbacks. Those callbacks depend on each other: setToolbar needs the views from
 * setViewsComponents, setFavouritesData needs the adapter from setFavouritesRecyclerView, and
 * setRecentData needs the adapter from setRecentlyVisitedBottomSheet. Edit mode lives in the
 * adapter's selectable flag and in the close button's visibility, while open alert dialogs are
 * tracked per DialogType until they are cancelled or the activity stops.
 */
package com.obrovia.morgenstern.favourites;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.favourites.recent_adapter.RecentlyVisitedAdapter;
import com.obrovia.morgenstern.favourites.saved_adapter.FavouritesAdapter;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.AlertMegaBuilder;
import com.obrovia.morgenstern.helpers.alerts.AlertsCancelListener;
import com.obrovia.morgenstern.helpers.alerts.DialogType;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.images.PicassoImageLoaderProvider;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.home_feed.decorators.ItemOffsetDecoration;
import com.obrovia.morgenstern.home_feed.decorators.LinesItemDecoration;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;
import com.obrovia.morgenstern.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to handle user's saved articles.
 * Saved articles may be deleted either one by one or by several in edit user mode.
 * User also can open a saved article or a recently visited article from this activity.
 */
public class FavouritesActivity extends BaseActivity implements FavouritesView, AlertsCancelListener {

    /**
     * Holds the selectable flag and the selected article ids, and stays null until
     * setFavouritesRecyclerView runs, so every method that reads it must run after that callback.
     */
    private FavouritesAdapter adapterFavourites;
    /**
     * Created in setRecentlyVisitedBottomSheet, which therefore has to run before setRecentData.
     */
    private RecentlyVisitedAdapter recentAdapter;

    private RecyclerView favouritesRecyclerView;

    /**
     * Below Lollipop this list's visibility acts as the open or closed state of the history panel,
     * and the click handler checks it.
     */
    private ListView recentlyVisitedListView;

    /**
     * The visibility of closeEditModeButton doubles as the edit-mode flag that onSaveInstanceState
     * writes out.
     */
    private ImageButton deleteButton, closeEditModeButton;
    private TextView toolbarTitle;
    private RelativeLayout recentlyTitlePanel;
    private ImageView bottomSheetChevron;
    /**
     * Created only for non-card styles, and later added or removed by
     * setFavouritesRecyclerViewDecorator depending on whether there are saved articles.
     */
    private DividerItemDecoration dividerItemDecoration;

    /**
     * Played on both the title panel and the list when the pre-Lollipop history list opens.
     */
    private Animation animUp;
    private View bottomSheet;

    /**
     * Null until setFavouritesRecyclerView parses it, and setFavouritesRecyclerViewDecorator reads
     * it afterwards.
     */
    private Constants.FeedStyle feedStyle;

    private FavouritesPresenter presenter;
    private AlertMegaBuilder alertMegaBuilder;
    /**
     * Keyed by DialogType, so at most one dialog per type is tracked, and showing a second dialog
     * of the same type replaces the earlier entry.
     */
    private HashMap<DialogType, AlertDialog> shownAlertDialogsHashMap;

    // Saves scroll state
    private Parcelable recyclerState;

    /**
     * This class only writes these keys. The bundle holding them is passed to
     * presenter.onFavouritesOpened, except IS_BOTTOM_CHEVRON_DOWN, which onCreate reads itself.
     */
    protected static final String
            // Instance state keys
            IS_EDIT_MODE = "isEditMode",
            IS_BOTTOM_CHEVRON_DOWN = "isBottomChevronDown",
            // Id of the article chosen for deletion by long click
            ID_FROM_LONG_CLICK_FOR_DELETE = "deleteLongClick",
            // Used to save selected articles
            IDS_FOR_DELETE = "idsForDeleteFromEditMode",
            // Used to prevent second deleteAlert pop-up
            IS_DELETE_SEVERAL_ALERT_SHOWN = "deleteSeveralAlertShown";

    // Whether the alert for deleting several articles was shown
    protected boolean deleteSeveralAlertShown = false;
    // To save chevron icon position
    protected boolean isBottomChevronDown = false;

    /**
     * Key for the LinearLayoutManager's saved scroll state.
     */
    private static final String RECYCLER_STATE_PARCELABLE = "rvstate";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        if (savedInstanceState != null) {
            // The scroll state is held here rather than applied now, because the list has no items
            // yet; setFavouritesData applies it after the adapter receives data.
            recyclerState = savedInstanceState.getParcelable(RECYCLER_STATE_PARCELABLE);
            isBottomChevronDown = savedInstanceState.getBoolean(IS_BOTTOM_CHEVRON_DOWN);
        }
        // The presenter gets an events collector backed by Realm, the current app data from shared
        // preferences, and a repository that combines the network helper, which uses the cache
        // directory, with a Realm database helper.
        presenter = new FavouritesPresenter(this,
                new EventsCollector(this, new CustomRepository(new RealmDatabaseHelper())),
                new SharedPreferencesHelper(this).getCurrentAppData(),
                new CustomRepository(new ObroViaRxJavaRetrofitHelper(FileUtils.getCacheDir(this)),
                        new RealmDatabaseHelper()));
        alertMegaBuilder = new AlertMegaBuilder(this);
        shownAlertDialogsHashMap = new HashMap<>();
        // Must run before the presenter is opened, because callbacks such as setToolbar use
        // deleteButton and closeEditModeButton.
        setViewsComponents();
        presenter.onFavouritesOpened(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving edit mode, selection and scroll state
        outState.putString(ID_FROM_LONG_CLICK_FOR_DELETE, presenter.getIdForDelete());
        // This relies on setFavouritesRecyclerView having already run, since adapterFavourites and
        // favouritesRecyclerView are created there.
        outState.putStringArrayList(IDS_FOR_DELETE, new ArrayList<>(adapterFavourites.getSelectedArticlesIds()));
        // Edit mode is read from the close button; isShown is true only if the view and all its
        // ancestors are visible and it is attached to a window.
        outState.putBoolean(IS_EDIT_MODE, closeEditModeButton.isShown());

        // Captures the current scroll position so that onCreate can pick it up again after the
        // activity is recreated.
        outState.putParcelable(RECYCLER_STATE_PARCELABLE, favouritesRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putBoolean(IS_DELETE_SEVERAL_ALERT_SHOWN, deleteSeveralAlertShown);
        outState.putBoolean(IS_BOTTOM_CHEVRON_DOWN, isBottomChevronDown);

        super.onSaveInstanceState(outState);
    }

    /* Setting main activity components */
    @Override
    public void setViewsComponents() {
        // Loaded once here, then reused each time the pre-Lollipop history list opens.
        animUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        // Edit or delete button
        deleteButton = findViewById(R.id.trash_can);
        // Close editing mode
        closeEditModeButton = findViewById(R.id.x);
        toolbarTitle = findViewById(R.id.toolbar_title);

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden element also gives up its layout space.
     */
    private void changeVisibility(View element, boolean show) {
        if (show) {
            element.setVisibility(View.VISIBLE);
        } else {
            element.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolbar(int statusBarColor, boolean hideDeleteButton) {
        // Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21, which is why older devices keep
            // their default status bar.
            getWindow().setStatusBarColor(statusBarColor);
        }
        Toolbar toolbar = findViewById(R.id.toolbar_favourites);

        ImageButton forward = findViewById(R.id.right_arrow);

        // Setting toolbar background color
        toolbar.setBackgroundColor(statusBarColor);

        // The presenter decides whether the edit/delete button starts out hidden.
        changeVisibility(deleteButton, !hideDeleteButton);

        // One button serves both actions. The presenter receives the current selectable flag and
        // the selection, and from these it decides whether to enter edit mode or to delete.
        deleteButton.setOnClickListener(v -> presenter.changeActivityMode(
                adapterFavourites.isSelectable(),
                adapterFavourites.getSelectedArticlesIds()));

        // Leaves edit mode without deleting anything.
        closeEditModeButton.setOnClickListener(v -> returnToNormalMode());

        // The forward arrow closes the screen the same way the back button does.
        forward.setOnClickListener(v -> closeSaved());
    }


    // Setting toolbar title with the number of saved articles
    public void setToolbarTitleText(int favouritesArticlesSize) {
        // The count is passed as the single format argument of the saved string resource.
        toolbarTitle.setText(String.format(getString(R.string.saved), favouritesArticlesSize));
    }

    // Building history bottom sheet
    @Override
    public void setRecentlyVisitedBottomSheet(boolean isRecentArticlesEmpty, int statusBarColor) {
        // The panel's background takes the same status bar colour as the toolbar.
        recentlyTitlePanel = findViewById(R.id.hidden_list);
        // Setting panel background color
        recentlyTitlePanel.setBackgroundColor(statusBarColor);
        bottomSheet = findViewById(R.id.bottom_sheet);
        changeVisibility(bottomSheet, true);
        bottomSheetChevron = findViewById(R.id.snap);

        recentlyVisitedListView = findViewById(R.id.listview_three_recent);

        // The activity is passed both as the context and as the second argument, and the status
        // bar colour is passed to the adapter as well.
        recentAdapter = new RecentlyVisitedAdapter(this, this, statusBarColor);

        recentlyVisitedListView.setAdapter(recentAdapter);
        // BottomSheetBehavior is used only from Lollipop; older devices toggle the list's
        // visibility directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setBottomSheetBehaviorUnderSDK21();
        } else {
            setBottomSheetBehaviorAboveSDK21(isRecentArticlesEmpty);
        }
    }

    private void setBottomSheetBehaviorAboveSDK21(boolean isRecentArticlesEmpty) {
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
        // CoordinatorLayout child with that behaviour, so the layout must provide it.
        final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging and expanded both show the down chevron and collapsed shows the up
                // chevron. With no recent articles, changeBottomChevron always shows down.
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        changeBottomChevron(false, !isRecentArticlesEmpty);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        changeBottomChevron(false, !isRecentArticlesEmpty);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        changeBottomChevron(true, !isRecentArticlesEmpty);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // The sheet is never left hidden
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Restoring chevron state
        if (isBottomChevronDown) {
            // changeBottomChevron(false, …) gives the down icon and sets isBottomChevronDown
            // whether or not there are recent articles.
            changeBottomChevron(false, !isRecentArticlesEmpty);
        }

        // Panel click toggles the bottom sheet
        recentlyTitlePanel.setOnClickListener(view -> {
            // Only the collapsed and expanded states are toggled, so a click during dragging or
            // settling does nothing.
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    /**
     * The fallback for API levels below 21, where the panel click shows or hides the list instead
     * of moving a sheet.
     */
    private void setBottomSheetBehaviorUnderSDK21() {
        recentlyTitlePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing while the presenter reports no recent articles, so the list
                // stays in whatever state it was in.
                if (!presenter.areRecentlyVisitedEmpty() && recentlyVisitedListView.getVisibility() == View.GONE) {
                    openRecentlyVisitedListUnderSDK21();

                } else if (!presenter.areRecentlyVisitedEmpty() && recentlyVisitedListView.getVisibility() == View.VISIBLE) {
                    hideRecentlyVisitedList();
                }
            }

            // Mirrors openRecentlyVisitedListUnderSDK21: it clears the flag, hides the list and
            // shows the up chevron.
            private void hideRecentlyVisitedList() {
                isBottomChevronDown = false;
                recentlyVisitedListView.setVisibility(View.GONE);
                bottomSheetChevron.setImageResource(R.drawable.ic_keyboard_arrow_up_24dp);
            }
        });
        // Reopens the list if it was open before the activity was recreated.
        if (isBottomChevronDown) {
            openRecentlyVisitedListUnderSDK21();
        }
    }

    private void openRecentlyVisitedListUnderSDK21() {
        // The flag is set here so that onSaveInstanceState keeps the list open across recreation.
        isBottomChevronDown = true;
        recentlyVisitedListView.setVisibility(View.VISIBLE);
        recentlyTitlePanel.startAnimation(animUp);
        recentlyVisitedListView.startAnimation(animUp);
        bottomSheetChevron.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
    }

    // Bottom sheet chevron logic
    private void changeBottomChevron(boolean collapsed, boolean hasRecentArticles) {
        // Trace: with articles and collapsed, the result is up and false. With articles and not
        // collapsed, it is down and true. With no articles, it is always down and true.
        if (hasRecentArticles) {
            if (collapsed) {
                isBottomChevronDown = false;
                bottomSheetChevron.setImageResource(R.drawable.ic_keyboard_arrow_up_24dp);
            } else {
                isBottomChevronDown = true;
                bottomSheetChevron.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
            }
        } else {
            isBottomChevronDown = true;
            bottomSheetChevron.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
        }
    }

    /* Setting decorations, layout manager and adapter of the saved articles list */
    @Override
    public void setFavouritesRecyclerView(String feedStyle, String theme, int color, boolean areDatesDisabled) {
        // Also creates the adapter that many other callbacks depend on, so it must run before
        // setFavouritesData, openFavouritedArticle and onSaveInstanceState.
        favouritesRecyclerView = findViewById(R.id.saved_recyclerview);
        this.feedStyle = Constants.FeedStyle.byBackendName(feedStyle);

        //Decorations section
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.eight);
        // The offset decoration is always added first. The decoration count that
        // setFavouritesRecyclerViewDecorator tests depends on this order: offset, then the
        // divider, then the lines for ONLY_TITLE.
        favouritesRecyclerView.addItemDecoration(itemOffsetDecoration);

        if (this.feedStyle.isCard()) {
            // Card styles get a background colour and never a divider.
            favouritesRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.back_main_cards));
        } else {
            //Setting line between items
            dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            favouritesRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        if (this.feedStyle == Constants.FeedStyle.ONLY_TITLE) {
            LinesItemDecoration linesItemDecoration = new LinesItemDecoration(this, 1, 0);
            favouritesRecyclerView.addItemDecoration(linesItemDecoration);
        }

        // Reversed layout stacked from the end
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // With reverse layout the adapter's last item sits at the top and item 0 at the bottom;
        // stack-from-end anchors the content at the top of the reversed list.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        favouritesRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the raw feed style string, not the parsed enum value.
        adapterFavourites = new FavouritesAdapter(this, feedStyle, Theme.getTheme(theme),
                this, new PicassoImageLoaderProvider(), areDatesDisabled);
        favouritesRecyclerView.setAdapter(adapterFavourites);
    }

    @Override
    public void openFavouritedArticle(String id, int position) {
        // Tapping an item while selecting leaves edit mode before the article opens.
        if (adapterFavourites.isSelectable()) {
            // If click happened while user in edit mode - return to normal mode
            returnToNormalMode();
        }
        // A saved article passes the tapped item's position, while a recent one passes 0.
        openActivity(id, BottomType.SAVED, position);
    }

    @Override
    public void openRecentArticle(String id) {
        if (adapterFavourites.isSelectable()) {
            returnToNormalMode();
        }
        // Recent articles always pass position 0.
        openActivity(id, BottomType.RECENT, 0);
    }

    /*
     * Sets saved articles, toolbar title, restores scroll state and updates
     * the divider decoration and the edit/delete button
     */
    @Override
    public void setFavouritesData(ArrayList<RealmArticle> data, int counter, boolean favouriteNotEmpty) {
        setToolbarTitleText(counter);
        // Data is set before the scroll state is restored, so the positions the state refers to
        // already exist.
        adapterFavourites.setData(data);
        if (recyclerState != null) {
            favouritesRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
            // Cleared so that the saved position is applied only on the first load after
            // recreation, and not again on later refreshes from onRestart.
            recyclerState = null;
        }

        // Decoration and button visibility are recomputed on every load because the list may have
        // become empty or non-empty.
        setFavouritesRecyclerViewDecorator(favouriteNotEmpty);
        setEditDeleteButtonVisibility(data);
    }

    private void setFavouritesRecyclerViewDecorator(boolean favouriteNotEmpty) {
        if (feedStyle.isNotCard()) {
            // The divider is added back only when just the other decorations are present (the
            // offset, and the lines for ONLY_TITLE), and removed only when it is there too. This
            // keeps it from being added twice or removed when it is absent.
            int withoutDivider = feedStyle == Constants.FeedStyle.ONLY_TITLE ? 2 : 1;
            // Example for a non-card style other than ONLY_TITLE: there are 2 decorations, offset
            // and divider, after setup. Empty data finds 2 equal to 1 plus 1 and removes the
            // divider, and later non-empty data finds 1 and adds it back.
            if (favouriteNotEmpty && favouritesRecyclerView.getItemDecorationCount() == withoutDivider) {
                favouritesRecyclerView.addItemDecoration(dividerItemDecoration);
            } else if (!favouriteNotEmpty && favouritesRecyclerView.getItemDecorationCount() == withoutDivider + 1) {
                favouritesRecyclerView.removeItemDecoration(dividerItemDecoration);
            }
        }
    }

    private void setEditDeleteButtonVisibility(ArrayList<RealmArticle> data) {
        // A null list and an empty list both hide the button.
        if (data == null || data.size() == 0) {
            changeVisibility(deleteButton, false);
        } else {
            changeVisibility(deleteButton, true);
        }
    }

    /*
     * Sets recently visited articles of the bottom sheet list.
     */
    @Override
    public void setRecentData(ArrayList<RealmRecentlyVisited> recentData) {
        recentAdapter.setData(recentData);
        // invalidate only forces a redraw; the adapter's setData is what changes the rows.
        recentlyVisitedListView.invalidate();
    }

    @Override
    public void showDeleteSeveralAlert(AlertBundle alertBundle) {
        // The flag is set before the dialog appears, so that it is saved if the activity is
        // recreated while the alert is open.
        deleteSeveralAlertShown = true;
        showDeleteAlert(alertBundle);
    }

    @Override
    public void setSelectedCheckboxes(ArrayList<String> selectedArticlesIds) {
        // Restores the checkbox selection that the presenter recovered from the saved bundle.
        adapterFavourites.setSelectedArticlesIds(selectedArticlesIds);
    }

    @Override
    public void setDeleteSeveralAlertShownBoolean(boolean deleteSeveralAlertShown) {
        this.deleteSeveralAlertShown = deleteSeveralAlertShown;
    }

    /*
     * Custom deletion dialog
     */
    @Override
    public void showDeleteAlert(String dialogId) {
        // The presenter builds the alert contents from the dialog id.
        showDeleteAlert(presenter.getDeleteAlertBundle(dialogId));
    }

    @Override
    public void showDeleteAlert(AlertBundle alertBundle) {
        // Registering the activity as the cancel listener lets onDialogCancel drop this dialog
        // from the map.
        alertBundle.setAlertsCancelListener(this);
        AlertDialog mAlertDialog = alertMegaBuilder.getCustomAlertDialog(alertBundle);
        // Tracked before showing, so that onStop can dismiss it even if the user never cancels it.
        shownAlertDialogsHashMap.put(alertBundle.getDialogType(), mAlertDialog);
        mAlertDialog.show();
        // Called after show(), because an AlertDialog creates its content views only once it has
        // been shown.
        alertMegaBuilder.customizeAlertDialog(alertBundle, mAlertDialog);
    }

    /**
     * Remove this alert dialog from list.
     */
    @Override
    public void onDialogCancel(DialogType dialogType) {
        // The explicit iterator lets the entry be removed during the loop without a
        // ConcurrentModificationException. Since keys are unique, at most one entry is removed.
        for (Iterator<Map.Entry<DialogType, AlertDialog>> it = shownAlertDialogsHashMap.entrySet().iterator(); it.hasNext(); )
            if (it.next().getKey().equals(dialogType)) {
                it.remove();
            }
    }

    @Override
    public void returnToNormalMode() {
        // Turning off the adapter's selectable state is what makes the next delete-button click
        // enter edit mode again.
        adapterFavourites.changeSelectableState(false);
        deleteButton.setImageResource(R.drawable.ic_mode_edit_24dp);
        deleteButton.setContentDescription(getResources().getString(R.string.content_edit_button));
        closeEditModeButton.setVisibility(View.GONE);
    }

    @Override
    public void returnToNormalModeFromEditMode(ArrayList<RealmArticle> newData, int counter, boolean favouriteNotEmpty) {
        // The new data is applied first, so the title count, decorations and list are current
        // before the mode switches back.
        setFavouritesData(newData, counter, favouriteNotEmpty);
        // After a deletion the button stays hidden if no saved articles remain.
        changeVisibility(deleteButton, favouriteNotEmpty);
        deleteButton.setContentDescription(getResources().getString(R.string.content_delete));
        returnToNormalMode();
    }

    @Override
    public void startEditMode() {
        // Once the adapter is selectable, the next delete-button click hands the selection to the
        // presenter for deletion.
        adapterFavourites.changeSelectableState(true);
        deleteButton.setImageResource(R.drawable.ic_delete_24dp);
        closeEditModeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openActivity(String id, int bottomType, int position) {
        // The bottom type tells the article screen whether the article came from the saved list or
        // from recent history.
        SingleArticleActivity.startFromMainOrFavourite(this, id, bottomType, position);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads articles whenever the activity comes back after being stopped, for example on
        // returning from a single article.
        presenter.setArticles();
    }

    @Override
    public void onBackPressed() {
        // Records the close event through the presenter and finishes with the slide transition
        // before the default back handling runs.
        closeSaved();
        super.onBackPressed();
    }

    private void closeSaved() {
        presenter.closeFavoritesEvent();
        finishActivity();
    }

    @Override
    protected void onStop() {
        // Every tracked dialog is dismissed so that no dialog window outlives the stopped
        // activity. The map entries themselves are not cleared here.
        if (shownAlertDialogsHashMap != null && !shownAlertDialogsHashMap.isEmpty()) {
            for (AlertDialog dialog : shownAlertDialogsHashMap.values()) {
                dialog.dismiss();
            }
        }
        super.onStop();
    }

    @Override
    public void finishActivity() {
        finish();
        // Runs after finish() so that the slide animation applies to this activity's exit.
        newActivitySlidesFromRight();
    }

    @Override
    public Context getPresenterContext() {
        // The presenter receives the activity itself as its Context.
        return this;
    }
}
