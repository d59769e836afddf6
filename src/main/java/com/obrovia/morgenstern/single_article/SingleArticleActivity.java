/*
 * Shows one article, either as HTML in a WebView or as a paywall card, under a header styled by
 * the stored theme and the article's website style. start() checks whether the article can be
 * opened offline and launches the activity with extras. onCreate builds the
 * SingleArticlePresenter, which then calls back through the SingleArticleView methods to fill the
 * header and load content. When content is ready, through onWebViewPageFinished or the paywall's
 * first layout, onArticleContentLoaded restyles the header and installs the scroll listener that
 * shows the next/previous footer. It also requests banner and rollup ads, gated by flags the
 * presenter sets beforehand. Subscriptions go into compositeDisposable, which onStop clears, while
 * onPause and onDestroy pause and free the ads and the WebView.
 */
package com.obrovia.morgenstern.single_article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.features.ads.AdMobLayoutHelper;
import com.obrovia.morgenstern.features.ads.AdsState;
import com.obrovia.morgenstern.helpers.StyleHelper;
import com.obrovia.morgenstern.helpers.html.HTMLHelper;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.helpers.images.PicassoImageLoaderProvider;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.single_article.headerimagetransparentactivity.ImageTransparentActivity;
import com.obrovia.morgenstern.single_article.webview.ArticleWebViewClient;
import com.obrovia.morgenstern.single_article.webview.ArticleWebViewListener;
import com.obrovia.morgenstern.subscriptions.SubscriptionsActivity;
import com.obrovia.morgenstern.utils.ImageUtils;
import com.obrovia.morgenstern.utils.NetworkUtils;
import com.obrovia.morgenstern.utils.UrlUtils;
import com.obrovia.morgenstern.utils.VisualUtils;
import com.squareup.picasso.Callback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the presenter's view through SingleArticleView and as the callback target of
 * ArticleWebViewClient through ArticleWebViewListener, which reports page finishes and link opens
 * back here.
 */
public class SingleArticleActivity extends BaseActivity implements SingleArticleView, ArticleWebViewListener {

    /**
     * Keys of the Intent extras that start() writes and onCreate reads back.
     */
    public final static String ID = "articleId";
    public final static String POSITION = "position";
    public final static String BOTTOM_TYPE = "bottom";
    public final static String IS_REFRESH = "isRefresh";
    public final static String FROM_MAIN = "fromMain";
    public final static String ARTICLES = "articles";
    /**
     * Loaded once in setAnims and reused by showFooter, hideFooter and the rollup ad's hide
     * animation.
     */
    private Animation animUp;
    private Animation animDown;

    /**
     * Set only through indicateShowingWebViewAds; onArticleContentLoaded compares it with
     * firstBanner to decide whether a banner still has to be created.
     */
    private boolean isFirstBannerAllowed = false;
    private boolean firstBannerShown = false;
    private boolean isSecondBannerAllowed = false;
    private boolean secondBannerShown = false;
    /**
     * Set through indicateShowingRollupAd; it gates the rollup request in setWebViewAds and the
     * rebuild of the rollup ad in onConfigurationChanged.
     */
    private boolean isRollupAdEnabled = false;
    private ImageLoaderProvider imageLoaderProvider;
    /**
     * Looked up in setDefaultItemTemplate, and findViewById returns null when the inflated layout
     * has no view with that id.
     */
    @Nullable
    private ImageView blurredBackgroundImage;
    /**
     * Stays null until getPaywallView inflates the paywall, so onResume treats a non-null value as
     * meaning that a paywall timer exists to resume.
     */
    private FrameLayout paywallFrameLayout;
    /**
     * True from reloadArticleURL until onWebViewPageFinished, so that the scroll listener does not
     * pop the footer up while a restyled page is still loading.
     */
    private boolean isReloading = false;
    private SingleArticlePresenter presenter;
    private CollapsingToolbarLayout articleCollapsing;
    private ImageButton settings;
    private WebSettings webSettings;
    private TextView articleDate;
    private TextView articleTitle;
    private View bottomPanelDivider;
    private View webViewDivider;
    private ImageButton saveButton;
    private TextView paywallTimer;
    private NestedScrollView nestedScrollView;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Holds the subscriptions of the paywall and ad chains; clear() in onStop disposes them but
     * leaves the container usable for later subscriptions.
     */
    private CompositeDisposable compositeDisposable;
    private LinearLayout linearLayoutContainer;
    private ArticleWebViewClient articleWebViewClient;
    private WebView articleWebView;
    /**
     * Created lazily on the first settings click and kept for reuse after that.
     */
    private ListPopupWindow settingsListPopupWindow;
    private ProgressBar articleProgressBar;
    private RelativeLayout bottomNextPreviousArticlesPanel;
    private ImageView leadImage;
    /**
     * Null until the matching ad view is built; a null rollupAd also means that no rollup is on
     * screen, which triggers a new request after the next content load.
     */
    private AdView firstBanner;
    private AdView secondBanner;
    private AdView rollupAd;

    /**
     * Opens an article from inside the app, for example a link or the next/previous footer, with
     * fromMain false and with the slide transition.
     */
    public static void startNotFromMainMenu(Context context, String articleId, @BottomType int bottomType, int position) {
        start(context, articleId, false, bottomType, false, position);
    }

    /**
     * Same as startNotFromMainMenu, except that fromMain is true so the presenter can tell the
     * article came from the main or favourites list.
     */
    public static void startFromMainOrFavourite(Context context, String articleId, @BottomType int bottomType, int position) {
        start(context, articleId, true, bottomType, false, position);
    }

    /**
     * Relaunches with isRefresh true, which also makes start() skip the slide transition.
     */
    public static void refresh(Context context, String articleId, int bottomType, int position) {
        start(context, articleId, false, bottomType, true, position);
    }

    /**
     * Reads the article from the local database first, so a saved article can open without network
     * access; the only case it refuses is offline with no saved copy.
     */
    public static void start(Context context, String articleId, boolean fromMain, @BottomType int bottomType, boolean isRefresh, int position) {

        CustomRepository customRepository = new CustomRepository(new RealmDatabaseHelper());
        RealmArticle article = customRepository.getArticleFromDatabase(articleId);
        // Example: offline with a null lookup result gives the toast and starts nothing, while
        // online always launches even when the article is not saved.
        if (!NetworkUtils.isNetworkAvailable(context) && article == null) {
            Toast.makeText(context, context.getString(R.string.no_article_in_saved_section), Toast.LENGTH_SHORT).show();
        } else {
            Intent starter = new Intent(context, SingleArticleActivity.class);
            starter.putExtra(ID, articleId);
            starter.putExtra(BOTTOM_TYPE, bottomType);
            starter.putExtra(FROM_MAIN, fromMain);
            starter.putExtra(IS_REFRESH, isRefresh);
            starter.putExtra(POSITION, position);
            // FLAG_ACTIVITY_SINGLE_TOP delivers the intent to the existing instance when this
            // activity is already on top of the task, instead of stacking a new one.
            starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(starter);
            // The cast requires the context to be an Activity whenever isRefresh is false; any
            // other context type throws ClassCastException here.
            if (!isRefresh)
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);
        // The ESSENTIALS theme inflates its own layout; every other theme shares the copy layout.
        if (sharedPreferencesHelper.getCurrentAppData().getTheme().equals(Theme.ESSENTIALS.getTheme())) {
            setContentView(R.layout.activity_single_article_c_ess);
        } else {
            setContentView(R.layout.activity_single_article_c_copy);
        }

        // Bottom type defaults to RECENT when the extra is missing.
        int bottomType = getIntent().getIntExtra(BOTTOM_TYPE, BottomType.RECENT);
        String articleId = getIntent().getStringExtra(ID);

        // With no id there is no article to show, so a failure toast is shown and finishActivity
        // closes the screen with its slide animation.
        if (articleId == null) {
            Toast.makeText(this, getString(R.string.failure), Toast.LENGTH_SHORT).show();
            finishActivity();
        }

        boolean fromMain = getIntent().getBooleanExtra(FROM_MAIN, false);
        boolean isRefresh = getIntent().getBooleanExtra(IS_REFRESH, false);
        int position = getIntent().getIntExtra(POSITION, 0);
        imageLoaderProvider = new PicassoImageLoaderProvider();
        compositeDisposable = new CompositeDisposable();
        // The presenter gets two separate repositories: a database-only one for the events
        // collector, and one that pairs the network helper (cached in getCacheDir) with the
        // database. It also gets its own CompositeDisposable, separate from the activity's.
        presenter = new SingleArticlePresenter(this,
                articleId,
                bottomType,
                fromMain,
                isRefresh,
                position,
                new EventsCollector(this, new CustomRepository(new RealmDatabaseHelper())),
                sharedPreferencesHelper,
                new CustomRepository(new ObroViaRxJavaRetrofitHelper(getCacheDir()), new RealmDatabaseHelper()),
                new CompositeDisposable());


        // Resolves the theme's "normal" accent color, which setColors applies to the progress bar,
        // the toolbar scrim and the footer panel.
        setBasicComponents(getColor("normal"));
        presenter.onViewCreate();
    }

    /**
     * A String overload that delegates to VisualUtils; it is unrelated to the framework's
     * getColor(int) resource lookup.
     */
    public int getColor(String constColorName) {
        return VisualUtils.getColor(constColorName, this);
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBasicComponents(int colorNormal) {
        initiateViews();
        setColors(colorNormal);
        setAnims();
        setButtons();
    }

    /**
     * Only looks views up; articleCollapsing and the footer panel are found later, in setColors.
     */
    private void initiateViews() {
        articleTitle = findViewById(R.id.titleArticle);
        articleDate = findViewById(R.id.dateArticle);
        articleWebView = findViewById(R.id.artwebview);
        bottomPanelDivider = findViewById(R.id.bottom_divider);
        articleProgressBar = findViewById(R.id.article_progress_bar);
        coordinatorLayout = findViewById(R.id.single_activity_layout);
        saveButton = findViewById(R.id.star_not_saved);
        webViewDivider = findViewById(R.id.divider_article);
        nestedScrollView = findViewById(R.id.header_container_article);
        appBarLayout = findViewById(R.id.appbarlayout_single);
        linearLayoutContainer = findViewById(R.id.linear_container);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (articleCollapsing != null) {
            loadLeadImage(presenter.getLeadFileName(), presenter.getLeadImageDim(),true);
        }
        if (isRollupAdEnabled) {
            // A rollup on screen is destroyed and rebuilt from the presenter's current id and
            // size. The cast holds because rollupAd is child 1 of the LinearLayout that
            // showRollupAd receives.
            if (rollupAd != null && ((LinearLayout) rollupAd.getParent()).getVisibility() == View.VISIBLE) {
                hideAndDestroyRollingAd();
                showRollupAd(presenter.getRollupAdId(), presenter.getRollUpAdSize());
            }
        }
    }

    /**
     * Also hides the next/previous panel at start; it only appears later through the scroll or
     * small-content logic.
     */
    private void setColors(int colorNormal) {
        articleProgressBar.getIndeterminateDrawable().setColorFilter(colorNormal, android.graphics.PorterDuff.Mode.SRC_IN);
        articleCollapsing = findViewById(R.id.collapsing_layout_toolbar_single);
        articleCollapsing.setContentScrimColor(colorNormal);
        articleCollapsing.setBackgroundColor(colorNormal);
        bottomNextPreviousArticlesPanel = findViewById(R.id.bottom_bar);
        bottomNextPreviousArticlesPanel.setVisibility(View.GONE);
        bottomNextPreviousArticlesPanel.setBackgroundColor(colorNormal);
    }

    /**
     * Every toolbar button only forwards its click to the presenter, which decides what happens.
     */
    private void setButtons() {
        ImageButton back = findViewById(R.id.back_to_main);
        back.setOnClickListener(view -> presenter.articleClosed());
        settings = findViewById(R.id.settings);
        settings.setOnClickListener(view -> presenter.onSettingsClick());
        saveButton.setOnClickListener(view -> presenter.onSaveButtonClick());
        ImageButton share = findViewById(R.id.share);
        share.setOnClickListener(view -> presenter.onShareButtonClick());
    }

    private void setAnims() {
        animUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
    }

    @Override
    public void setArticlesMainPart(String articleTitle, String articleDate, int textSize, Theme theme, String url, String currentContent, boolean isSaved, String webSiteStyle, boolean isIcon, String pathIcon, Point sizeIcon, boolean hideDate) {
        setSaveButtonStatus(isSaved);
        setWebViewHeader(webSiteStyle, theme, articleDate, articleTitle, isIcon, pathIcon, sizeIcon,hideDate);
        setWebView(url, currentContent, textSize);
    }

    @Override
    public void setPaywalledArticles(String articleTitle, String articleDate, int textSize, Theme theme, boolean isSaved, String webSiteStyle,
                                     boolean isIcon, String pathIcon, Point sizeIcon,
                                     String title,
                                     String description,
                                     long time, boolean shouldStartTimer,boolean hideDate) {
        setSaveButtonStatus(isSaved);
        setWebViewHeader(webSiteStyle, theme, articleDate, articleTitle, isIcon, pathIcon, sizeIcon,hideDate);
        setPaywall(title,
                description,
                time,
                shouldStartTimer,webSiteStyle);
    }

    @Override
    public void indicateShowingWebViewAds(boolean isFirstBannerAllowed, boolean isSecondBannerAllowed) {
        this.isFirstBannerAllowed = isFirstBannerAllowed;
        this.isSecondBannerAllowed = isSecondBannerAllowed;
    }

    @Override
    public void indicateShowingRollupAd(boolean isRollupAdEnabled) {
        this.isRollupAdEnabled = isRollupAdEnabled;
    }

    /**
     * INVISIBLE keeps the date's space in the layout, unlike GONE. The title is set before the
     * website style is applied, because the TACGEAR case swaps which TextView articleTitle refers
     * to.
     */
    public void setWebViewHeader(String webSiteStyle, Theme theme, String articleDate, String titleText, boolean isIcon, String pathIcon, Point sizeIcon,boolean hideDate) {
        if (isIcon) {
            setIconImage(pathIcon, sizeIcon, theme);
        }
        if (hideDate) this.articleDate.setVisibility(View.INVISIBLE);
        else this.articleDate.setText(articleDate);
        setArticleTitle(theme, titleText);
        setHeaderAccordingToWebsiteStyle(webSiteStyle, theme);
    }

    /**
     * For TACGEAR the layout title is hidden and a new white TextView on a gradient is inserted
     * into the collapsing toolbar. Its index is childCount - 2, so the last two children still
     * draw above it; with 5 children it goes in at index 3. articleTitle is then repointed so
     * setText and the typeface land on the new view.
     */
    private void setArticleTitle(Theme theme, String titleText) {
        switch (theme) {
            case GRAND_PRIX:
                articleTitle.setAllCaps(true);
                break;
            case TACGEAR:
                articleTitle.setVisibility(View.GONE);
                TextView tacGearTitle = new TextView(this);
                CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                tacGearTitle.setLayoutParams(params);
                // These padding values are raw pixels; setPadding does not scale by density.
                tacGearTitle.setPadding(32, 32, 32, 32);
                tacGearTitle.setGravity(Gravity.CENTER);
                tacGearTitle.setTextColor(Color.WHITE);
                tacGearTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                tacGearTitle.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_bottom));
                articleCollapsing.addView(tacGearTitle, articleCollapsing.getChildCount() - 2);
                articleTitle = tacGearTitle;
                break;
        }
        articleTitle.setText(titleText);
        // A null typeface means the theme has none of its own, so the layout's font stays on both
        // the title and the date.
        Typeface tf = StyleHelper.getArticleTitleTypeface(theme, this);
        if (tf != null) {
            articleTitle.setTypeface(tf);
            articleDate.setTypeface(tf);
        }
    }

    private void setIconImage(String pathIcon, Point sizeIcon, Theme theme) {
        // Only TACGEAR and DEFAULT change the logo; for any other theme it keeps the visibility
        // set in the layout and loads no icon.
        ImageView logo = findViewById(R.id.logoArticle);
        switch (theme) {
            case TACGEAR:
                logo.setVisibility(View.GONE);
                break;
            case DEFAULT:
                logo.setVisibility(View.VISIBLE);
                // Requests the icon at exactly sizeIcon's width and height through the app image
                // URL helper.
                imageLoaderProvider.loadImageFromFilePath(UrlUtils.getAppImageUrlWithSize(pathIcon, sizeIcon.x, sizeIcon.y), logo);
                break;
        }
    }

    @Override
    public void setHeaderAccordingToWebsiteStyle(String webSiteStyle, Theme theme) {
        if (theme == Theme.TACGEAR) {
            return;
        }
        switch (webSiteStyle) {
            case HTMLHelper.WebsiteStyles.DEFAULT:
                switch (theme) {
                    case GRAND_PRIX:
                        articleTitle.setTypeface(StyleHelper.getArticleTitleTypeface(theme, this));
                        articleTitle.setAllCaps(true);
                        articleTitle.setTextColor(getResources().getColor(R.color.grandprix));
                        break;
                    default:
                        articleTitle.setTextColor(Color.BLACK);
                }
                nestedScrollView.setBackgroundColor(Color.WHITE);
                webViewDivider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                articleDate.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                break;
            case HTMLHelper.WebsiteStyles.INVERTED:
                nestedScrollView.setBackgroundColor(Color.BLACK);
                articleTitle.setTextColor(Color.WHITE);
                webViewDivider.setBackgroundColor(Color.WHITE);
                articleDate.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                break;
        }
    }

    /**
     * Removing articleWebView from the container leaves its parent null. The settings popup and
     * isViewSmall use that null parent to tell paywall mode apart. The timer label is read here,
     * before the chain starts.
     */
    private void setPaywall(String paywallTitle, String paywallDescription, long time, boolean shouldTimerStart, String websiteStyle) {
        String timerText = getResources().getString(R.string.time_left_to_paywall_reset);
        linearLayoutContainer.removeView(articleWebView);

        // The paywall view is inflated and filled inside a Single subscribed on the io scheduler,
        // and the result is delivered back on the main thread.
        Single.<View>create(emitter -> emitter.onSuccess(getPaywallView(paywallTitle, paywallDescription, time, timerText, websiteStyle))).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<View>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(View view) {
                        // Inserted at index 1, the same slot that a top banner takes in the ad
                        // methods.
                        linearLayoutContainer.addView(view, 1);
                        // Waits for the container's next layout pass so that isViewSmall, reached
                        // through onArticleContentLoaded, measures the paywall in place. The
                        // listener removes itself so that this runs once.
                        linearLayoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                articleProgressBar.setVisibility(View.GONE);
                                if (shouldTimerStart) {
                                    // The presenter drives the countdown and reports each step
                                    // through onTick, which writes into paywallTimer.
                                    presenter.starTimer(time, timerText);
                                }
                                onArticleContentLoaded(); //actually no webview exists here so finish immediately
                                linearLayoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @NonNull
    private View getPaywallView(String title, String description, long time, String timerText, String style) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.paywall_webview_info, null);
        paywallFrameLayout = view.findViewById(R.id.paywall_frame);
        setPaywallBackground(style);
        ((TextView) view.findViewById(R.id.paywall_description)).setText(description);
        ((TextView) view.findViewById(R.id.paywall_title)).setText(title);
        Button paywallButton = view.findViewById(R.id.paywall_button);
        paywallButton.setBackgroundColor(VisualUtils.getColor("normal", this));
        paywallButton.setOnClickListener(view2 -> openSubscriptionActivity());
        paywallTimer = view.findViewById(R.id.paywall_timer);
        // The first timer text comes from the presenter, so the label is filled before any tick
        // arrives.
        String timerNewText = presenter.getTimerText(time, timerText);
        paywallTimer.setText(timerNewText);
        return view;
    }

    public void openSubscriptionActivity() {
        // Request code 22 here is the one that onActivityResult checks.
        if(presenter.showSubscriptionActivity()) {
            startActivityForResult(SubscriptionsActivity.getStartIntent(this,false), 22);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else Toast.makeText(this, R.string.sub_not_support, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request 22 returning result code 55 reloads the article; any other request or
        // result code does nothing here.
        if(requestCode == 22 && resultCode == 55) refreshArticle();
    }

    @Override
    public void onTick(String timerText) {
        paywallTimer.setText(timerText);
    }

    private void setWebView(String url, String content, int textSize) {
        // Remote WebView debugging is turned on only when the app's flags mark it debuggable, and
        // only on KitKat or later where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webSettings = articleWebView.getSettings();
        //allow third party cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are set per WebView, and the API exists only from Lollipop; older
        // versions get only the global accept-cookie setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(articleWebView, true);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load in a secure page, following
            // WebView's compatibility rules.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The client gets this activity as its listener, which is how onWebViewPageFinished and
        // the link callbacks reach this class.
        articleWebViewClient = new ArticleWebViewClient(this);
        articleWebView.setWebViewClient(articleWebViewClient);
        // textSize is a text zoom in percent, the same unit that setTextZoom later changes.
        webSettings.setTextZoom(textSize);
        // Loaded last, so that every setting above is in effect for the first load.
        loadArticleUrl(url, content);
    }

    @Override
    public void setDefaultItemTemplate(String urlToLeadImage, Point leadDim) {
        View view = findViewById(R.id.gradient_single);
        if (view != null)
            view.setVisibility(View.VISIBLE);
        leadImage = findViewById(R.id.single_lead_image);
        blurredBackgroundImage = findViewById(R.id.blurred_background);
        ImageButton fullscreenButton = findViewById(R.id.single_fullscreen_bottom);
        loadLeadImage(urlToLeadImage, leadDim);
        if (fullscreenButton != null) {
            setVisibility(fullscreenButton, true);
            fullscreenButton.setOnClickListener(v -> openTransparentImageActivity(urlToLeadImage));
        }
        leadImage.setOnClickListener(v -> openTransparentImageActivity(urlToLeadImage));
    }

    /**
     * Used for the first load; only onConfigurationChanged passes true.
     */
    private void loadLeadImage(String leadImageFileName, Point leadImageDim){
        loadLeadImage(leadImageFileName, leadImageDim,false);
    }

    /**
     * Does nothing when either the file name or the dimensions are null. ESSENTIALS collapses the
     * header and sizes the image to the container width, keeping the source aspect ratio. Example:
     * an 800x600 source gives coefficient 0.75, so a 1080px-wide container requests 1080x810.
     */
    private void loadLeadImage(String leadImageFileName, Point leadImageDim, boolean restoreHeaderState) {
        if (leadImageFileName != null && leadImageDim != null) {
            if (presenter.getTheme() == Theme.ESSENTIALS) {
                setNoHeaderItemTemplate();
                int screenWidth = linearLayoutContainer.getMeasuredWidth();
                float coefficient = ((float) leadImageDim.y) / leadImageDim.x;
                imageLoaderProvider.loadImageWithoutPlaceholderFromFilepath(UrlUtils.getImageUrlWithSize(leadImageFileName,
                        screenWidth, (int) (screenWidth * coefficient)),
                        leadImage);
            }
            else {
                // Runs before the small-image check, which reads the app bar's height.
                setLeadImageHeight();
                // Images small relative to the app bar get a blurred copy behind them in
                // blurredBackgroundImage. This path needs setDefaultItemTemplate to have set
                // leadImage and blurredBackgroundImage first.
                if (ImageUtils.isImageSmall(leadImageDim.y, leadImageDim.x, appBarLayout.getHeight(), this)) {
                    // On a configuration reload, the callback variant re-settles the app bar after
                    // loading; it reloads only the lead image and not the blurred copy.
                    if (restoreHeaderState){
                        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepathWithCallback(UrlUtils.getImageUrlWithSize(leadImageFileName,
                                leadImageDim.x, leadImageDim.y), leadImage, getLeadImageCallback());
                    }
                    else {
                        imageLoaderProvider.loadImageFromFilePathWithBlur(UrlUtils.getImageUrlWithSize(leadImageFileName,
                                leadImageDim.x, leadImageDim.y),
                                blurredBackgroundImage, leadImage);
                    }
                    setVisibility(blurredBackgroundImage, true);
                } else {
                    if (restoreHeaderState){
                        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepathWithCallback(UrlUtils.getImageUrlWithSize(leadImageFileName,
                                leadImageDim.x, leadImageDim.y), leadImage, getLeadImageCallback());
                    }
                    else {
                        imageLoaderProvider.loadImageWithoutPlaceholderFromFilepath(UrlUtils.getImageUrlWithSize(leadImageFileName,
                                leadImageDim.x, leadImageDim.y), leadImage);
                    }
                    setVisibility(blurredBackgroundImage, false);
                }
            }
        }
    }

    @NonNull
    private Callback getLeadImageCallback(){
        return new Callback() {
            @Override
            public void onSuccess() {
                scrollToOrHide();
            }
            @Override
            public void onError() {
                scrollToOrHide();
            }

            private void scrollToOrHide(){
                if (nestedScrollView.getScrollY()!=0) {
                    appBarLayout.setExpanded(false,false);
                }
                else {
                    nestedScrollView.scrollTo(0,0);
                }
            }
        };

    }

    @Override
    public void setNoHeaderItemTemplate() {
        appBarLayout.setFitsSystemWindows(true);
        appBarLayout.setExpanded(false,false);
        nestedScrollView.setNestedScrollingEnabled(false);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) p.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        }
    }

    /**
     * Passes the URL through the extra key defined on ImageTransparentActivity.
     */
    private void openTransparentImageActivity(String url) {
        Intent intent = new Intent(this, ImageTransparentActivity.class);
        intent.putExtra(ImageTransparentActivity.URL, url);
        startActivity(intent);
    }

    /**
     * Changes the existing LayoutParams object in place.
     */
    public void setLeadImageHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One third of the screen height in dp, turned back into pixels. A 1920px screen at density
        // 3 gives 640dp, then 213dp, then 639px.
        float screenHeightDp = metrics.heightPixels / metrics.density;
        int heightDp = (int) (screenHeightDp / 3);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                heightDp, getResources().getDisplayMetrics());
    }

    @Override
    public void setSaveButtonStatus(boolean isSaved) {
        if (!isSaved) {
            saveButton.setImageResource(R.drawable.ic_star_border_24dp);
        } else {
            saveButton.setImageResource(R.drawable.ic_star_24dp);
        }
    }

    @Override
    public void loadArticleUrl(String url, String content) {
        articleWebView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        articleProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setWebViewAds() {

        if (isFirstBannerAllowed && isSecondBannerAllowed) {
            createTwoWebviewAds();
        } else if (isFirstBannerAllowed) {
            createSingleWebviewAd(true);
        } else if (isSecondBannerAllowed) {
            createSingleWebviewAd(false);
        }

        if (isRollupAdEnabled) {
            presenter.loadRollupAd();
        }
    }

    @Override
    public void showRollupAd(String adId, AdSize adSize) {
        AdMobLayoutHelper.getRollingAdLayout(adId, adSize, this).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<LinearLayout>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(LinearLayout layoutRolling) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Clicking the close control hides and destroys this layout and its ad.
                        layoutRolling.getChildAt(0).setOnClickListener(v -> hideAndDestroyRollingAd(layoutRolling));
                        rollupAd = (AdView) layoutRolling.getChildAt(1);
                        loadRollingAd(layoutRolling, adRequest);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void loadRollingAd(LinearLayout layoutRolling, AdRequest adRequest) {

                        rollupAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdLoaded() {
                                // The visibility check stops a second onAdLoaded from adding the
                                // same layout twice. The listener is then dropped, so later ad
                                // refreshes do not run this again.
                                if (layoutRolling.getVisibility() != View.VISIBLE) {
                                    Animation slideUp = AnimationUtils.loadAnimation(SingleArticleActivity.this, R.anim.bottom_up);
                                    slideUp.setDuration(1500);
                                    coordinatorLayout.addView(layoutRolling);
                                    layoutRolling.startAnimation(slideUp);
                                    layoutRolling.setVisibility(View.VISIBLE);
                                    rollupAd.setAdListener(null);
                                }
                            }
                        });
                        rollupAd.loadAd(adRequest);
                    }
                });
    }

    /**
     * Animates out and frees the ad. Nulling rollupAd lets onArticleContentLoaded request a new
     * rollup on a later page finish.
     */
    private void hideAndDestroyRollingAd(LinearLayout layoutRolling) {
        layoutRolling.startAnimation(animDown);
        layoutRolling.setVisibility(View.GONE);
        rollupAd.pause();
        rollupAd.destroy();
        coordinatorLayout.removeView(layoutRolling);
        rollupAd = null;
    }

    /**
     * Finds the layout through rollupAd's parent, so rollupAd must be non-null when this is
     * called.
     */
    private void hideAndDestroyRollingAd() {
        hideAndDestroyRollingAd((LinearLayout) rollupAd.getParent());
    }

    private void createTwoWebviewAds() {

        Single<AdView> firstAdSet = AdMobLayoutHelper.getAdView(presenter.getTopAdSize(), presenter.getTopAdId(), this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(adView -> {
                    firstBanner = adView;
                    linearLayoutContainer.addView(firstBanner, 1);
                });

        Single<AdView> secondAdSet = AdMobLayoutHelper.getAdView(presenter.getBottomAdSize(), presenter.getBottomAdId(), this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(adView -> {
                    secondBanner = adView;
                    linearLayoutContainer.addView(secondBanner, linearLayoutContainer.getChildCount() - 1);
                });

        Single.zip(firstAdSet, secondAdSet, (o, o2) -> true)
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        loadTwoWebviewAds();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void loadTwoWebviewAds() {
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // Zips the two listener streams, so the callback fires once both banners
                        // have reported. Both loads start in onSubscribe, using one shared
                        // AdRequest.
                        Observable.zip(getFirstBannerListener(), getSecondBannerListener(), (s, s2) -> true).
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        compositeDisposable.add(d);
                                        firstBanner.loadAd(adRequest);
                                        secondBanner.loadAd(adRequest);
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // Both banners changed the content height, so the footer
                                        // decision is re-run. The listeners are then cleared so
                                        // that later ad refreshes do not repeat it.
                                        showFooterInSpecialCase();
                                        firstBanner.setAdListener(null);
                                        secondBanner.setAdListener(null);
                                        onComplete();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
    }

    private void createSingleWebviewAd(boolean isItFirstBanner) {

        AdSize adSize = isItFirstBanner ? presenter.getTopAdSize() : presenter.getBottomAdSize();
        String adId = isItFirstBanner ? presenter.getTopAdId() : presenter.getBottomAdId();

        AdMobLayoutHelper.getAdView(adSize, adId, this).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<AdView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(AdView adView) {
                        if (isItFirstBanner) {
                            firstBanner = adView;
                            linearLayoutContainer.addView(firstBanner, 1);
                        } else {
                            secondBanner = adView;
                            linearLayoutContainer.addView(secondBanner, linearLayoutContainer.getChildCount() - 1);
                        }
                        loadAd();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void loadAd() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        (isItFirstBanner ? firstBanner : secondBanner).setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                showFooterInSpecialCase();
                                (isItFirstBanner ? firstBanner : secondBanner).setAdListener(null);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                showFooterInSpecialCase();
                                (isItFirstBanner ? firstBanner : secondBanner).setAdListener(null);
                            }
                        });
                        (isItFirstBanner ? firstBanner : secondBanner).loadAd(adRequest);
                    }
                });
    }

    /**
     * Wraps firstBanner's listener events as an Observable, so firstBanner must already be
     * assigned; secondBanner's counterpart below needs the same.
     */
    private Observable<AdsState> getFirstBannerListener() {
        return AdMobLayoutHelper.getAdListener(firstBanner);
    }

    private Observable<AdsState> getSecondBannerListener() {
        return AdMobLayoutHelper.getAdListener(secondBanner);
    }

    /**
     * Content that fits without scrolling never fires the scroll listener, so the footer is shown
     * here directly. Otherwise a footer left visible while not at the bottom is hidden. Nothing
     * happens when the presenter disallows the footer.
     */
    private void showFooterInSpecialCase() {
        if (presenter.shouldFooterBeShown()) {
            if (isViewSmall() && !(bottomNextPreviousArticlesPanel.getVisibility() == View.VISIBLE)) {
                showFooter();
            } else if (!(isScrolledToBottom()) &&
                    (bottomNextPreviousArticlesPanel.getVisibility() == View.VISIBLE)) {
                hideFooter();
            }
        }
    }

    @Override
    public void setNestedScrollViewScrollChangeListener() {
        if (presenter.shouldFooterBeShown()) {
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (!isReloading && isScrolledToBottom() && !(bottomNextPreviousArticlesPanel.getVisibility() == View.VISIBLE)) {
                    showFooter();
                } else if (!(isScrolledToBottom()) &&
                        (bottomNextPreviousArticlesPanel.getVisibility() == View.VISIBLE)) {
                    hideFooter();
                }
            });
        }
    }

    /**
     * Compares the last child's bottom edge with the visible bottom. Example: bottom 3000, height
     * 1800, scrollY 1200 gives diff 0, so true; scrollY 1000 gives 200, so false.
     */
    private boolean isScrolledToBottom() {
        View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (nestedScrollView.getHeight() +
                nestedScrollView
                        .getScrollY()));
        return diff <= 0;
    }

    private boolean isViewSmall() {
        // Small means the container fits in the scroll view. When the WebView is attached, a
        // WebView measured at 0 height also counts as not small, so an unrendered page does not
        // trigger the footer. Example: scroll view 1800, container 1500 leaves 300, so small.
        ViewParent p = articleWebView.getParent();
        return p != null ? !((nestedScrollView.getHeight() - linearLayoutContainer.getMeasuredHeight() < 0) ||
                (articleWebView.getMeasuredHeight() == 0)) : !(nestedScrollView.getHeight() - linearLayoutContainer.getMeasuredHeight() < 0);
    }

    private void showFooter() {
        bottomNextPreviousArticlesPanel.startAnimation(animUp);
        bottomNextPreviousArticlesPanel.setVisibility(View.VISIBLE);
    }

    private boolean isFooterVisible() {
        return bottomNextPreviousArticlesPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * The panel is set to GONE before the animation starts.
     */
    @Override
    public void hideFooter() {
        bottomNextPreviousArticlesPanel.setVisibility(View.GONE);
        bottomNextPreviousArticlesPanel.startAnimation(animDown);
    }

    @Override
    public void disableBottomNav() {
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)null);
    }

    @Override
    public void setNextAndPreviousArticles(String nextTitle, String previousTitle, boolean next, boolean previous) {
        TextView newer = findViewById(R.id.newer);
        TextView older = findViewById(R.id.older);
        if (next && previous) {
            newer.setText(nextTitle);
            older.setText(previousTitle);
            newer.setOnClickListener(view -> presenter.onNextArticleClick());
            older.setOnClickListener(view -> presenter.onPreviousArticleClick());
        } else if (!next) {
            older.setText(previousTitle);
            newer.setVisibility(View.GONE);
            bottomPanelDivider.setVisibility(View.INVISIBLE);
            older.setOnClickListener(view -> presenter.onPreviousArticleClick());
        } else if (!previous) {
            newer.setText(nextTitle);
            older.setVisibility(View.GONE);
            bottomPanelDivider.setVisibility(View.INVISIBLE);
            newer.setOnClickListener(view -> presenter.onNextArticleClick());
        }
    }

    @Override
    public void changeSettingsVisibility() {
        Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.whole_rotation);
        settings.startAnimation(myRotation);
        if (settingsListPopupWindow == null) {
            settingsListPopupWindow = createSettingsListPopupWindow(settings);
        }
        if (!settingsListPopupWindow.isShowing())
            settingsListPopupWindow.show();
        else
            settingsListPopupWindow.dismiss();
    }

    @Override
    public void setTextZoom(int textZoom, boolean zoomedIn) {
        if (webSettings == null) return;
        webSettings.setTextZoom(textZoom);
        if (zoomedIn) {
            if (!isViewSmall() && (isFooterVisible())) {
                hideFooter();
            }
        }
    }

    private ListPopupWindow createSettingsListPopupWindow(View anchorView) {
        // Returns the existing popup if one is already built.
        if (settingsListPopupWindow != null) {
            return settingsListPopupWindow;
        }
        RelativeLayout toolbar = findViewById(R.id.single_article_toolbar);
        settingsListPopupWindow = new ListPopupWindow(this);
        settingsListPopupWindow.setAnchorView(anchorView);
        // Centers the popup vertically within the toolbar. Example: toolbar 168px and button 96px
        // give an offset of 36.
        int off = (toolbar.getHeight() - settings.getHeight()) / 2;
        settingsListPopupWindow.setVerticalOffset(off);
        int[] iconIds = {R.drawable.ic_zoom_in_24dp,
                R.drawable.ic_zoom_out_24dp,
                R.drawable.ic_wb_sunny_24dp,
                R.drawable.ic_moon_24dp};
        int[] textIds = {R.string.content_set_incr,
                R.string.content_set_dcr,
                R.string.content_set_light,
                R.string.content_set_dark};
        settingsListPopupWindow.setAdapter(new SettingsAdapter(iconIds, textIds));
        settingsListPopupWindow.setContentWidth(anchorView.getWidth());
        settingsListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsListPopupWindow.setModal(true);
        // Positions follow the order of the icon and text arrays: 0 zooms in, 1 zooms out, 2 is
        // light and 3 is dark. For the style choices, a WebView with no parent means paywall mode,
        // so the presenter's no-WebView variant is used.
        settingsListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    presenter.changeTextSize(true);
                    break;
                case 1:
                    presenter.changeTextSize(false);
                    break;
                case 2:
                    if (articleWebView.getParent() != null) {
                        presenter.changeArticleStyleWithWebview(true);
                    } else {
                        presenter.changeArticleStyleWithoutWebview(true);
                    }
                    break;
                case 3:
                    if (articleWebView.getParent() != null) {
                        presenter.changeArticleStyleWithWebview(false);
                    } else {
                        presenter.changeArticleStyleWithoutWebview(false);
                    }
            }
        });
        return settingsListPopupWindow;
    }

    @Override
    public void onBackPressed() {
        if (articleWebView.canGoBack()) {
            articleWebView.goBack();
        } else {
            presenter.articleClosed();
            super.onBackPressed();
        }
    }

    @Override
    public void finishActivity() {
        finish();
        newActivitySlidesFromLeft();
    }

    @Override
    public String getStringResource(int id) {
        return getString(id);
    }

    /**
     * Refreshes the current article, using the id and bottom type held by the presenter.
     */
    public void refreshArticle() {
        refreshArticle(presenter.getArticleId(), presenter.getBottomType());
    }

    @Override
    public void refreshArticle(String articleId, int bottomType) {
        finish();
        refresh(this, articleId, bottomType, presenter.getPosition());
    }

    @Override
    public void setVisibility(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSnackBar(int message) {
        Snackbar snack = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
        snack.show();
    }

    @Override
    public void showArticleProgressBar() {
        articleProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadArticleURL(String link, String html) {
        isReloading = true;
        showArticleProgressBar();
        loadArticleUrl(link, html);
    }

    @Override
    public void reloadArticleURL() {
        reloadArticleURL(presenter.getLink(), presenter.getHtml());
    }

    @Override
    public void onWebViewPageFinished() {
        isReloading = false;
        onArticleContentLoaded();
    }

    @Override
    public void changeStyleWithoutWebview(boolean isLight) {
        setPaywallBackground(isLight);
        onArticleContentLoaded();
    }

    /**
     * Only the DEFAULT style counts as light; any other style string selects the black background.
     */
    private void setPaywallBackground(String webViewStyle) {
        boolean isLight = webViewStyle.equals(HTMLHelper.WebsiteStyles.DEFAULT);
        setPaywallBackground(isLight);
    }

    private void setPaywallBackground(boolean isLight) {
        // Needs paywallFrameLayout, which getPaywallView assigns.
        if (isLight)
            paywallFrameLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.paywall_blurred));
        else
            paywallFrameLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.paywall_blurred_black));
    }


    private void onArticleContentLoaded() {
        // Runs after every load. Example: with the first banner allowed but firstBanner still
        // null, setWebViewAds runs and the footer check waits for the ad callbacks. Once every
        // allowed ad exists, only the footer check runs.
        setHeaderAccordingToWebsiteStyle(presenter.getWebsiteStyle(), presenter.getTheme());
        setNestedScrollViewScrollChangeListener();
        boolean areWebViewAdsMissing = (isFirstBannerAllowed && firstBanner == null) || (isSecondBannerAllowed && secondBanner == null);
        if (areWebViewAdsMissing || (isRollupAdEnabled && rollupAd == null)) {
            setWebViewAds();
        } else {
            showFooterInSpecialCase();
        }
    }

    @Override
    public void openArticleFromWebView(String id) {
        presenter.articleClosed();
        // Opens the linked article with bottom type INTERNAL and position 0.
        changeArticle(id, BottomType.INTERNAL, 0);
    }

    @Override
    public void openLinkWithoutCustomTabs(String link) {
        PackageManager packageManager = getPackageManager();
        Intent i = presenter.getLinkIntent(link);
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i);
        } else {
            showToast(R.string.no_mail);
        }
    }

    @Override
    public void changeArticle(String articleId, int bottomType, int position) {
        startNotFromMainMenu(this, articleId, bottomType, position);
    }

    @Override
    public void overrideTransitionAnimations(boolean isNext) {
        if (!isNext) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
        pauseWebview();
    }

    private void pauseWebview() {
        articleWebView.onPause();
        articleWebView.pauseTimers();
    }

    private void pauseAds() {
        if (firstBanner != null) {
            firstBanner.pause();
        }
        if (secondBanner != null) {
            secondBanner.pause();
        }
        if (rollupAd != null) {
            rollupAd.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
        destroyWebview();
    }

    private void destroyWebview() {
        articleWebView.destroy();
    }

    private void destroyAds() {
        if (firstBanner != null) {
            firstBanner.destroy();
        }
        if (secondBanner != null) {
            secondBanner.destroy();
        }
        if (rollupAd != null) {
            rollupAd.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (settingsListPopupWindow != null && settingsListPopupWindow.isShowing())
            settingsListPopupWindow.dismiss();
        if (articleWebViewClient != null) {
            articleWebViewClient.clearDisposables();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        presenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (paywallFrameLayout != null) {
            presenter.resumeTimer(getResources().getString(R.string.time_left_to_paywall_reset));
        }
        resumeWebview();
    }

    private void resumeWebview() {
        articleWebView.resumeTimers();
        articleWebView.onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        if (articleWebView != null) {
            linearLayoutContainer.removeView(articleWebView);
            articleWebView.removeAllViews();
            articleWebView.destroy();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void showCategoriesPage(String categoryName) {
    }

}
