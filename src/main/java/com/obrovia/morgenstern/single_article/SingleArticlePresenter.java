/*
 * Drives the single-article screen: it settles the reader's subscription, loads the article from
 * the local database and the server in parallel, decides between full and paywalled content, and
 * pushes title, time, HTML, footer navigation, ads and template to SingleArticleView. Control runs
 * as a chain of Rx callbacks, onViewCreate → subscription check → getArticle →
 * fetchArticlesCategoryList → presentObtainedArticle → paywall checks → loadArticle, and each step
 * starts the next from its main-thread callback. State shared across the chain lives in fields
 * (currentSub, currentSingleArticle, realmArticle, categories), and each Rx subscription is added
 * to the shared CompositeDisposable so onStop can cancel pending work. The view also calls back in
 * for settings, text size, style, save, share, next/previous and the paywall countdown.
 */
package com.obrovia.morgenstern.single_article;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdSize;
import com.obrovia.morgenstern.DataManager;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.enums.BottomType;
import com.obrovia.morgenstern.enums.ItemTemplate;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.helpers.html.HTMLHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.RealmArticleWrapper;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.subscriptions.SubscriptionChecker;
import com.obrovia.morgenstern.utils.AppUtils;
import com.obrovia.morgenstern.utils.DateUtils;
import com.obrovia.morgenstern.utils.ImageUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Presenter for one opened article; it holds no Android views itself and talks to the screen only
 * through SingleArticleView, so one instance serves one screen from onViewCreate until onStop.
 */
public class SingleArticlePresenter {
    private String articleId;
    @BottomType
    private int bottomType;
    /**
     * Index of this article in the list named by bottomType; setFooter and changeArticle read
     * neighbours at this index plus or minus one.
     */
    private int articlePosition;
    private boolean fromMain;
    private boolean isRefresh;

    private SingleArticleView singleView;
    /**
     * Server copy of the article; it stays null when only the stored copy could be loaded.
     */
    private SingleArticle currentSingleArticle;
    /**
     * Stored copy of the article; non-null means the article is currently saved, and that test is
     * passed to the view as the saved flag and decides what the save button does.
     */
    private RealmArticle realmArticle;
    /**
     * Categories for the article's taxonomies; left null when the lookup finishes empty or fails,
     * and passed along as is to the HTML builders and repository writes.
     */
    private List<Category> categories;
    private UserPurchase currentSub;


    /**
     * Lead image size and file name, filled in only by setItemTemplate for the DEFAULT template
     * and handed out through getLeadImageDim and getLeadFileName.
     */
    private Point leadImagePoint;
    private String leadImageFileName;
    private AppData appData;

    /**
     * Static, so the chosen light or inverted style is shared by every presenter instance and
     * carries over to the next article opened in the same process.
     */
    private static String websiteStyle = HTMLHelper.WebsiteStyles.DEFAULT;

    private EventsCollector eventsCollector;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private RepositoryInterface repository;
    private CompositeDisposable compositeDisposable;

    /**
     * Paywall reset countdown; null when none is running, which resumeTimer uses to decide whether
     * to start a new one.
     */
    private CountDownTimer countDownTimer;

    public SingleArticlePresenter(SingleArticleView singleView,
                                  String articleId,
                                  @BottomType int bottomType,
                                  boolean fromMain,
                                  boolean isRefresh,
                                  int articlePosition,
                                  EventsCollector eventsCollector,
                                  SharedPreferencesHelper sharedPreferencesHelper,
                                  RepositoryInterface repository,
                                  CompositeDisposable compositeDisposable) {
        this.singleView = singleView;
        this.articleId = articleId;
        // App configuration is read once here; presentObtainedArticle reads it again if theme or
        // content style came back missing.
        appData = sharedPreferencesHelper.getCurrentAppData();
        this.eventsCollector = eventsCollector;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.repository = repository;
        this.bottomType = bottomType;
        this.fromMain = fromMain;
        this.isRefresh = isRefresh;
        this.compositeDisposable = compositeDisposable;
        this.articlePosition = articlePosition;
    }

    /**
     * Entry point called by the view once; with subscriptions turned off the subscription check is
     * skipped, so currentSub stays null and paywall and ad rules apply as for a non-subscriber.
     */
    public void onViewCreate() {
        //check if this is paid version of the app and if so check sub,
        // if sub expired check the validity on the backend and delete if it is actually expired
        if (FeaturesHelper.areSubsEnabled(appData)) {
            checkSubscription();
        } else {
            getArticle();
        }
    }

    private void checkSubscription() {
        // Each of the three outcomes leads to exactly one getArticle call: a valid stored
        // subscription is kept, an expired one is checked against the backend first, and an error
        // or an empty result loads the article with no subscription.
        repository.getCurrentSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((d) -> compositeDisposable.add(d))
                .doOnSuccess((currentSub) -> {
                    if (!DateUtils.isExpired(currentSub.getExpirationDate())) {
                        this.currentSub = currentSub;
                        getArticle();
                    } else {
                        // currentSub is not set on this path; the listener in checkSubValidity
                        // decides whether the expired subscription is kept.
                        checkSubValidity(currentSub);
                    }
                })
                .doOnError((error) -> {
                    getArticle();
                }).doOnComplete(() -> getArticle()).subscribe();
    }

    /**
     * Asks SubscriptionChecker whether an expired subscription is still valid; every listener
     * outcome ends in getArticle, so the article loads whatever the answer.
     */
    private void checkSubValidity(UserPurchase currentSub) {
        SubscriptionChecker.checkSubValidity(repository, currentSub, new SubscriptionChecker.ExpirationListener() {
            @Override
            public void addToDisposable(Disposable d) {
                // The checker's own Rx work is registered here so onStop cancels it along with the
                // presenter's chains.
                compositeDisposable.add(d);
            }

            @Override
            public void onValidSub(UserPurchase currentSub) {
                SingleArticlePresenter.this.currentSub = currentSub;
                getArticle();
            }

            @Override
            public void onExpiredSub() {
                SingleArticlePresenter.this.currentSub = null;
                getArticle();
            }

            @Override
            public void onError(Throwable throwable) {
                //There was an error with validating the subscription, so delete it
                repository.deleteSubs()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onComplete() {
                                singleView.showToast(R.string.problem_with_sub_restore);
                                getArticle();
                            }

                            @Override
                            public void onError(Throwable e) {
                                singleView.showToast(R.string.problem_with_sub_restore);
                                getArticle();
                            }
                        });
            }
        });
    }

    /**
     * Skipped on refresh so a reload does not log a second open. MAIN and SAVED split on fromMain.
     * NOTICE and INTERNAL log the same event. Values not listed log nothing.
     */
    private void createArticleOpenedEvent() {
        if (!isRefresh) {
            switch (bottomType) {
                case BottomType.MAIN:
                    if (fromMain) {
                        eventsCollector.articleOpenedViaFeed(articleId);
                    } else {
                        eventsCollector.articleOpenedViaArticle(articleId);
                    }
                    break;
                case BottomType.NOTICE:
                case BottomType.INTERNAL:
                    eventsCollector.articleOpenedViaInternal(articleId);
                    break;
                case BottomType.SEARCH:
                    eventsCollector.articleOpenedViaSearch(articleId);
                    break;
                case BottomType.RECENT:
                    eventsCollector.articleOpenedViaRecent(articleId);
                    break;

                case BottomType.SAVED:
                    if (fromMain) {
                        eventsCollector.articleOpenedViaSaved(articleId);
                    } else {
                        eventsCollector.articleOpenedViaArticle(articleId);
                    }
                    break;
            }
        }
    }

    /**
     * Same source mapping as createArticleOpenedEvent, logged instead when the paywalled view is
     * chosen; it is also skipped on refresh.
     */
    private void createPaywalledOpenedEvent() {
        if (!isRefresh) {
            switch (bottomType) {
                case BottomType.MAIN:
                    if (fromMain) {
                        eventsCollector.articlePaywalledViaFeed(articleId);
                    } else {
                        eventsCollector.articlePaywalledViaArticle(articleId);
                    }
                    break;
                case BottomType.NOTICE:
                case BottomType.INTERNAL:
                    eventsCollector.articlePaywalledViaInternal(articleId);
                    break;
                case BottomType.SEARCH:
                    eventsCollector.articlePaywalledViaSearch(articleId);
                    break;
                case BottomType.RECENT:
                    eventsCollector.articlePaywalleddViaRecent(articleId);
                    break;

                case BottomType.SAVED:
                    if (fromMain) {
                        eventsCollector.articlePaywalledViaSaved(articleId);
                    } else {
                        eventsCollector.articlePaywalledViaArticle(articleId);
                    }
                    break;
            }
        }
    }

    /**
     * Runs the database read and the network request in parallel and joins them with zip, so the
     * callback sees both results at once; an error from either source fails the whole zip and goes
     * to onError.
     */
    private void getArticle() {
        Single<RealmArticleWrapper> localArticle = repository.getArticleFromDatabaseSingle(articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((articleWrapper) -> {
                    if (articleWrapper.get() != null) {
                        realmArticle = articleWrapper.get();
                    }
                });

        Single<SingleArticle> internetArticle = repository.getArticleFromInternet(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Builds a list with the server article first (only if it has an id) and the stored
        // article second (only if present), so the list size and order tell which copies exist.
        Single.zip(localArticle, internetArticle, (articleWrapper, article) -> {
            List<Object> articles = new ArrayList<>();
            // A server result without an id counts as absent, which is how the stored-only branch
            // below is reached.
            if (article.getIdArticle() != null) {
                articles.add(article);
            }

            if (articleWrapper.get() != null) {
                articles.add(articleWrapper.get());
            }
            return articles;
        }).subscribe(new SingleObserver<List>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List articles) {
                // Size 0 means neither copy is usable and is sent to the error path; size 1 is
                // told apart by type; size 2 is always server article at index 0 and stored
                // article at index 1 because of the order in which the list was built.
                if (articles.size() == 0) {
                    //Both are empty -- the item is somehow deleted
                    this.onError(new Throwable("no internet and no articles"));
                } else if (articles.size() == 1) {
                    if (articles.get(0) instanceof SingleArticle) {
                        {
                            //Only online mode
                            fetchArticlesCategoryList((SingleArticle) articles.get(0), null);
                        }
                    } else {
                        {
                            //Only offline mode
                            fetchArticlesCategoryList(null, (RealmArticle) articles.get(0));
                        }
                    }
                } else {
                    fetchArticlesCategoryList((SingleArticle) articles.get(0), (RealmArticle) articles.get(1));
                }
            }

            @Override
            public void onError(Throwable e) {
                // A 404 means the server no longer has the article, so the saved copy is removed;
                // any other failure, network or not, shows the generic failure toast and closes
                // the screen.
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    if (httpException.code() == 404) {
                        singleArticleNoLongerAvailableOnServer();
                    } else {
                        onSomethingWrongError();
                    }
                } else {
                    onSomethingWrongError();
                }

            }
        });

    }

    /**
     * Stores both copies in the fields first, since every later step reads them from there;
     * taxonomies come from the server copy if present, otherwise from the stored copy, otherwise
     * null.
     */
    private void fetchArticlesCategoryList(SingleArticle singleArticle, RealmArticle realmArticle) {
        this.currentSingleArticle = singleArticle;
        this.realmArticle = realmArticle;
        repository.getArticlesCategory(singleArticle != null ? singleArticle.getTaxonomies() : realmArticle != null ? realmArticle.getTaxonomies() : null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<Category>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<Category> categories) {
                        // Found, empty and failed lookups all move on to presentObtainedArticle,
                        // so a missing category list never blocks the article; only the found case
                        // fills categories.
                        SingleArticlePresenter.this.categories = categories;
                        presentObtainedArticle();

                    }

                    @Override
                    public void onError(Throwable e) {
                        presentObtainedArticle();
                    }

                    @Override
                    public void onComplete() {
                        presentObtainedArticle();
                    }
                });
    }

    /**
     * The paywall path is taken only when the current subscription cannot lift the paywall and the
     * app configuration turns the paywall on; otherwise the full article is shown.
     */
    private void presentObtainedArticle() {
        if (appData == null || appData.getTheme() == null || appData.getContentStyle() == null) {
            appData = sharedPreferencesHelper.getCurrentAppData();
        }
        if (!FeaturesHelper.canSubDisablePaywall(currentSub) && FeaturesHelper.isPaywallEnabled(appData)) {
            checkPaywallLimit(false);
        } else {
            loadNormalArticle();
        }
    }

    /**
     * Records this article as one of the reads counted against the paywall limit, then shows it in
     * full; if the write fails the screen shows the failure toast and closes.
     */
    private void addArticleToPaywallLimit() {
        repository.addArticleToPaywallLimiit(articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        loadNormalArticle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSomethingWrongError();
                    }
                });
    }

    /**
     * Counts the paywalled reads so far; below the limit this article is added to the count and
     * shown, at the limit the exceeding time is saved and the article is checked against the
     * already counted set.
     */
    private void checkPaywallLimit(boolean callFromOnResume) {
        repository.getNumberOfReadPaywallArticles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer numberOfReadArticles) {
                        if (FeaturesHelper.isPaywallLimitReached(numberOfReadArticles, appData)) {
                            //The limit is reached
                            FeaturesHelper.savePaywallExceedingTime(sharedPreferencesHelper);

                            // An article that was already counted before the limit was reached
                            // stays readable, so reopening it does not hit the paywall.
                            checkIfArticleIsInPaywalledArticles();
                        } else {
                            addArticleToPaywallLimit();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSomethingWrongError();
                    }
                });
    }

    /**
     * Chooses between full and paywalled display once the limit is reached, depending on whether
     * this article id is already among the counted ones.
     */
    private void checkIfArticleIsInPaywalledArticles() {
        repository.isArticleInThePaywalledArticles(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isInPaywalledArticles) {
                        if (isInPaywalledArticles) {
                            loadNormalArticle();
                        } else {
                            loadPaywalledArticle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The paywall-opened event is logged in either case; canPaywallBeReset decides whether
     * loadArticle receives true and sets full content, or false and sets the paywall view.
     */
    private void loadPaywalledArticle() {
        createPaywalledOpenedEvent();
        loadArticle(FeaturesHelper.canPaywallBeReset(appData, sharedPreferencesHelper));
    }

    private void loadNormalArticle() {
        createArticleOpenedEvent();
        loadArticle(true);
    }

    /**
     * Title and time are computed first because both getters may write the server copy into the
     * stored one and reload realmArticle, so the later isSaved flag and fallbacks see the
     * refreshed object.
     */
    private void loadArticle(boolean isArticle) {
        String articleTitle = getTitle();
        String articleTime = getCreationTime();
        // The footer check comes before setFooter, which relies on the source list holding at
        // least two items.
        if (shouldFooterBeShown()) {
            setFooter();
        }
        setAds();
        if (isArticle) setNormalArticle(articleTitle, articleTime);
        else setPaywalledArticle(articleTitle, articleTime);

        setItemTemplate(appData.getItemTemplate());
        // Only a fully shown article is marked as read, keyed by its update time; paywalled and
        // full views are both added to recently visited, with the server title preferred over the
        // stored one.
        if (isArticle) {
            // At least one of the two copies is non-null here, since getArticle only reaches this
            // point after finding one of them.
            addToReadArticles((currentSingleArticle != null ? currentSingleArticle.getUpdatedAt() : realmArticle.getUpdatedAt()));
        }
        addToRecentlyVisitedArticles(currentSingleArticle != null ? currentSingleArticle.getPayload().getTitle() : realmArticle.getTitle());
    }

    private void setPaywalledArticle(String articleTitle, String timeOfArticle) {
        // timeToReset is passed both as the countdown value and, through the one-day test, as a
        // flag that is true when less than a day is left.
        long timeToReset = FeaturesHelper.getPaywallTimeToReset(appData, sharedPreferencesHelper);
        singleView.setPaywalledArticles(articleTitle,
                timeOfArticle,
                getTextZoom(),
                Theme.getTheme(appData.getTheme()),
                realmArticle != null,
                websiteStyle,
                appData.getIconImage() != null,
                (appData.getIconImage() != null) ? appData.getIconImage().getFileName() : null,
                (appData.getIconImage() != null) ? getIconPoint() : null,
                FeaturesHelper.getPaywallTitle(appData),
                FeaturesHelper.getPaywallDescription(appData),
                timeToReset,
                !DateUtils.areMillisBiggerThanOneDay(timeToReset),
                FeaturesHelper.areDatesDisabled(appData));
    }

    /**
     * Link and HTML both prefer the server copy; the stored copy is used when currentSingleArticle
     * is null.
     */
    private void setNormalArticle(String articleTitle, String timeOfArticle) {
        String link = getLink();
        String html = getHtml();
        singleView.setArticlesMainPart(articleTitle,
                timeOfArticle,
                getTextZoom(),
                Theme.getTheme(appData.getTheme()),
                link,
                html,
                realmArticle != null,
                websiteStyle,
                appData.getIconImage() != null,
                (appData.getIconImage() != null) ? appData.getIconImage().getFileName() : null,
                (appData.getIconImage() != null) ? getIconPoint() : null,
                FeaturesHelper.areDatesDisabled(appData));
    }

    private void onSomethingWrongError() {
        onError(R.string.failure);
    }

    /**
     * Every error path ends the screen: the message is shown, the close event is logged and the
     * activity is finished.
     */
    private void onError(int message) {
        singleView.showToast(message);
        articleClosed();
    }

    /**
     * Ads are set only when AdMob is on in the configuration and the current subscription does not
     * remove them; top and bottom banner flags come straight from the configuration.
     */
    private void setAds() {
        if (FeaturesHelper.isAdmobEnabled(appData) && !FeaturesHelper.canSubDisableAdmob(currentSub)) {
            singleView.indicateShowingWebViewAds(FeaturesHelper.showTopAd(appData), FeaturesHelper.showBottomAd(appData));

            if (FeaturesHelper.showRollUpAd(appData)) {
                // DataManager.wasRollingAdMobShown is static and flips on every article that
                // qualifies, so the roll-up ad shows on every other such article: false shows it
                // and becomes true, the next one skips it and sets false again.
                singleView.indicateShowingRollupAd(!DataManager.wasRollingAdMobShown);

                //Toggle the roll-up shown flag
                DataManager.wasRollingAdMobShown = !DataManager.wasRollingAdMobShown;
            }

        }
    }

    private Point getIconPoint() {
        return ImageUtils.getIconPoint(appData);
    }

    public String getTopAdId() {
        return FeaturesHelper.getTopAdId(appData);
    }

    public AdSize getTopAdSize() {
        return FeaturesHelper.getTopAdSize(appData);
    }

    public String getBottomAdId() {
        return FeaturesHelper.getBottomAdId(appData);
    }

    public AdSize getBottomAdSize() {
        return FeaturesHelper.getBottomAdSize(appData);
    }

    public AdSize getRollUpAdSize() {
        return FeaturesHelper.getRollUpAdSize(appData);
    }

    public String getRollupAdId() {
        return FeaturesHelper.getRollupAdId(appData);
    }

    /**
     * Prefers the server title; when a stored copy also exists it is first updated from the server
     * copy, so a saved article picks up server changes on open.
     */
    private String getTitle() {
        if (currentSingleArticle != null) {
            if (realmArticle != null) {
                updateExistingRealmArticle(currentSingleArticle);
            }
            return currentSingleArticle.getPayload().getTitle();
        }

        return realmArticle != null ? realmArticle.getTitle() : null;
    }

    /**
     * Same preference as getTitle; the creation time is turned into relative text by DateUtils and
     * is null only if neither copy exists.
     */
    private String getCreationTime() {
        if (currentSingleArticle != null) {
            if (realmArticle != null) {
                updateExistingRealmArticle(currentSingleArticle);
            }
            return DateUtils.getRelativeTime(currentSingleArticle.getCreatedAt());
        }

        return realmArticle != null ? DateUtils.getRelativeTime(realmArticle.getCreatedAt()) : null;
    }

    /**
     * Writes the server article into the stored record when one exists, then reads it back from
     * the database so realmArticle points to the updated record.
     */
    private void updateExistingRealmArticle(SingleArticle article) {
        repository.updateRealmArticleIfExists(article,
                appData,
                singleView.getStringResource(R.string.source),
                categories);
        realmArticle = repository.getArticleFromDatabase(articleId);
    }

    public void addToRecentlyVisitedArticles(String title) {
        repository.addToRecentlyVisited(articleId, title);
    }

    private void addToReadArticles(String updatedAt) {
        repository.addToReadArticles(articleId, updatedAt);
    }

    private RealmResults getSavedArticles() {
        return repository.getSavedArticles();
    }

    /**
     * Called for a 404; the saved copy is deleted first, then the screen closes with the removed
     * message.
     */
    public void singleArticleNoLongerAvailableOnServer() {
        deleteSavedArticle();

        onArticleNoLongerAvailable();
    }

    private void onArticleNoLongerAvailable() {
        // Marks the shared list data as stale so the list screens reload and drop the article.
        DataManager.isRefreshNeeded = true;
        onError(R.string.removed);
    }

    /**
     * DEFAULT shows the lead image when the shown copy has one, taking size and name from the
     * server copy if present or else from the stored copy; without an image, or with NO_HEADER,
     * the header-less template is used. A template matching neither case sets nothing.
     */
    public void setItemTemplate(String itemTemplateName) {

        ItemTemplate itemTemplate = ItemTemplate.getItemTemplate(itemTemplateName);
        switch (itemTemplate) {
            case DEFAULT:
                if (currentSingleArticle != null) {
                    if (currentSingleArticle.getPayload().getLeadImage() != null) {
                        leadImagePoint = ImageUtils.getSingleArticleLeadImage(currentSingleArticle);
                        leadImageFileName = currentSingleArticle.getPayload().getLeadImage().getFileName();
                        singleView.setDefaultItemTemplate(leadImageFileName, leadImagePoint);
                    } else {
                        singleView.setNoHeaderItemTemplate();
                    }
                } else {
                    // Reached only in stored-only mode, where realmArticle is non-null.
                    if (realmArticle.getFileName() != null) {
                        leadImagePoint = ImageUtils.getSingleArticleLeadImage(realmArticle);
                        leadImageFileName = realmArticle.getFileName();
                        singleView.setDefaultItemTemplate(leadImageFileName, leadImagePoint);
                    } else {
                        singleView.setNoHeaderItemTemplate();
                    }
                }
                break;
            case NO_HEADER:
                singleView.setNoHeaderItemTemplate();
                break;
        }
    }

    /**
     * The footer needs at least two articles in the source list: the in-memory feed list for MAIN,
     * the saved articles for SAVED. Because of this check, setFooter can assume a neighbor exists
     * at index ±1.
     */
    public boolean shouldFooterBeShown() {
        switch (getBottomType()) {
            case BottomType.MAIN:
                // In-memory list of articles currently shown in the feed, shared through
                // DataManager.
                return !(DataManager.allCurrentlyPresentedArticlesArray == null || DataManager.allCurrentlyPresentedArticlesArray.size() <= 1);

            case BottomType.RECENT:
            case BottomType.NOTICE:
            case BottomType.INTERNAL:
                return false;

            case BottomType.SEARCH:
                return false;

            case BottomType.SAVED:
                // The saved list is read from the repository each time, so it reflects any save or
                // delete made while the screen is open.
                RealmResults savedArticles = getSavedArticles();
                return !(savedArticles == null || savedArticles.size() <= 1);

            default:
                return false;

        }
    }

    /**
     * For MAIN the lower index is next and the higher one previous; for SAVED the higher index is
     * next. Example with five feed items: position 2 gives next index 1 and previous index 3,
     * position 4 gives next index 3 and no previous, position 0 gives no next and previous index
     * 1.
     */
    private void setFooter() {
        switch (getBottomType()) {
            case BottomType.MAIN:
                if (articlePosition != 0 && (articlePosition != DataManager.allCurrentlyPresentedArticlesArray.size() - 1)) {
                    setNextPrevious(DataManager.allCurrentlyPresentedArticlesArray.get(articlePosition - 1).getPayload().getTitle(),
                            DataManager.allCurrentlyPresentedArticlesArray.get(articlePosition + 1).getPayload().getTitle());
                } else {
                    if (articlePosition == DataManager.allCurrentlyPresentedArticlesArray.size() - 1) {
                        setNextPrevious(DataManager.allCurrentlyPresentedArticlesArray.get(articlePosition - 1).getPayload().getTitle(),
                                null);
                    } else {
                        setNextPrevious(null, DataManager.allCurrentlyPresentedArticlesArray.get(articlePosition + 1).getPayload().getTitle());
                    }
                }
                break;
            case BottomType.SAVED:
                RealmResults savedArticles = getSavedArticles();
                // Same three cases as MAIN, with next and previous taken from the other side,
                // matching the direction changeArticle uses for SAVED.
                if (articlePosition != 0 && (articlePosition != savedArticles.size() - 1)) {
                    setNextPrevious(((RealmArticle) savedArticles.get(articlePosition + 1)).getTitle(),
                            ((RealmArticle) savedArticles.get(articlePosition - 1)).getTitle());
                } else {
                    if (articlePosition == savedArticles.size() - 1) {
                        setNextPrevious(null, ((RealmArticle) savedArticles.get(articlePosition - 1)).getTitle());
                    } else {
                        setNextPrevious(((RealmArticle) savedArticles.get(articlePosition + 1)).getTitle(), null);
                    }
                }
                break;
        }
    }

    /**
     * The two booleans mirror which title is present; because the footer needs at least two items,
     * at most one of next and previous is null here.
     */
    private void setNextPrevious(String next, String previous) {
        if (next == null) {
            singleView.setNextAndPreviousArticles(next, previous, false, true);
        } else if (previous == null) {
            singleView.setNextAndPreviousArticles(next, previous, true, false);
        } else {
            singleView.setNextAndPreviousArticles(next, previous, true, true);
        }
    }

    /**
     * Settings need a loaded article, since changes there rebuild the page from the link and HTML;
     * before either copy exists only a wait toast is shown.
     */
    public void onSettingsClick() {
        if (currentSingleArticle == null && realmArticle == null) {
            singleView.showToast(R.string.please_wait);
        } else {
            singleView.changeSettingsVisibility();
        }
    }

    /**
     * Steps the stored zoom by 20 and clamps it to 25..220: 210 up gives 230, clamped to 220; 40
     * down gives 20, raised to 25. The new value is saved before the view applies it.
     */
    public void changeTextSize(boolean isUp) {
        int textZoom;
        if (isUp) {
            textZoom = getTextZoom() + 20;
        } else {
            textZoom = getTextZoom() - 20;
        }
        if (textZoom >= 220) textZoom = 220;
        if (textZoom <= 25) textZoom = 25;

        sharedPreferencesHelper.setSharedPreference(SharedPreferencesHelper.KEY_WEBVIEW_ZOOM, textZoom);
        singleView.setTextZoom(textZoom, isUp);
    }

    /**
     * Acts only when the style actually changes, then reloads the page with the new style built
     * into the HTML; asking for the style already in use does nothing.
     */
    public void changeArticleStyleWithWebview(boolean isDefaultStyle) {
        if (isDefaultStyle) {
            if (websiteStyle.equals(HTMLHelper.WebsiteStyles.INVERTED)) {
                websiteStyle = HTMLHelper.WebsiteStyles.DEFAULT;
                singleView.reloadArticleURL(getLink(), getHtml());
            }
        } else {
            if (websiteStyle.equals(HTMLHelper.WebsiteStyles.DEFAULT)) {
                websiteStyle = HTMLHelper.WebsiteStyles.INVERTED;
                singleView.reloadArticleURL(getLink(), getHtml());
            }
        }
    }

    /**
     * The two copies decide the action: server only saves; server and stored deletes; stored only
     * deletes and refreshes, since nothing would be left to display; neither asks the reader to
     * wait for the download.
     */
    public void onSaveButtonClick() {

        if (currentSingleArticle != null && realmArticle == null) {
            saveNewArticle();
            onSavedStateChanged(R.string.snackbar_added, true);
        } else if (currentSingleArticle != null && realmArticle != null) {
            deleteSavedArticle();
            onSavedStateChanged(R.string.snackbar_removed, false);
        } else if (currentSingleArticle == null && realmArticle != null) {
            deleteSavedArticle();
            onSavedStateChanged(R.string.snackbar_removed, false);
            singleView.refreshArticle(getArticleId(), getBottomType());
        } else {
            singleView.showToast(R.string.please_wait_for_downloaded_article);
        }
    }

    /**
     * After saving, the record is read back so realmArticle becomes non-null and the next click
     * takes the delete branch.
     */
    private void saveNewArticle() {
        repository.saveNewArticle(currentSingleArticle,
                appData,
                singleView.getStringResource(R.string.source),
                categories);
        realmArticle = repository.getArticleFromDatabase(articleId);
    }

    private void deleteSavedArticle() {
        repository.deleteSavedArticle(articleId);
    }

    /**
     * isSaved true means just saved, false means just removed.
     */
    private void onSavedStateChanged(int snackbarMessage, boolean isSaved) {
        if (isSaved) {
            eventsCollector.articleFavorited(articleId);
        } else { //The article was removed from the saved ones
            eventsCollector.articleUnfavorited(articleId);
            // A removed article no longer has a place in the saved list, so saved-list navigation
            // is turned off. Later events and footer checks treat it as INTERNAL.
            if (bottomType == BottomType.SAVED) {
                singleView.hideFooter();
                singleView.disableBottomNav();
                bottomType = BottomType.INTERNAL;
            }
            // Clearing the stored copy makes a later click on the save button save the server copy
            // again.
            realmArticle = null;
        }
        singleView.setSaveButtonStatus(isSaved);
        singleView.showSnackBar(snackbarMessage);
    }

    /**
     * Shares title and link as plain text through the system chooser, preferring the server copy;
     * nothing is sent while neither copy is loaded.
     */
    public void onShareButtonClick() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        if (currentSingleArticle == null && realmArticle == null) {
            singleView.showToast(R.string.please_wait_for_downloaded_article);
            return;
        } else if (currentSingleArticle != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, currentSingleArticle.getPayload().getTitle() + " " + currentSingleArticle.getLinks().getOriginalResource());
        } else if (realmArticle != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, realmArticle.getTitle() + " " + realmArticle.getLink());
        }

        singleView.startActivity(Intent.createChooser(sendIntent, singleView.getStringResource(R.string.share_using)));
    }

    public void onNextArticleClick() {
        changeArticle(true);
    }

    public void onPreviousArticleClick() {
        changeArticle(false);
    }

    /**
     * MAIN and SAVED step in opposite directions, matching setFooter; the current screen is
     * closed, logging the close event, and a new one opened at the new index. Other source types
     * only hide the footer and set the transition.
     */
    private void changeArticle(boolean next) {
        singleView.hideFooter();
        switch (getBottomType()) {
            case BottomType.SAVED: {
                int newArticlePosition;
                if (next) {
                    newArticlePosition = articlePosition + 1;
                } else {
                    newArticlePosition = articlePosition - 1;
                }
                // The saved list is read before closing so the new index points into the same list
                // the footer was built from.
                RealmResults<RealmArticle> savedArticles = getSavedArticles();
                articleClosed();
                singleView.changeArticle(savedArticles.get(newArticlePosition).getId(), bottomType, newArticlePosition);
                break;
            }
            case BottomType.MAIN: {
                int newArticlePosition;
                if (next) {
                    newArticlePosition = articlePosition - 1;
                } else {
                    newArticlePosition = articlePosition + 1;
                }
                articleClosed();
                singleView.changeArticle(DataManager.allCurrentlyPresentedArticlesArray.get(newArticlePosition).getIdArticle(), bottomType, newArticlePosition);
                break;
            }
        }
        singleView.overrideTransitionAnimations(next);
    }


    /**
     * Opens the link in whatever app handles ACTION_VIEW for that URI.
     */
    public Intent getLinkIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * Reads the zoom from shared preferences on each call, so changes made by changeTextSize are
     * seen at once.
     */
    public int getTextZoom() {
        return sharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.KEY_WEBVIEW_ZOOM, SharedPreferencesHelper.DEFAULT_VALUE_OF_WEBVIEW_ZOOM);
    }

    public int getBottomType() {
        return bottomType;
    }

    /**
     * Logs the close event and finishes the screen; also used before switching articles and on
     * every error path.
     */
    public void articleClosed() {
        eventsCollector.articleClosed(articleId);
        singleView.finishActivity();
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Needs at least one loaded copy; the server link is preferred and the stored link is the
     * fallback.
     */
    public String getLink() {
        return currentSingleArticle == null ? realmArticle.getLink() : currentSingleArticle.getLinks().getOriginalResource();
    }

    /**
     * Stored-only mode transforms the saved web data; otherwise the HTML is built from the server
     * copy, ad-free when a subscription exists that removes ads. Each branch receives the current
     * websiteStyle.
     */
    public String getHtml() {
        return currentSingleArticle == null ?
                HTMLHelper.getTransformedDefaultDayHtmlForRealmArticle(realmArticle.getWebData(), websiteStyle) :
                currentSub != null && FeaturesHelper.canSubDisableAdmob(currentSub) ?
                        HTMLHelper.getAdFreeHtml(appData, currentSingleArticle, singleView.getStringResource(R.string.source), websiteStyle, currentSub, categories) :
                        HTMLHelper.getHtml(appData, currentSingleArticle, singleView.getStringResource(R.string.source), websiteStyle, currentSub, categories);
    }

    public Theme getTheme() {
        return Theme.getTheme(appData.getTheme());
    }

    public String getWebsiteStyle() {
        return websiteStyle;
    }

    /**
     * Cancels the countdown and nulls it, so resumeTimer starts a fresh one from the recomputed
     * time left; clear() cancels all pending Rx chains and keeps the container usable.
     */
    public void onStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        compositeDisposable.clear();
    }

    public int getPosition() {
        return articlePosition;
    }

    public String getLeadFileName() {
        return leadImageFileName;
    }

    public Point getLeadImageDim() {
        return leadImagePoint;
    }

    /**
     * Shows the roll-up banner after the article has been open for five seconds.
     */
    public void loadRollupAd() {
        // The timer's disposable sits in the composite, so leaving the screen within the five
        // seconds cancels the ad.
        Completable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        singleView.showRollupAd(getRollupAdId(), getRollUpAdSize());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Ticks once per second with formatted remaining time; when it reaches zero the paywall reads
     * are cleared and the article is reloaded.
     */
    public void starTimer(long millis, String text) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                singleView.onTick(getTimerText(millisUntilFinished, text));
            }

            @Override
            public void onFinish() {
                onCountDownFinish(true, false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Keeps one countdown per screen; the remaining time is computed again from the saved
     * exceeding time, not taken from the stopped timer.
     */
    public void resumeTimer(String text) {
        // Exceeding timer is still running, don't call again to start it
        if (countDownTimer == null) {
            starTimer(FeaturesHelper.getPaywallTimeToReset(appData, sharedPreferencesHelper), text);
        }
    }

    /**
     * timerText is the format string and receives the countdown string as its single argument,
     * e.g. "Reset in %s" gives "Reset in " followed by the formatted time.
     */
    public String getTimerText(long millisUntilFinished, String timerText) {
        return String.format(timerText, DateUtils.getCountDownString(millisUntilFinished));
    }

    /**
     * Clears the counted paywall reads, then either refreshes the screen or shows the article in
     * full, depending on the two flags.
     */
    private void onCountDownFinish(boolean shouldRefresh, boolean callFromOnStart) {
        FeaturesHelper.clearPaywallArticles(repository, sharedPreferencesHelper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        if (shouldRefresh) {
                            singleView.refreshArticle(articleId, bottomType);
                        } else if (callFromOnStart) {
                            loadNormalArticle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Same change-only rule as changeArticleStyleWithWebview, but the view restyles in place and
     * gets true when the new style is the default one.
     */
    public void changeArticleStyleWithoutWebview(boolean isLightStyle) {
        if (isLightStyle) {
            if (websiteStyle.equals(HTMLHelper.WebsiteStyles.INVERTED)) {
                websiteStyle = HTMLHelper.WebsiteStyles.DEFAULT;
                singleView.changeStyleWithoutWebview(websiteStyle.equals(HTMLHelper.WebsiteStyles.DEFAULT));
            }
        } else {
            if (websiteStyle.equals(HTMLHelper.WebsiteStyles.DEFAULT)) {
                websiteStyle = HTMLHelper.WebsiteStyles.INVERTED;
                singleView.changeStyleWithoutWebview(websiteStyle.equals(HTMLHelper.WebsiteStyles.DEFAULT));
            }
        }
    }

    /**
     * The subscription screen is offered on every device except Kindle.
     */
    public boolean showSubscriptionActivity() {
        return !AppUtils.isKindle();
    }
}
