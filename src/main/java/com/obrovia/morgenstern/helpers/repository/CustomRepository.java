/*
 * Repository behind RepositoryInterface that pairs a Retrofit/RxJava network source with a
 * Realm-backed local store for articles, categories, banners, read and recently visited articles,
 * paywall counts and purchases. Network reads for articles, categories and banners fall back to
 * locally saved data when the request fails, and the save methods here write the data those
 * fallbacks read. Plain synchronous methods go through the DatabaseHelper given to the
 * constructor. Most Rx-returning database methods and the error fallbacks instead build a fresh
 * RealmDatabaseHelper inside the deferred block and close it before emitting, so the database work
 * runs on whatever thread executes that block. Purchase methods turn billing-library Purchase JSON
 * into request bodies with Gson, so they and every network method need the two-argument
 * constructor.
 */
package com.obrovia.morgenstern.helpers.repository;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.obrovia.morgenstern.UserPurchaseResponse;
import com.obrovia.morgenstern.data.PostPurchase;
import com.obrovia.morgenstern.data.SinglePurchaseBody;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.Payload;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.engaging_banners.BannersList;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsPayload;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.features.PaywallArticle;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.database.DatabaseHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.html.HTMLHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.utils.DateUtils;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

public class CustomRepository implements RepositoryInterface {

    /**
     * Network source for every remote call; it is null when the one-argument constructor is used.
     */
    private ObroViaRxJavaRetrofitHelper obroviaSources;
    /**
     * Serializes and parses purchase bodies for sendPurchase and sendPurchaseList.
     */
    private Gson gson;
    /**
     * Shared helper used by the synchronous methods, while most Rx blocks open their own
     * RealmDatabaseHelper.
     */
    private DatabaseHelper databaseHelper;

    public CustomRepository(ObroViaRxJavaRetrofitHelper obroviaSources, DatabaseHelper databaseHelper) {
        this.obroviaSources = obroviaSources;
        this.databaseHelper = databaseHelper;
        gson = new Gson();
    }

    /**
     * Leaves obroviaSources and gson null, so an instance built this way supports only methods
     * that never touch the network or serialize purchases.
     */
    public CustomRepository(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public Single<AppData> getAppData(SharedPreferencesHelper sharedPreferencesHelper) {
        // A failed request is replaced by the AppData held in shared preferences, read when the
        // error arrives rather than when getAppData is called.
        return obroviaSources.getAppData()
                .onErrorResumeNext(throwable -> Single.just(sharedPreferencesHelper.getCurrentAppData()).cache());
    }

    @Override
    public Single<ArticlesList> getArticles(int limit, String categoryType) {
        // On failure this falls back to the list stored by saveCachedArticles under the same
        // category type, matched on its "type" field. With nothing cached, Single.just(null) throws
        // and the caller gets the error.
        return obroviaSources.getArticles(limit)
                .onErrorResumeNext(throwable -> {
                    Realm.getDefaultInstance().close();
                    RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
                    ArticlesList cachedArticles = getCachedArticlesFromDatabase(categoryType, databaseHelper);
                    databaseHelper.closeDatabase();
                    return Single.just(cachedArticles).cache();
                });
    }
    @Override
    public Single<ArticlesList> getArticles(int limit, int offset) {
        // Paged fetch with no offline fallback, so errors reach the caller unchanged.
        return obroviaSources.getArticles(limit, offset);
    }

    public ArticlesList getCachedArticlesFromDatabase(String categoryType, DatabaseHelper databaseHelper) {
        // Looks up the one ArticlesList whose "type" field equals categoryType, the key
        // saveCachedArticles writes. The helper is a parameter so the error fallback can pass a
        // freshly opened one.
        return (ArticlesList) databaseHelper.getOneFilteredItemWithCopy("type", categoryType, ArticlesList.class);
    }

    @Override
    public Single<List<Category>> getCategories() {
        // Unwraps the list from the response, and on failure serves the categories stored by
        // saveCategories instead.
        return obroviaSources.getCategories()
                .<List<Category>>map(categoriesList -> categoriesList.getCategories())
                .onErrorResumeNext(throwable -> {
                    Realm.getDefaultInstance().close();
                    RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
                    // The offline list is handed straight to Single.just, so if the helper yields
                    // null, that throws inside this fallback and the error goes on to the
                    // subscriber.
                    Single<List<Category>> categoriesListSingle = Single.just(getCategoriesOffline(databaseHelper)).cache();
                    databaseHelper.closeDatabase();
                    return categoriesListSingle;
                });
    }

    @Override
    public Maybe<List<Category>> getArticlesCategory(ArticleTaxonomies articleTaxonomies){
        // Runs on subscription. With no taxonomy categories it emits an empty list rather than
        // completing empty. Otherwise it loads the stored Category rows whose categoryId is among
        // the article's category ids; for example, ids ["a","b"] match the rows with categoryId a
        // or b.
        return Maybe.fromCallable(() -> {
            if(articleTaxonomies != null && articleTaxonomies.getCategory() != null && !articleTaxonomies.getCategory().isEmpty()){
                RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
                List<Category> categories = databaseHelper.getFilteredData("categoryId", articleTaxonomies.getCategory().toArray(new String[articleTaxonomies.getCategory().size()]), Category.class);
                databaseHelper.closeDatabase();
                return categories;
            } else {
                return new ArrayList<>();
            }
        });
    }

    public List<Category> getCategoriesOffline(DatabaseHelper databaseHelper) {
        return databaseHelper.getDataFromDatabaseWithCopy(Category.class);
    }

    @Override
    public Observable<List<Banner>> getBannersList() {
        // Emits once: the whole list when it has one to three banners, an empty list when the list
        // is missing or empty, and otherwise one banner of each type.
        return obroviaSources.getBanners()
                .<List<Banner>>flatMapObservable(bannersList -> {
                    if (bannersList.getBanners() != null && bannersList.getBanners().size() != 0) {
                        if (bannersList.getBanners().size() <= 3) {
                            return Observable.just(bannersList.getBanners());
                        } else {
                            // With four or more banners the result is the first notice, the first
                            // alert and the first welcome banner, in that order. If any of those
                            // types is absent, get(0) throws and the onErrorResumeNext below
                            // serves the stored banners.
                            return Observable.just(Arrays.asList(getNoticeBanners(bannersList).get(0),
                                    getAlertBanners(bannersList).get(0),
                                    getWelcomeBanners(bannersList).get(0)));
                        }
                    } else {
                        return Observable.just(new ArrayList<>());
                    }
                })
                .onErrorResumeNext(throwable -> {
                    // Fallback for a network or mapping failure: the stored banners, or an empty
                    // list when the helper returns null.
                    Realm.getDefaultInstance().close();
                    RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
                    List<Banner> bannersList = getBannersOffline(databaseHelper);
                    databaseHelper.closeDatabase();
                    if (bannersList != null) {
                        return Observable.just(bannersList);
                    } else {
                        return Observable.just(new ArrayList<>());
                    }
                });
    }

    @NonNull
    private ArrayList<Banner> getNoticeBanners(BannersList bannersList) {
        // Keeps the "notice" banners in response order. Every banner must have a non-null type,
        // because equals is called on it.
        ArrayList<Banner> banners = new ArrayList<>();
        for (int i = 0; i < bannersList.getBanners().size(); i++) {
            if (bannersList.getBanners().get(i).getType().equals("notice")) {
                banners.add(bannersList.getBanners().get(i));
            }
        }
        return banners;
    }

    @NonNull
    private ArrayList<Banner> getAlertBanners(BannersList bannersList) {
        // Same scan as getNoticeBanners, for type "alert".
        ArrayList<Banner> banners = new ArrayList<>();
        for (int i = 0; i < bannersList.getBanners().size(); i++) {
            if (bannersList.getBanners().get(i).getType().equals("alert")) {
                banners.add(bannersList.getBanners().get(i));
            }
        }
        return banners;
    }

    @NonNull
    private ArrayList<Banner> getWelcomeBanners(BannersList bannersList) {
        // Same scan as getNoticeBanners, for type "welcome".
        ArrayList<Banner> banners = new ArrayList<>();
        for (int i = 0; i < bannersList.getBanners().size(); i++) {
            if (bannersList.getBanners().get(i).getType().equals("welcome")) {
                banners.add(bannersList.getBanners().get(i));
            }
        }
        return banners;
    }

    @Override
    public void saveRestoreArticles(ArrayList<SingleArticle> singleArticlesList) {
        // Stored in the same table as the category caches, under type "restore". A cached list
        // saved with category type "restore" would replace it.
        databaseHelper.saveArticlesList(singleArticlesList, "restore", ArticlesList.class);
    }

    @Override
    public List<SingleArticle> restoreArticles() {
        // Reads back the list written by saveRestoreArticles. A null result means nothing is
        // stored under "restore", and callers must check for it.
        ArticlesList articlesList = (ArticlesList) databaseHelper.getOneFilteredItemWithCopy("type", "restore",
                ArticlesList.class);
        if (articlesList == null) {
            return null;
        } else {
            return articlesList.getItems();
        }
    }

    private List<Banner> getBannersOffline(DatabaseHelper databaseHelper) {
        return databaseHelper.getDataFromDatabaseWithCopy(Banner.class);
    }

    @Override
    public List<Banner> getBannersFromDatabase() {
        // Reads through the shared helper, unlike the network fallback, which opens its own.
        return getBannersOffline(databaseHelper);
    }

    @Override
    public Single<ArticlesList> getCategoryArticles(int limit, String categoryId) {
        // Starts at offset 0, the first page.
        return getCategoryArticles(limit, categoryId, 0);
    }

    @Override
    public Single<ArticlesList> getCategoryArticles(int limit, String categoryId, int offset) {

        // No offline fallback, so failures propagate.
        return obroviaSources.getCategoryArticles(categoryId, limit, offset);
    }

    @Override
    public Single<LinkResolve> checkIfLinkIsAnArticle(String url) {
        return obroviaSources.checkIfLinkIsAnArticle(url);
    }

    @Override
    public void saveCategories(List<Category> categoryList) {
        // Writes the list that getCategories serves when its request fails.
        databaseHelper.replace(Category.class, categoryList);
    }

    @Override
    public List<Category> getCategoriesFromDatabase() {
        return databaseHelper.getDataFromDatabaseWithCopy(Category.class);
    }

    @Override
    public ArticlesList getCachedArticlesFromDatabase(String categoryType) {
        return getCachedArticlesFromDatabase(categoryType, databaseHelper);
    }

    @Override
    public RealmReadArticles getReadArticleForCheck(int i, ArrayList<SingleArticle> singleArticles) {
        // Passes the id and updatedAt of element i to the helper's not-equal-to lookup on
        // RealmReadArticles. i must be a valid index into singleArticles.
        return (RealmReadArticles) databaseHelper.getOneFilteredRealmObjectNotEqualTo("id", singleArticles.get(i).getIdArticle(),
                "updatedAt", singleArticles.get(i).getUpdatedAt(),
                RealmReadArticles.class);
    }

    @Override
    public void deleteReadArticles(ArrayList<String> listOfRecentlyReadArticlesIds) {
        // Removes each read record whose "id" is in the list.
        databaseHelper.delete(listOfRecentlyReadArticlesIds, RealmReadArticles.class, "id");
    }

    @Override
    public RealmResults getReadArticles() {
        return databaseHelper.getRealmResults(RealmReadArticles.class);
    }

    @Override
    public void saveCachedArticles(ArticlesList articlesList, String categoryType) {
        // One list per category type: the previous list filed under this category type as "type"
        // is replaced.
        databaseHelper.replaceWithFilterWithCascadeDelete(ArticlesList.class,
                articlesList, categoryType, "type");
    }

    @Override
    public void saveLimitExceedingTime(long time) {

    }

    @Override
    public void saveNoticeBanner(Banner noticeBanner) {
        // Each banner type keeps one stored entry: saving replaces the earlier one of the same
        // type, through the same cascade-delete replace used for cached article lists.
        saveBanner(noticeBanner, "notice");
    }

    @Override
    public void saveWelcomeBanner(Banner welcomeBanner) {
        saveBanner(welcomeBanner, "welcome");
    }

    @Override
    public void saveAlertBanner(Banner alertBanner) {
        saveBanner(alertBanner, "alert");
    }

    private void saveBanner(Banner banner, String type) {
        databaseHelper.replaceWithFilterWithCascadeDelete(Banner.class, banner, type, "type");
    }

    @Override
    public Banner getNoticeBanner() {
        // Reads the banner stored by saveNoticeBanner.
        return (Banner) databaseHelper.getOneFilteredItemWithCopy("type", "notice", Banner.class);
    }

    @Override
    public Single<SingleArticle> getArticleFromInternet(String articleId) {
        // A 404 is passed on as an error. Any other HTTP failure, and any non-HTTP failure,
        // becomes an empty SingleArticle, so callers must tell a real article from that
        // placeholder.
        return obroviaSources.getArticleOnline(articleId)
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof HttpException) {
                        if (((HttpException) throwable).code() == 404) {
                            return Single.error(throwable);
                        } else {
                            return Single.just(new SingleArticle());
                        }
                    } else {
                        return Single.just(new SingleArticle());
                    }
                });
    }

    @Override
    public Single<RealmArticleWrapper> getArticleFromDatabaseSingle(String articleId) {
        // The lookup runs when this method is called, not on subscribe, and uses the shared
        // helper. Wrapping lets a missing (null) article travel through the Single, which could
        // not carry null itself; callers test for it with isEmpty.
        return Single.just(new RealmArticleWrapper(getArticleFromDatabase(articleId)));
    }

    @Override
    public RealmArticle getArticleFromDatabase(String articleId) {
        return (RealmArticle) databaseHelper.getOneFilteredRealmObject("id", articleId,
                RealmArticle.class);
    }

    @Override
    public void updateRealmArticleIfExists(SingleArticle singleArticle, AppData appData,
                                                                 String htmlTemplate, List<Category> categories) {
        // Re-saves only an article that is already stored and whose updatedAt differs from the
        // incoming one. For example, stored "t1" against incoming "t2" triggers saveNewArticle,
        // equal values do nothing, and an article not stored is left alone.
        RealmArticle localArticle = getArticleFromDatabase(singleArticle.getIdArticle());
        if (localArticle != null) {
            if (!localArticle.getUpdatedAt().equals(singleArticle.getUpdatedAt())) {
                saveNewArticle(singleArticle, appData, htmlTemplate, categories);
            }
        }
    }

    @Override
    public void saveNewArticle(SingleArticle singleArticle, AppData appData, String htmlTemplate,
                                                     List<Category> categoryList) {

        RealmArticle realmArticle = new RealmArticle();
        // payload and getLinks() must be non-null. Only the lead image is optional; when it is
        // absent, the file name and size stay unset.
        Payload payload = singleArticle.getPayload();
        realmArticle.setId(singleArticle.getIdArticle());
        realmArticle.setCreatedAt(singleArticle.getCreatedAt());
        realmArticle.setUpdatedAt(singleArticle.getUpdatedAt());
        realmArticle.setContentArticle(payload.getContent());
        realmArticle.setLead(payload.getLead());
        realmArticle.setTaxonomies(singleArticle.getTaxonomies());
        if(payload.getLeadImage() != null) {
            realmArticle.setFileName(payload.getLeadImage().getFileName());
            realmArticle.setWidth(payload.getLeadImage().getWidth());
            realmArticle.setHeight(payload.getLeadImage().getHeight());
        }
        realmArticle.setTitle(payload.getTitle());
        // Stores the HTML that HTMLHelper builds from the template, app data and categories
        // alongside the raw fields.
        realmArticle.setWebData(HTMLHelper.getDefaultDayHtmlForRealmArticle(appData, singleArticle,
                htmlTemplate, categoryList));
        realmArticle.setLink(singleArticle.getLinks().getOriginalResource());

        // Keyed on the article id, the same field getArticleFromDatabase filters on.
        databaseHelper.replaceWithFilter(RealmArticle.class, realmArticle, "id", singleArticle.getIdArticle());
    }

    @Override
    public void deleteSavedArticle(String id) {
        databaseHelper.deleteOne("id", id, RealmArticle.class);
    }

    @Override
    public void addToRecentlyVisited(String id, String title) {
        // Keeps a short visit list. For a new id, when three or more entries exist, one entry
        // chosen by the "added" ordering is removed first; a known id is deleted so it can be
        // recreated with a fresh timestamp. For example, with three stored, a new visit removes
        // one and adds one, leaving three; a revisit keeps the count and renews the timestamp.
        if (databaseHelper.getOneFilteredRealmObject("id", id, RealmRecentlyVisited.class) == null) {
            if (databaseHelper.getRealmResults(RealmRecentlyVisited.class).size() >= 3) {
                databaseHelper.deleteOneSorted("added", RealmRecentlyVisited.class);
            }
        } else {
            databaseHelper.deleteOne("id", id, RealmRecentlyVisited.class);
        }
        createNewRecentlyVisited(id, title);
    }

    private void createNewRecentlyVisited(String id, String title) {
        RealmRecentlyVisited realmRecentlyVisited = new RealmRecentlyVisited();
        realmRecentlyVisited.setId(id);
        realmRecentlyVisited.setTitle(title);
        realmRecentlyVisited.setAdded(DateUtils.getTimestamp());
        databaseHelper.saveToDatabase(realmRecentlyVisited, RealmRecentlyVisited.class);
    }

    @Override
    public void addToReadArticles(String id, String updatedAt) {
        // Only the first read of an id is stored. A later call with a newer updatedAt leaves the
        // existing record unchanged.
        if (databaseHelper.getOneFilteredRealmObject("id", id, RealmReadArticles.class) == null) {
            RealmReadArticles realmReadArticles = new RealmReadArticles();
            realmReadArticles.setId(id);
            realmReadArticles.setUpdatedAt(updatedAt);
            databaseHelper.saveToDatabase(realmReadArticles, RealmReadArticles.class);
        }
    }

    @Override
    public void createAnalyticsEvent(String type, AnalyticsPayload analyticsPayload, int timestamp) {
        // Stores the event in the local database; nothing is sent from this method.
        AnalyticsEvents analyticsEvent = new AnalyticsEvents();
        analyticsEvent.setType(type);
        analyticsEvent.setTimestamp(timestamp);
        analyticsEvent.setPayload(analyticsPayload);
        databaseHelper.saveToDatabase(analyticsEvent, AnalyticsEvents.class);
    }

    @Override
    public RealmResults getSavedArticles() {
        return databaseHelper.getRealmResults(RealmArticle.class);
    }

    @Override
    public ArrayList<RealmArticle> getSavedArticlesWithCopy() {
        return (ArrayList<RealmArticle>) databaseHelper.getDataFromDatabaseWithCopy(RealmArticle.class);
    }

    @Override
    public ArrayList<RealmRecentlyVisited> getRecentlyVisitedArticles() {
        // Sorted on the "added" timestamp that createNewRecentlyVisited sets.
        return (ArrayList<RealmRecentlyVisited>) databaseHelper.getAllSortedDataWithCopy("added", false, RealmRecentlyVisited.class);
    }

    @Override
    public Completable addArticleToPaywallLimiit(String id){
        // Deferred: the PaywallArticle for this id is written each time the Completable is
        // subscribed.
        return Completable.create(emitter -> {
            Realm.getDefaultInstance().close();
            RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
            databaseHelper.update(PaywallArticle.class, new PaywallArticle(id));
            databaseHelper.closeDatabase();
            emitter.onComplete();
        });
    }

    @Override
    public Single<Integer> getNumberOfReadPaywallArticles(){
        // Counts the stored PaywallArticle rows on subscription, and a null list from the helper
        // counts as 0.
        return Single.create(emitter -> {
            Realm.getDefaultInstance().close();
            RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
            databaseHelper.refresh();
            List<PaywallArticle> paywallArticles = databaseHelper.getDataFromDatabaseWithCopy(PaywallArticle.class);
            databaseHelper.closeDatabase();
            if(paywallArticles != null){
                emitter.onSuccess(paywallArticles.size());
            } else {
                emitter.onSuccess(0);
            }
        });
    }

    @Override
    public void deletePaywallArticles(){
        // Runs at once on the calling thread, unlike the deferred paywall methods around it.
        RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
        databaseHelper.delete(PaywallArticle.class);
        databaseHelper.closeDatabase();
    }

    @Override
    public Single<Boolean> isArticleInThePaywalledArticles(String articleId){
        // Emits true when a PaywallArticle with this articleId is stored; a missing row yields
        // false, not an error.
        return Single.create(emitter -> {
            Realm.getDefaultInstance().close();
            RealmDatabaseHelper databaseHelper = new RealmDatabaseHelper();
            databaseHelper.refresh();
            PaywallArticle paywallArticle = (PaywallArticle) databaseHelper.getOneFilteredItemWithCopy("articleId", articleId, PaywallArticle.class);
            databaseHelper.closeDatabase();
            if (paywallArticle != null) {
                emitter.onSuccess(true);
            } else {
                emitter.onSuccess(false);
            }
        });
    }

    @Override
    public Single<List<Subscription>> getSubscriptions() {
        return obroviaSources.getSubscriptions();
    }

    @Override
    public Single<UserPurchase> checkPurchase(String purchaseToken) {
        return obroviaSources.checkPurchase(purchaseToken);
    }

    @Override
    public Single<UserPurchaseResponse> sendPurchaseList(List<Purchase> purchase, String packageName) {
        // Each purchase's raw billing JSON is parsed into a SinglePurchaseBody tagged "subs", and
        // the whole list is sent as one JSON string, so an empty list sends "[]".
        List<SinglePurchaseBody> jsonList = new ArrayList<>();
        for (Purchase purch : purchase) {
            jsonList.add(getJsonObject(purch.getOriginalJson(), "subs"));
        }
        return obroviaSources.sendPurchase(new PostPurchase(gson.toJson(jsonList), packageName));
    }

    @Override
    public Single<UserPurchaseResponse> sendPurchase(String purchase, String packageName) {
        SinglePurchaseBody sub = getJsonObject(purchase, "subs");
        // Same request as sendPurchaseList, built from a one-element list.
        return obroviaSources.sendPurchase(new PostPurchase(gson.toJson(Collections.singletonList(sub)), packageName));
    }

    /**
     * Parses the JSON, then overwrites its type. The JSON must map onto SinglePurchaseBody, and
     * gson must be set, so this fails on an instance from the one-argument constructor.
     */
    private SinglePurchaseBody getJsonObject(String json, String type) {
        SinglePurchaseBody sub = getJsonObject(json);
        sub.setType(type);
        return sub;
    }

    private SinglePurchaseBody getJsonObject(String json) {
        return gson.fromJson(json, SinglePurchaseBody.class);
    }

    @Override
    public Completable saveSubscription(UserPurchase purchase) {
        // Deferred write of one purchase through a freshly opened helper, which is closed before
        // the Completable completes.
        return Completable.fromAction(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            realmDatabaseHelper.replace(UserPurchase.class, purchase);
            realmDatabaseHelper.closeDatabase();
        });
    }
    @Override
    public Completable savePurchases(List<UserPurchase> purchases){
        return Completable.fromAction(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            realmDatabaseHelper.replace(UserPurchase.class, purchases);
            realmDatabaseHelper.refresh();
            realmDatabaseHelper.closeDatabase();
        });
    }

    @Override
    public Maybe<List<UserPurchase>> getCurrentPurchases(){
        // Maybe.fromCallable completes empty when the helper returns null; otherwise it emits the
        // list, which may be empty.
        return Maybe.fromCallable(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            List<UserPurchase> userPurchases = realmDatabaseHelper.getDataFromDatabaseWithCopy(UserPurchase.class);
            realmDatabaseHelper.closeDatabase();
            return userPurchases;
        });
    }

    @Override
    public Maybe<UserPurchase> getCurrentSubscription() {
        return Maybe.fromCallable(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            realmDatabaseHelper.refresh();
            List<UserPurchase> purchase = realmDatabaseHelper.getDataFromDatabaseWithCopy(UserPurchase.class);
            realmDatabaseHelper.closeDatabase();
            // A null result from getNewestValidSub, when no purchases are stored, makes the Maybe
            // complete empty.
            return getNewestValidSub(purchase);
        });
    }

    @Override
    public Single<List<String>> getReadArticlesId(){
        // Collects only the ids of the stored read records, in the order the helper returns them.
        return Single.fromCallable(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            realmDatabaseHelper.refresh();
            List<RealmReadArticles> realmReadArticles = realmDatabaseHelper.getDataFromDatabaseWithCopy(RealmReadArticles.class);
            List<String> articlesId = new ArrayList<>();
            for (RealmReadArticles readArticles : realmReadArticles) {
                articlesId.add(readArticles.getId());
            }
            realmDatabaseHelper.closeDatabase();
            return articlesId;
        });
    }

    /**
     * Returns null for a null or empty list and otherwise the first element, so which purchase
     * counts as current depends on the order the helper returns.
     */
    private UserPurchase getNewestValidSub(List<UserPurchase> purchase) {
        if (purchase == null || purchase.size() == 0) {
            return null;
        } else if (purchase.size() == 1) {
            return purchase.get(0);
        } else {
            return purchase.get(0);
        }
    }

    @Override
    public Completable deleteSub(UserPurchase sub) {
        return Completable.fromAction(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            // Matches the stored purchase on productId rather than on the whole object.
            realmDatabaseHelper.deleteOne("productId", sub.getProductId(), UserPurchase.class);
            realmDatabaseHelper.closeDatabase();
        });
    }

    @Override
    public Completable deleteSubs(){
        return Completable.fromAction(() -> {
            RealmDatabaseHelper realmDatabaseHelper = new RealmDatabaseHelper();
            // Clears the stored UserPurchase rows through a fresh helper.
            realmDatabaseHelper.delete(UserPurchase.class);
            realmDatabaseHelper.closeDatabase();
        });
    }
}
