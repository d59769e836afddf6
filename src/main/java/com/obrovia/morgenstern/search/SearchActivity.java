/*
 * Runs the search screen. onCreate builds the presenter with a repository, preferences, a styler
 * and an events collector, and wires the toolbar and search widget. It then hands the presenter
 * either the restored query and category or the category from the launching intent. The presenter
 * drives the screen back through the SearchView methods: it toggles the progress bar, styles and
 * fills the results list, and opens links or articles. The list adapter is only created in
 * setSearchResultsStyle, so every method that casts getAdapter() relies on the presenter's init
 * having styled the list first.
 */
package com.obrovia.morgenstern.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.images.PicassoImageLoaderProvider;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.home_feed.decorators.ItemOffsetDecoration;
import com.obrovia.morgenstern.home_feed.decorators.LinesItemDecoration;
import com.obrovia.morgenstern.search.adapter.SearchItemsAdapter;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchableItem;
import com.obrovia.morgenstern.single_article.SingleArticleActivity;
import com.obrovia.morgenstern.utils.NetworkUtils;
import com.obrovia.morgenstern.utils.Styler;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView {
    /**
     * These keys serve both as the intent extra name and as the saved-instance bundle keys, so
     * onCreate can read the category from either source.
     */
    private static final String PARAM_QUERY = "paramQuery";
    private static final String PARAM_CATEGORY_ID = "paramCategoryId";
    private SearchPresenter searchPresenter;

    private androidx.appcompat.widget.SearchView searchView;
    private RecyclerView searchRecyclerView;
    private ProgressBar progressBar;

    /**
     * The context must be an Activity, because the transition override casts it after the activity
     * has been started.
     */
    public static void start(Context context, @Nullable String categoryId) {
        Intent starter = new Intent(context, SearchActivity.class);
        starter.putExtra(PARAM_CATEGORY_ID, categoryId);
        // With SINGLE_TOP, launching while this screen is already on top reuses it rather than
        // stacking a second copy.
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter and views must both exist before init below, because init immediately
        // calls back setMainColor, setSearchResultsStyle and openSearch, which touch the views.
        createPresenter();
        initViews();

        String queryTxt = null;
        String categoryId = null;

        // Restored state wins over the intent. The query only ever comes from saved state, so a
        // fresh launch passes a null query and the presenter focuses the empty field instead of
        // searching.
        if (savedInstanceState != null) {
            queryTxt = savedInstanceState.getString(PARAM_QUERY);
            categoryId = savedInstanceState.getString(PARAM_CATEGORY_ID);
        } else if (getIntent() != null) {
            categoryId = getIntent().getStringExtra(PARAM_CATEGORY_ID);
        }
        searchPresenter.init(queryTxt, categoryId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchPresenter.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchPresenter.resume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // This saves whatever text is in the field, even if it was never submitted. On restore a
        // blank string is not null, so init calls onSearchAction, which ignores it: no request is
        // made and the field is not focused.
        if (searchView != null) {
            outState.putString(PARAM_QUERY, searchView.getQuery().toString());
        }
        if (searchPresenter != null) {
            outState.putString(PARAM_CATEGORY_ID, searchPresenter.getCategoryId());
        }
        super.onSaveInstanceState(outState);
    }

    private void createPresenter() {
        ObroViaRxJavaRetrofitHelper obroViaRxJavaRetrofitHelper = new ObroViaRxJavaRetrofitHelper(getCacheDir());
        // One CustomRepository instance is shared by the search repository (read-article IDs) and
        // the events collector.
        CustomRepository customRepository = new CustomRepository(new RealmDatabaseHelper());

        SearchRepository searchRepository = new SearchRepository(obroViaRxJavaRetrofitHelper, customRepository);
        searchPresenter = new SearchPresenter(
                this,
                searchRepository,
                new SharedPreferencesHelper(this),
                new Styler(this),
                new EventsCollector(this, customRepository));
    }

    private void initViews() {
        searchRecyclerView = findViewById(R.id.search_recyclerview);
        progressBar = findViewById(R.id.search_progress_bar);

        findViewById(R.id.chevron_left).setOnClickListener(v -> searchPresenter.onCloseAction());

        initSearch();
    }

    private void initSearch() {
        searchView = findViewById(R.id.articles_search_view);

        // Expanding the search icon, closing the widget and submitting a query all route to the
        // same handler, so each of them triggers a search with the current text.
        searchView.setOnSearchClickListener(v -> handleSearchAction());

        searchView.setOnCloseListener(this::handleSearchAction);

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return handleSearchAction();
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the widget's default handling, so no search
                // runs until submit.
                return false;
            }
        });
    }

    /**
     * Focus is dropped before searching. Returning true tells the widget the event was handled, so
     * a submit does not fire the widget's own search intent and a close does not get the widget's
     * default close behaviour.
     */
    private boolean handleSearchAction() {
        searchView.clearFocus();
        searchPresenter.onSearchAction(searchView.getQuery().toString());
        return true;
    }

    @Override
    public void setMainColor(@ColorInt final int color) {
        // Change color of the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour can only be set from API 21 onward; older devices only get the
            // toolbar tint.
            getWindow().setStatusBarColor(color);
        }

        findViewById(R.id.toolbar_search).setBackgroundColor(color);
    }

    @Override
    public void setSearchResultsStyle(StyleBundle bundle) {
        // Item clicks are forwarded to the presenter, which decides between opening a link and
        // opening an article.
        SearchItemsAdapter searchItemsAdapter = new SearchItemsAdapter(bundle, new PicassoImageLoaderProvider(), item -> searchPresenter.onSearchItemSelected(item));

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each call adds decorations on top of any already attached, so the spacing, divider and
        // line decorations accumulate.
        ItemOffsetDecoration decoration = new ItemOffsetDecoration(this, R.dimen.eight);

        searchRecyclerView.addItemDecoration(decoration);

        // Card styles get a background colour behind the cards, while every other style gets
        // vertical dividers between rows. ONLY_TITLE additionally gets the line decoration below.
        if (bundle.getFeedStyle().isCard()) {
            searchRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.back_main_cards));
        } else {
            DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            searchRecyclerView.addItemDecoration(itemDecor);
        }

        if (bundle.getFeedStyle() == Constants.FeedStyle.ONLY_TITLE) {
            LinesItemDecoration linesItemDecoration = new LinesItemDecoration(this, 1, 0);
            searchRecyclerView.addItemDecoration(linesItemDecoration);
        }

        searchRecyclerView.setAdapter(searchItemsAdapter);
    }

    /**
     * This cast needs the SearchItemsAdapter installed by setSearchResultsStyle; showError and
     * resetSearch below depend on it in the same way.
     */
    @Override
    public void setSearchResults(final List<SearchableItem> searchableItems) {
        ((SearchItemsAdapter)searchRecyclerView.getAdapter()).setItems(searchableItems);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        ((SearchItemsAdapter)searchRecyclerView.getAdapter()).setError();
    }

    @Override
    public void resetSearch() {
        ((SearchItemsAdapter)searchRecyclerView.getAdapter()).reset();
    }

    @Override
    public void openSearch() {
        searchView.requestFocus();
    }

    /**
     * Custom tabs are tried first, with a plain VIEW intent as the fallback. Any Throwable from
     * either path, including the "No app found" exception below, ends in a short toast instead of
     * a crash.
     */
    @Override
    public void openLink(String link) {
        try {
            if (NetworkUtils.canOpenLinkViaCustomTabs(this)) {
                NetworkUtils.openViaCustomTabs(this, link);
            } else {
                openLinkWithoutCustomTabs(link);
            }
        } catch (Throwable e) {
            Toast.makeText(this, R.string.no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    private void openLinkWithoutCustomTabs(String link) {
        PackageManager manager = getPackageManager();
        Intent goToLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // When no installed app can handle the VIEW intent, the exception reaches the catch in
        // openLink.
        if (goToLink.resolveActivity(manager) != null) {
            startActivity(goToLink);
        } else {
            throw new RuntimeException("No app found");
        }
    }

    @Override
    public void openArticle(String articleId) {
        // BottomType.SEARCH tells the article screen that it was opened from search.
        SingleArticleActivity.startNotFromMainMenu(this, articleId, BottomType.SEARCH, -1);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter so the close event is recorded before the screen
        // finishes.
        searchPresenter.onCloseAction();
    }

    @Override
    public void finish() {
        // Every finish, whether from back, the chevron or the presenter, plays the slide animation
        // after the activity is finished.
        super.finish();
        newActivitySlidesFromLeft();
    }
}
