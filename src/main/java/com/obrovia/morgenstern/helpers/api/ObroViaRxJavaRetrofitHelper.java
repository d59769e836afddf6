/*
 * Wraps the REST service that RetrofitRxJavaClient builds for a cache directory, giving one method
 * per endpoint that returns the service's RxJava Single to the caller. Every request goes through
 * getService(cacheDir) and passes ACCESS_TOKEN_KEY as its first argument. The overloads without an
 * offset delegate with offset 0. Search is the one method that works on its input first: it
 * percent-encodes the query, signs it with HMAC-SHA256 together with the category ids, and then
 * picks one of two service overloads.
 */
package com.obrovia.morgenstern.helpers.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovia.morgenstern.UserPurchaseResponse;
import com.obrovia.morgenstern.data.PostPurchase;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.CategoriesList;
import com.obrovia.morgenstern.data.model.engaging_banners.BannersList;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.retrofit.RetrofitRxJavaClient;
import com.obrovia.morgenstern.retrofit.SuperPercentEncoding;
import com.obrovia.morgenstern.search.model.api.SearchResponse;

import io.reactivex.Single;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class ObroViaRxJavaRetrofitHelper {

    private static final String ACCESS_TOKEN_KEY = "YOUR_ACCESS_TOKEN";
    private static final String SECRET = "YOUR_HMAC_SECRET";

    /**
     * Set once by the constructor and handed to getService on every request, including the
     * delegating overloads.
     */
    private File cacheDir;

    public ObroViaRxJavaRetrofitHelper(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    //gets app info
    public Single<AppData> getAppData() {
        return RetrofitRxJavaClient.getService(cacheDir).getAppData(ACCESS_TOKEN_KEY);
    }

    //gets articles list
    public Single<ArticlesList> getArticles(int limit) {
        // An offset of 0 is passed when the caller gives none.
        return getArticles(limit, 0);
    }

    public Single<ArticlesList> getArticles(int limit, int offset) {
        // The service takes limit, then offset, then a fixed expanded of 1.
        return RetrofitRxJavaClient.getService(cacheDir).getArticlesList(ACCESS_TOKEN_KEY, limit, offset, 1);
    }

    //gets categories
    public Single<CategoriesList> getCategories() {
        return RetrofitRxJavaClient.getService(cacheDir).getCategories(ACCESS_TOKEN_KEY);
    }

    //gets banners
    public Single<BannersList> getBanners() {
        return RetrofitRxJavaClient.getService(cacheDir).getBanners(ACCESS_TOKEN_KEY);
    }

    //get articles for category
    public Single<ArticlesList> getCategoryArticles(String categoryID, int limit) {
        // Delegates with offset 0, so getCategoryArticles("7", 20) asks for the first 20 articles
        // of category "7".
        return getCategoryArticles(categoryID, limit, 0);
    }

    public Single<ArticlesList> getCategoryArticles(String categoryID, int limit, int offset) {
        // The order here is offset before limit, the reverse of getArticlesList.
        return RetrofitRxJavaClient.getService(cacheDir).getArticlesFromCategory(ACCESS_TOKEN_KEY, categoryID, offset, limit);
    }

    /**
     * The link goes to getLinkResolve unchanged; the LinkResolve result is what tells the caller
     * whether it points to an article.
     */
    public Single<LinkResolve> checkIfLinkIsAnArticle(String articleLink) {
        return RetrofitRxJavaClient.getService(cacheDir).getLinkResolve(ACCESS_TOKEN_KEY, articleLink);
    }

    //get single article
    public Single<SingleArticle> getArticleOnline(String articleId) {
        return RetrofitRxJavaClient.getService(cacheDir).getSingleArticle(ACCESS_TOKEN_KEY, articleId);
    }

    /**
     * Sends the same request as getArticleOnline but returns a raw Single, so callers must cast
     * the emitted value themselves.
     */
    public Single getArticle(String articleId) {
        return RetrofitRxJavaClient.getService(cacheDir).getSingleArticle(ACCESS_TOKEN_KEY, articleId);
    }

    //gets subscriptions
    public Single<List<Subscription>> getSubscriptions() {
        // The result is a plain List of Subscription objects rather than a wrapper model like the
        // other list endpoints.
        return RetrofitRxJavaClient.getService(cacheDir).getSubscriptions(ACCESS_TOKEN_KEY);
    }

    public Single<UserPurchase> checkPurchase(String userId) {
        return RetrofitRxJavaClient.getService(cacheDir).checkPurchase(ACCESS_TOKEN_KEY, userId);
    }

    public Single<UserPurchaseResponse> sendPurchase(PostPurchase postPurchase) {
        return RetrofitRxJavaClient.getService(cacheDir).postPurchase(ACCESS_TOKEN_KEY, postPurchase);
    }

    //search
    public Single<SearchResponse> getSearchedArticles(@NonNull String searchText, @Nullable String categoryIds) {
        // The encoded query is used only inside the signature; the request itself sends the raw
        // searchText.
        String encodedQuery = SuperPercentEncoding.percentEncode(searchText);

        String signature = "";
        String categoryIdsOrEmpty;
        if (categoryIds == null) {
            categoryIdsOrEmpty = "";
        } else {
            categoryIdsOrEmpty = categoryIds;
        }
        // If either exception is thrown, signature stays empty and the request is still built.
        try {
            // The signed string is the encoded query, an ampersand, then the ids, so category ids
            // "3,5" give the encoded query followed by "&3,5", and null ids give the encoded query
            // followed by "&".
            signature = SuperPercentEncoding.encodeIntoHmacSHA256(SECRET, encodedQuery + "&" + categoryIdsOrEmpty);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Ids that are empty or whitespace only, such as " ", select the overload without category
        // ids; any other ids are sent unchanged.
        if (!categoryIdsOrEmpty.trim().isEmpty()) {
            return RetrofitRxJavaClient.getService(cacheDir).getSearchedArticles(ACCESS_TOKEN_KEY, searchText, signature, categoryIdsOrEmpty, 30000, 30000);
        } else {
            // Both branches pass the same two values of 30000 in their last two arguments.
            return RetrofitRxJavaClient.getService(cacheDir).getSearchedArticles(ACCESS_TOKEN_KEY, searchText, signature, 30000, 30000);
        }
    }
}
