/*
 * Home-feed screen that acts as the view half of a presenter pair. onCreate wires a MainPresenter
 * with its repositories, preferences and event collector and passes it the saved bundle; the
 * presenter then calls back into this view to build the toolbar, banner, notice, category picker
 * and article list. Articles reach a RecyclerView through ArticlesMainAdapter, and scrolling near
 * the end asks the presenter for the next page. The shared loading flag blocks a second refresh or
 * page request until setArticles clears it. Open dialogs are tracked by DialogType so onStop can
 * dismiss them and onSaveInstanceState can record their types.
 */
package com.obrovia.morgenstern.home_feed.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.events.EventsCollectorService;
import com.obrovia.morgenstern.favourites.FavouritesActivity;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.AlertMegaBuilder;
import com.obrovia.morgenstern.helpers.alerts.AlertsCancelListener;
import com.obrovia.morgenstern.helpers.alerts.DialogType;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.api.UserRegistrationHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.helpers.images.PicassoImageLoaderProvider;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.home_feed.MainView;
import com.obrovia.morgenstern.home_feed.adapter.ArticlesAdapterListener;
import com.obrovia.morgenstern.home_feed.adapter.ArticlesMainAdapter;
import com.obrovia.morgenstern.home_feed.decorators.ItemOffsetDecoration;
import com.obrovia.morgenstern.home_feed.decorators.LinesItemDecoration;
import com.obrovia.morgenstern.home_feed.presenter.DefaultMainPresenter;
import com.obrovia.morgenstern.home_feed.presenter.MainPresenter;
import com.obrovia.morgenstern.info_section.InfoActivity;
import com.obrovia.morgenstern.search.SearchActivity;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;
import com.obrovia.morgenstern.subscriptions.SubscriptionsActivity;
import com.obrovia.morgenstern.utils.FileUtils;
import com.obrovia.morgenstern.utils.ImageUtils;
import com.obrovia.morgenstern.utils.NetworkUtils;
import com.obrovia.morgenstern.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the presenter's MainView, as the adapter's click listener and as the cancel listener
 * handed to every dialog bundle that showDialog shows.
 */
public class DefaultMainActivity extends BaseActivity implements MainView, ArticlesAdapterListener, AlertsCancelListener {

    //region fields

    protected static final String RECYCLER_STATE_PARCELABLE = "rvstate";
    public static final String TOTAL_NUMBER = "totalNumber";
    public static final String ARTICLES_LIST = "articlesList";
    /**
     * Keys under which onSaveInstanceState stores the presenter's current category type, id and
     * list position.
     */
    public static final String CURRENT_CATEGORY_ID = "currentCategoryId";
    public static final String CURRENT_CATEGORY_TYPE = "currentCategoryType";
    public static final String CURRENT_CATEGORY_LIST_POSITION = "currentCategoryPos";
    /**
     * Key for the DialogType keys of the tracked dialogs, written as an ArrayList through
     * putSerializable.
     */
    public static final String SHOWN_DIALOG_TYPES = "shownAlertBundles";

    /**
     * Built as a MainPresenter in onCreate; almost every user action and lifecycle step is
     * forwarded to it.
     */
    private DefaultMainPresenter presenter;
    /**
     * The grid manager is attached while the list has items; the linear one is attached when it is
     * null or empty (see setLayoutManager).
     */
    private GridLayoutManager defaultManager;
    private LinearLayoutManager emptyListLayoutManager;
    private ArticlesMainAdapter articlesAdapter;
    private AlertMegaBuilder alertFactory;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageLoaderProvider imageLoaderProvider;
    private Button categoryButton;
    /**
     * isCategoryDialogShowing stops a second category picker from opening and is cleared by
     * onDialogCancel and onStop; isActivityActive is true from onCreate, onResume or onRestart
     * until onPause, and showDialog only shows dialogs while it is true.
     */
    private boolean isCategoryDialogShowing, isActivityActive;

    private RecyclerView articlesRecyclerView;
    private ProgressBar categoryProgressBar, recyclerProgressBar;
    // load next page
    private int visibleItemCount, totalItemCount, firstVisibleItemPosition, totalArticlesAllowNumber;
    /**
     * Set to true by refreshHomeFeed and by the scroll trigger, and set back to false only in
     * setArticles, so one request runs at a time.
     */
    public boolean loading = false;
    /**
     * Multiplied by the column count in the scroll trigger, so it counts rows of look-ahead rather
     * than items.
     */
    private int visibilityThreshold = 2;
    /**
     * Set by showDialog and cleared by onDialogCancel.
     */
    private DialogType shownDialogType;
    /**
     * At most one dialog is kept per type, because put replaces any earlier entry for the same
     * key.
     */
    private HashMap<DialogType, AlertDialog> shownAlertDialogsHashMap = new HashMap<>();

    private Toolbar toolbar;

    /**
     * Layout manager state read from the saved bundle; scrollArticlesRecyclerView applies it once
     * and then clears it.
     */
    private Parcelable recyclerState;

    //endregion

    //region OVERRIDDEN METHODS

    @Override
    public String getPresenterString(int stringId) {
        // Lets the presenter resolve string resources through the activity.
        return getString(stringId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, since the views come from this layout.
        setContentView(R.layout.activity_main_c);

        categoryButton = findViewById(R.id.category_picker);
        // Set here as well as in onResume, so dialogs that the presenter requests during creation
        // are not dropped by showDialog.
        isActivityActive = true;
        categoryProgressBar = findViewById(R.id.progressBarWholeCategory);
        // After recreation only the scroll state is picked up here. On a fresh start the category
        // spinner is shown until the list lays out or hideCategoryProgressBar runs.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable(RECYCLER_STATE_PARCELABLE) != null) {
                recyclerState = savedInstanceState.getParcelable(RECYCLER_STATE_PARCELABLE);
            }
        } else {
            categoryProgressBar.setVisibility(View.VISIBLE);
        }

        // Two separate CustomRepository instances are built: one over the Realm helper alone for
        // the EventsCollector, and one that pairs the Retrofit helper (using the cache dir) with
        // Realm for feed data.
        presenter = new MainPresenter(this, new EventsCollector(this, new CustomRepository(new RealmDatabaseHelper())),
                new SharedPreferencesHelper(this), new UserRegistrationHelper(new SharedPreferencesHelper(this),
                this, FileUtils.getCacheDir(this)),
                new CustomRepository(
                        new ObroViaRxJavaRetrofitHelper(FileUtils.getCacheDir(this)),
                        new RealmDatabaseHelper()));

        alertFactory = new AlertMegaBuilder(this);
        imageLoaderProvider = new PicassoImageLoaderProvider();
        // Called last, so alertFactory and imageLoaderProvider already exist if the presenter
        // calls back into the view straight away.
        presenter.onCreateActivity(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing of the feed is saved until the presenter reports setup done. The bundle is still
        // non-null on recreation, though, so onCreate then skips showing the category spinner.
        if (presenter.isSettingHomeFeedDone()) {
            // The presenter keeps the displayed articles itself; the bundle carries only the
            // scroll state, the category and the dialog types.
            presenter.saveCurrentlyDisplayedArticles();
            if (articlesRecyclerView != null && articlesRecyclerView.getLayoutManager() != null)
                outState.putParcelable(RECYCLER_STATE_PARCELABLE, articlesRecyclerView.getLayoutManager().onSaveInstanceState());
            outState.putString(CURRENT_CATEGORY_TYPE, presenter.getCurrentCategoryType());
            outState.putString(CURRENT_CATEGORY_ID, presenter.getCurrentCategoryId());
            outState.putInt(CURRENT_CATEGORY_LIST_POSITION, presenter.getCurrentCategoryListPosition());
            // The keySet view is copied into an ArrayList so it can be stored with
            // putSerializable.
            if (shownAlertDialogsHashMap != null)
                outState.putSerializable(SHOWN_DIALOG_TYPES, new ArrayList<>(shownAlertDialogsHashMap.keySet()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startEventsCollectingService() {
        // Stopped again in onDestroy.
        startService(new Intent(this, EventsCollectorService.class));
    }

    @Override
    public void setBasics(boolean firstStart, int primary) {
        // Looks up the list and the progress views and tints them with the primary color. This
        // must run before setArticlesDisplayComponents, which uses articlesRecyclerView and
        // swipeRefreshLayout.
        articlesRecyclerView = findViewById(R.id.articles_view);

        categoryProgressBar.getIndeterminateDrawable().setColorFilter(primary, PorterDuff.Mode.SRC_IN);
        categoryProgressBar.getIndeterminateDrawable().setColorFilter(primary, PorterDuff.Mode.SRC_IN);
        recyclerProgressBar = findViewById(R.id.progressRecyclerFetchMore);
        recyclerProgressBar.getIndeterminateDrawable().setColorFilter(primary, PorterDuff.Mode.SRC_IN);
        swipeRefreshLayout = findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setColorSchemeColors(primary);
        toolbar = findViewById(R.id.toolbar_main);
        // Makes the layout's toolbar the activity's action bar.
        setSupportActionBar(toolbar);
        // On a first start the collapsing toolbar is not colored here, but both setFeedWith...
        // methods color it anyway.
        if (!firstStart)
            setCollapsingToolbar(primary);
    }

    /**
     * Shared by both feed setup methods.
     */
    private void setBasicOnClicks() {
        ImageButton infoButton = findViewById(R.id.infoButton);
        infoButton.setOnClickListener((view) -> openInfoActivity());

        ImageButton favouritesButton = findViewById(R.id.favouritesButton);
        favouritesButton.setOnClickListener((view) -> openFavouritesActivity());
    }

    public void openInfoActivity() {
        startActivity(new Intent(this, InfoActivity.class));
        // Transition helpers from BaseActivity: info slides in from the right and favourites from
        // the left.
        newActivitySlidesFromRight();
    }

    public void openFavouritesActivity() {
        startActivity(new Intent(this, FavouritesActivity.class));
        newActivitySlidesFromLeft();
    }

    @Override
    public void initAdMob(String adId) {
        // Initializes the Mobile Ads SDK with the app id supplied by the presenter.
        MobileAds.initialize(this, adId);
    }

    /**
     * Shows the feed with the app bar collapsed for good: no background banner, logo or image
     * spinner, and the toolbar painted with the primary color.
     */
    @Override
    public void setFeedWithoutBackgroundImage(int primary, int transparentPrimary) {
        setBasicOnClicks();
        setCollapsingToolbar(primary);
        AppBarLayout appbar = findViewById(R.id.appbarlayout_main);
        ImageView background = findViewById(R.id.background_banner);
        ImageView logo = findViewById(R.id.main_logo);
        ProgressBar progressBar = findViewById(R.id.progressImageCollapsing);
        // Collapses at once, without animation.
        appbar.setExpanded(false, false);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        // The behavior can be null when the layout params carry none; dragging is blocked only
        // when one exists.
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        }
        // Without nested scrolling, scrolling the list no longer expands the collapsed app bar.
        articlesRecyclerView.setNestedScrollingEnabled(false);
        toolbar.setBackgroundColor(primary);
        background.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerProgressBar = findViewById(R.id.progressRecyclerFetchMore);
        recyclerProgressBar.getProgressDrawable().setColorFilter(primary, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setFeedWithBackgroundImage(int primary, int transparentPrimary, String banner, Point realSize) {
        setBasicOnClicks();
        setCollapsingToolbar(primary);
        AppBarLayout appbar = findViewById(R.id.appbarlayout_main);

        ImageView background = findViewById(R.id.background_banner);
        background.setOnClickListener(presenter.getFeedBannerListener());
        // Three stops put primary at the top and transparentPrimary from the middle down to the
        // bottom.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{primary, transparentPrimary, transparentPrimary});
        View gradient = findViewById(R.id.gradient);
        gradient.setBackground(gd);
        gradient.setVisibility(View.VISIBLE);
        // Sets the app bar height for the lead image before the banner is loaded into it.
        ImageUtils.setLeadImageHeight(this, appbar);
        // The image URL asks for the banner at realSize.x by realSize.y pixels.
        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepath(
                UrlUtils.getAppImageUrlWithSize(banner, realSize.x, realSize.y), background);
    }

    @Override
    public void setSubscriptionButton() {
        // Reveals the subscriptions button, which opens SubscriptionsActivity with true as its
        // flag.
        ImageButton subs = findViewById(R.id.subs_button);
        subs.setVisibility(View.VISIBLE);
        subs.setOnClickListener((view) -> openSubscriptionActivity());
    }

    private void openSubscriptionActivity() {
        SubscriptionsActivity.start(this, true);
    }

    @Override
    public void showLogoImage(String logo, Theme theme) {
        ImageView logoIcon = findViewById(R.id.main_logo);
        if (theme == Theme.ESSENTIALS) {
            CollapsingToolbarLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(
                    CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT);
            lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            lp.gravity = Gravity.TOP;
            // Uses the toolbar height from its most recent measure pass.
            lp.topMargin = toolbar.getMeasuredHeight();
            logoIcon.setLayoutParams(lp);
            logoIcon.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.maxAppsIconHeight));
            logoIcon.setAdjustViewBounds(true);
            int padding = getResources().getDimensionPixelSize(R.dimen.eight);
            int margin = getResources().getDimensionPixelSize(R.dimen.logomargin);
            // The side and bottom padding use the logomargin dimension, and the top uses the
            // smaller eight dimension.
            logoIcon.setPadding(margin, padding, margin, margin);
        }
        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepath(UrlUtils.getAppImageUrl(logo), logoIcon);
        logoIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCollapsingToolbarProgressBar() {
        // Hides the spinner shown in the collapsing area while its image loads.
        ProgressBar progressBar = findViewById(R.id.progressImageCollapsing);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The content scrim is the color shown when the toolbar is collapsed; the background is set to
     * the same color so both states match.
     */
    private void setCollapsingToolbar(int primary) {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_layout_toolbar_main);
        collapsingToolbarLayout.setContentScrimColor(primary);
        collapsingToolbarLayout.setBackgroundColor(primary);
    }

    /**
     * Extra pull-to-refresh gestures are ignored until setArticles resets loading.
     */
    private void refreshHomeFeed() {
        if (!loading) {
            loading = true;
            presenter.refreshHomeFeed();
        }
    }

    @Override
    public void setArticlesDisplayComponents(String feedStyle, Theme theme, int columnCount, boolean areDatesDisabled) {
        if (articlesRecyclerView.getAdapter() == null) {
            swipeRefreshLayout.setOnRefreshListener(() -> refreshHomeFeed());
            setDefaultLayoutManager(feedStyle, columnCount);
            setEmptyListLayoutManager();
            // The card styles and the text style get a solid card background, and every other
            // style gets divider lines. The offset decoration below applies to all styles.
            switch (Constants.FeedStyle.byBackendName(feedStyle)) {
                case TEXT:
                case CARDS:
                case CARDS_TALL:
                case CARDS_SMALL:
                    articlesRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.back_main_cards));
                    break;
                default:
                    LinesItemDecoration lines = new LinesItemDecoration(this, columnCount, 2);
                    articlesRecyclerView.addItemDecoration(lines);
                    break;
            }
            ItemOffsetDecoration offsetDecoration = new ItemOffsetDecoration(this, R.dimen.eight);
            articlesRecyclerView.addItemDecoration(offsetDecoration);
            // Passes this activity as the adapter listener, so taps on items come back to
            // openArticle.
            articlesAdapter = new ArticlesMainAdapter(this, feedStyle, theme,
                    this, new PicassoImageLoaderProvider(), areDatesDisabled);
            articlesRecyclerView.setAdapter(articlesAdapter);
            // Any layout pass of the list hides the category spinner, which covers the first
            // layout after data arrives.
            articlesRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    categoryProgressBar.setVisibility(View.GONE)
            );
            articlesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    fetchArticles(recyclerView, dy);
                }

                // Uses defaultManager directly, so this assumes the grid is the attached manager.
                // With an empty list the linear emptyListLayoutManager is attached instead.
                private void fetchArticles(final RecyclerView recyclerView, final int dy) {
                    if (dy > 0) {//check for scroll down
                        visibleItemCount = recyclerView.getChildCount();
                        totalItemCount = defaultManager.getItemCount();
                        firstVisibleItemPosition = defaultManager.findFirstVisibleItemPosition();
                        // Pagination trigger, checked only while scrolling down. It loads more
                        // only while fewer items are held than the presenter's total, no load is
                        // running and the network is up. It fires once the unseen items are within
                        // columnCount * visibilityThreshold of the first visible position. With
                        // columnCount = 2, threshold 2, 20 items, 6 children and first visible 10:
                        // 20 - 6 = 14 <= 10 + 4, so the next page is requested.
                        if (totalItemCount != totalArticlesAllowNumber && !loading &&
                                totalItemCount < totalArticlesAllowNumber &&
                                NetworkUtils.isNetworkAvailable(DefaultMainActivity.this) &&
                                (totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + columnCount * visibilityThreshold)) {
                            // The footer spinner and the loading flag are set before the request;
                            // setArticles hides the spinner and clears the flag when data arrives.
                            recyclerProgressBar.setVisibility(View.VISIBLE);
                            loading = true;
                            presenter.getMoreArticles();
                        }
                    }

                }
            });
        }
    }

    private void setDefaultLayoutManager(String feedStyle, int columnCount) {
        // Vertical grid, not reversed, with columnCount spans per row.
        defaultManager = new GridLayoutManager(this, columnCount, LinearLayoutManager.VERTICAL, false);
        // In the DEFAULT style the first two positions each fill a whole row and the rest take one
        // column. With columnCount = 3, items 0 and 1 sit alone on their rows and items 2, 3 and 4
        // share the next one.
        defaultManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The style is resolved from the backend name on every lookup, so only the DEFAULT
                // style gives full-width items.
                Constants.FeedStyle style = Constants.FeedStyle.byBackendName(feedStyle);
                switch (style) {
                    case DEFAULT:
                        switch (position) {
                            case 0:
                            case 1:
                                return columnCount;
                            default:
                                return 1;
                        }
                    default:
                        return 1;
                }
            }
        });
    }

    private void setEmptyListLayoutManager() {
        // Created once and reused on later calls.
        if (emptyListLayoutManager == null)
            emptyListLayoutManager = new LinearLayoutManager(this);
    }

    @Override
    public void setArticles(ArrayList<SingleArticle> articles) {
        if (articlesAdapter != null && articlesRecyclerView != null) {
            articlesAdapter.setData(articles);
            setLayoutManager(articles);
            // Pagination stops once the item count reaches this total.
            totalArticlesAllowNumber = presenter.getTotalNumberOfArticles();
            recyclerProgressBar.setVisibility(View.GONE);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateReadArticles(ArrayList<SingleArticle> articles) {
        if (articlesAdapter != null && articlesRecyclerView != null) {
            articlesAdapter.setData(articles);
        }
    }

    @Override
    public void scrollArticlesRecyclerView(int pos) {
        if (articlesRecyclerView.getLayoutManager() != null) {
            if (recyclerState != null) {
                articlesRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
                recyclerState = null;
            } else
                articlesRecyclerView.getLayoutManager().scrollToPosition(pos);
        }
    }

    private void setLayoutManager(ArrayList<SingleArticle> articles) {
        // A null or empty list gets the linear manager and any other list gets the grid; the
        // scroll trigger reads the grid directly.
        if (articles == null || articles.size() == 0)
            articlesRecyclerView.setLayoutManager(emptyListLayoutManager);
        else articlesRecyclerView.setLayoutManager(defaultManager);
    }

    @Override
    public void hideCategoryProgressBar() {
        this.categoryProgressBar.setVisibility(View.GONE);
    }

    /**
     * With firstHidden true, hiddenView goes GONE and displayedView becomes VISIBLE; with false it
     * is the reverse. inAnim plays on the view being shown and outAnim on the one being hidden.
     */
    private void popAndHide(boolean firstHidden, View hiddenView, View displayedView, Animation inAnim, Animation outAnim) {
        if (!firstHidden) {
            displayedView.startAnimation(outAnim);
            displayedView.setVisibility(View.GONE);
            hiddenView.startAnimation(inAnim);
            hiddenView.setVisibility(View.VISIBLE);
        } else {
            hiddenView.startAnimation(outAnim);
            hiddenView.setVisibility(View.GONE);
            displayedView.startAnimation(inAnim);
            displayedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility swap as the animated overload, applied at once; it sets the initial state.
     */
    private void popAndHide(boolean firstHidden, View hiddenView, View displayedView) {
        if (!firstHidden) {
            displayedView.setVisibility(View.GONE);
            hiddenView.setVisibility(View.VISIBLE);
        } else {
            hiddenView.setVisibility(View.GONE);
            displayedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNoticeBanner(String noticeId, int backgroundColor, boolean isVisible, String title, String content, boolean hasLink) {
        View noticeBanner = findViewById(R.id.notice_banner);
        FloatingActionButton hiddenList = findViewById(R.id.hidden_list);
        // The backgroundColor argument is applied to the button's tint.
        hiddenList.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));

        TextView titleText = noticeBanner.findViewById(R.id.notice_title);
        titleText.setText(title);
        TextView contentText = noticeBanner.findViewById(R.id.notice_text);
        contentText.setText(content);
        // Tap handlers that open the notice link are set on the banner and its text only when
        // hasLink is true.
        if (hasLink) {
            contentText.setOnClickListener((View v) -> {
                presenter.openNoticeLink();
            });
            noticeBanner.setOnClickListener((View v) -> {
                presenter.openNoticeLink();
            });
        }

        // Loaded once and shared by both click handlers below.
        Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);

        hiddenList.setOnClickListener((View v) -> {
            // Here the button (hiddenList) slides out with bottom_down while the banner slides in
            // with bottom_up.
            popAndHide(true, hiddenList, noticeBanner, slideUpAnimation, slideDownAnimation);
            presenter.noticeBannerDisplayed(noticeId);
        });

        ImageButton close = noticeBanner.findViewById(R.id.notice_close);
        close.setOnClickListener((View v) -> {
            popAndHide(false, hiddenList, noticeBanner, slideUpAnimation, slideDownAnimation);
            presenter.noticeBannerClosed(noticeId);
        });
        // Initial state, set without animation: visible shows the banner and hides the button,
        // otherwise the reverse.
        if (isVisible)
            popAndHide(true, hiddenList, noticeBanner);
        else popAndHide(false, hiddenList, noticeBanner);
    }

    @Override
    public void setNoticeBannerIcon(String icon, Point realSize) {
        ImageView noticeIcon = findViewById(R.id.notice_icon);
        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepath(
                UrlUtils.getAppImageUrlWithSize(icon, realSize.x, realSize.y), noticeIcon);
    }

    @Override
    public void setCategoryPicker(CharSequence[] itemsTitles, DialogType type, String title) {
        categoryButton.setText(title);
        categoryButton.setVisibility(View.VISIBLE);
        categoryButton.setOnClickListener((View view) ->
                showCategoryDialog(presenter.getCategoriesBundle(itemsTitles)));
    }

    @Override
    public void showCategoryDialog(AlertBundle bundle) {
        if (!isCategoryDialogShowing) {
            isCategoryDialogShowing = true;
            showDialog(bundle);
        }
    }

    @Override
    protected void onStop() {
        if (shownAlertDialogsHashMap != null && !shownAlertDialogsHashMap.isEmpty())
            for (AlertDialog dialog : shownAlertDialogsHashMap.values()) {
                dialog.dismiss();
            }
        isCategoryDialogShowing = false;
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        // From here on showDialog ignores requests until onResume or onRestart.
        isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActivityActive = true;
        presenter.onActivityResume();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        isActivityActive = true;
        presenter.onActivityRestart();
        super.onRestart();
    }

    /**
     * Stops the service started by startEventsCollectingService.
     */
    @Override
    protected void onDestroy() {
        stopService(new Intent(this, EventsCollectorService.class));
        super.onDestroy();
    }

    @Override
    public void showToast(int stringId) {
        // Short toast for the given string resource id.
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startChangingCategory(String catName) {
        categoryProgressBar.setVisibility(View.VISIBLE);
        categoryButton.setText(catName);
    }

    @Override
    public void refreshActivity() {
        finish();
        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Override
    public void showDialog(AlertBundle bundle) {
        if (isActivityActive) {
            shownDialogType = bundle.getDialogType();
            bundle.setAlertsCancelListener(this);
            AlertDialog currentAlert = alertFactory.getCustomAlertDialog(bundle);
            shownAlertDialogsHashMap.put(bundle.getDialogType(), currentAlert);
            currentAlert.show();
            alertFactory.customizeAlertDialog(bundle, currentAlert);
        }
    }

    @Override
    public void onDialogCancel(DialogType type) {
        if (type != null && shownAlertDialogsHashMap != null && !shownAlertDialogsHashMap.isEmpty()) {
            for (Iterator<Map.Entry<DialogType, AlertDialog>> iterator =
                 shownAlertDialogsHashMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<DialogType, AlertDialog> entry = iterator.next();
                if (entry.getKey().equals(type))
                    iterator.remove();
            }
            shownDialogType = null;
            isCategoryDialogShowing = false;
        }
    }

    @Override
    public void openArticle(String articleId, int position) {
        openArticle(articleId, true, position);
    }

    @Override
    public void openArticle(String articleId, boolean fromMain, int position) {
        if (fromMain)
            SingleArticleActivity.startFromMainOrFavourite(this, articleId, BottomType.MAIN, position);
        else {
            // Articles opened from outside the main list use the presenter's context and a
            // different bottom type than the main-list path.
            SingleArticleActivity.startNotFromMainMenu(getPresenterContext(), articleId, BottomType.INTERNAL, position);
        }
    }

    @Override
    public void initOneAudience(String oneAudienceAppId, boolean enableDebugOnEmulator) {

    }

    @Override
    public void openLinkViaCustomTabs(String url) {
        try {
            if (NetworkUtils.canOpenLinkViaCustomTabs(this))
                NetworkUtils.openViaCustomTabs(this, url);
            else openLinkWithoutCustomTabs(url);
        } catch (Throwable t) {
            Toast.makeText(this, R.string.no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    public void openLinkWithoutCustomTabs(String url) {
        // The presenter builds the intent, and resolveActivity checks that some app can handle it
        // before startActivity, which would otherwise throw ActivityNotFoundException; with no
        // handler, a toast is shown instead.
        PackageManager manager = getPackageManager();
        Intent intent = presenter.getLinkIntent(url);
        if (intent.resolveActivity(manager) != null) {
            startActivity(intent);
        } else showToast(R.string.no_mail);
    }

    @Override
    public void setSearchOptions(boolean isSearchEnabled) {
        ImageButton searchButton = findViewById(R.id.searchButton);
        if (isSearchEnabled) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener((view) -> openSearchActivity());
        } else searchButton.setVisibility(View.GONE);
    }

    private void openSearchActivity() {
        // Passes the id from getCurrentCategoryIdNotAll to SearchActivity.
        SearchActivity.start(this, presenter.getCurrentCategoryIdNotAll());
    }

    @Override
    public Context getPresenterContext() {
        return this;
    }

    //endregion

}
