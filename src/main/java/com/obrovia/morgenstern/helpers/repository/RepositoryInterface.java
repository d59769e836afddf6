/*
 * Defines the data-access contract the app works against, combining remote calls returned as
 * RxJava Single, Maybe, Observable or Completable with synchronous reads and writes of locally
 * stored Realm objects. Several concerns come as a set: a reactive fetch, a plain database read
 * and a save method, as with categories and banners. Purchase and subscription methods either
 * reach a server, returning responses, or change local records, returning Completable. A group of
 * paywall methods counts the articles opened against a limit and records when that limit was
 * passed.
 */
package com.obrovia.morgenstern.helpers.repository;

import com.android.billingclient.api.Purchase;
import com.obrovia.morgenstern.UserPurchaseResponse;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;
import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsPayload;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public interface RepositoryInterface {

    Single<AppData> getAppData(SharedPreferencesHelper sharedPreferencesHelper);

    Single<ArticlesList> getCategoryArticles(int limit, String categoryId);
    /**
     * The offset overload lets callers page past items they already hold, while the two-argument
     * form takes no offset.
     */
    Single<ArticlesList> getCategoryArticles(int limit, String categoryId, int offset);
    Single<ArticlesList> getArticles(int limit, String categoryType);
    Single<ArticlesList> getArticles(int limit, int offset);

    Maybe<List<Category>> getArticlesCategory(ArticleTaxonomies articleTaxonomies);
    /**
     * Cached article lists are keyed by the category type string, so the save and the read must
     * use the same key to match.
     */
    void saveCachedArticles(ArticlesList articlesList, String categoryType);
    ArticlesList getCachedArticlesFromDatabase(String categoryType);

    void saveNewArticle(SingleArticle singleArticle, AppData appData, String htmlTemplate, List<Category> categoriesList);
    /**
     * Takes the same inputs as saveNewArticle, but the name limits its effect to an article
     * already stored.
     */
    void updateRealmArticleIfExists(SingleArticle singleArticle, AppData appData, String htmlTemplate, List<Category> categoriesList);

    Maybe<UserPurchase> getCurrentSubscription();
    Maybe<List<UserPurchase>> getCurrentPurchases();
    Single<UserPurchaseResponse> sendPurchase(String purchaseToken, String originalJson);
    Single<UserPurchase> checkPurchase(String purchaseToken);
    Single<UserPurchaseResponse> sendPurchaseList(List<Purchase> purchases, String originalJson);
    Completable savePurchases(List<UserPurchase> userPurchases);
    Completable saveSubscription(UserPurchase oldSub);
    Completable deleteSub(UserPurchase purchase);
    Completable deleteSubs();

    /**
     * Adds one article id to the set counted by getNumberOfReadPaywallArticles and checked by
     * isArticleInThePaywalledArticles.
     */
    Completable addArticleToPaywallLimiit(String articleId);
    Single<Integer> getNumberOfReadPaywallArticles();
    void deletePaywallArticles();
    Single<Boolean> isArticleInThePaywalledArticles(String articleId);
    /**
     * Expects epoch time in milliseconds.
     */
    void saveLimitExceedingTime(long timeInMillis);

    void deleteReadArticles(ArrayList<String> articlesIds);
    void deleteSavedArticle(String id);
    void addToRecentlyVisited(String id, String title);
    void addToReadArticles(String id, String updatedAt);
    /**
     * Looks up the read record for the article at the given position in the supplied list, rather
     * than taking an id directly.
     */
    RealmReadArticles getReadArticleForCheck(int position, ArrayList<SingleArticle> data);
    /**
     * Returns live Realm results, which stay tied to the Realm instance and thread that produced
     * them, whereas getSavedArticlesWithCopy returns a plain ArrayList.
     */
    RealmResults getSavedArticles();
    ArrayList<RealmArticle> getSavedArticlesWithCopy();
    ArrayList<RealmRecentlyVisited> getRecentlyVisitedArticles();
    RealmResults getReadArticles();
    Single<List<String>> getReadArticlesId();
    void saveRestoreArticles(ArrayList<SingleArticle> singleArticle);
    List<SingleArticle> restoreArticles();



    Single<LinkResolve> checkIfLinkIsAnArticle(String articleUrl);
    Single<SingleArticle> getArticleFromInternet(String articleId);
    RealmArticle getArticleFromDatabase(String articleId);
    /**
     * The reactive counterpart of getArticleFromDatabase emits a RealmArticleWrapper rather than a
     * bare RealmArticle.
     */
    Single<RealmArticleWrapper> getArticleFromDatabaseSingle(String articleId);


    Single<List<Category>> getCategories();
    List<Category> getCategoriesFromDatabase();
    void saveCategories(List<Category> categories);


    Observable<List<Banner>> getBannersList();
    List<Banner> getBannersFromDatabase();
    void saveAlertBanner(Banner banner);
    void saveWelcomeBanner(Banner banner);
    void saveNoticeBanner(Banner banner);

    Banner getNoticeBanner();

    /**
     * The timestamp is passed as an int, not a long.
     */
    void createAnalyticsEvent(String type, AnalyticsPayload analyticsPayload, int timestamp);

    Single<List<Subscription>> getSubscriptions();
}
