/*
 * Declares the backend REST calls for Retrofit, each returning an RxJava Single that emits one
 * parsed response or an error. Every path sits under /v1/app/{app}, which is filled from appPath.
 * The leading slash makes Retrofit resolve the path against the host root, dropping any path in
 * the base URL. Most calls return models parsed by the configured converter, while collectEvents
 * and setRegisterDevice hand back the raw ResponseBody.
 */
package com.obrovia.morgenstern.retrofit;

import com.obrovia.morgenstern.UserPurchaseResponse;
import com.obrovia.morgenstern.data.PostPurchase;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.CategoriesList;
import com.obrovia.morgenstern.data.model.engaging_banners.BannersList;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.data.model.post_retro.Analytics;
import com.obrovia.morgenstern.data.model.post_retro.RegisterDevice;
import com.obrovia.morgenstern.data.model.subs.Subscription;
import com.obrovia.morgenstern.search.model.api.SearchResponse;

import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitRxJavaServiceApp {

    @GET("/v1/app/{app}/taxonomies")
    Single<CategoriesList> getCategories(@Path("app") String appPath);

    /**
     * limit comes before offset here, the reverse of getArticlesFromCategory, so these positional
     * int arguments are easy to swap.
     */
    @GET("/v1/app/{app}/articles/list")
    Single<ArticlesList> getArticlesList(@Path("app") String appPath,
                                         @Query("limit") int limit,
                                         @Query("offset") int offset,
                                         @Query("expanded") int expanded);

    @GET("/v1/app/{app}/articles/item/{article_id}")
    Single<SingleArticle> getSingleArticle(@Path("app") String appPath,
                                           @Path("article_id") String articleId);

    @GET("/v1/app/{app}/articles/category/{id}")
    Single<ArticlesList> getArticlesFromCategory(@Path("app") String appPath,
                                                 @Path("id") String categoryId,
                                                 @Query("offset") int offset,
                                                 @Query("limit") int limit);

    /**
     * The link is sent as the link query value, which Retrofit URL-encodes, so the raw link string
     * is passed in.
     */
    @GET("/v1/app/{app}/articles/link-resolve")
    Single<LinkResolve> getLinkResolve(@Path("app") String appPath,
                                       @Query("link") String uriString);

    /**
     * The two int arguments become CONNECT_TIMEOUT and READ_TIMEOUT headers in milliseconds, which
     * TimeoutInterceptor, when present in the chain, reads and strips before the request leaves
     * the client.
     */
    @GET("/v1/app/{app}/articles/search")
    Single<SearchResponse> getSearchedArticles(@Path("app") String appPath,
                                               @Query("q") String keyWord,
                                               @Query("s") String signature,
                                               @Header(TimeoutInterceptor.CONNECT_TIMEOUT) int connectTimeout,
                                               @Header(TimeoutInterceptor.READ_TIMEOUT) int readTimeout);

    /**
     * The same search narrowed by the c category parameter; Retrofit leaves a null category out of
     * the URL, as with any null query value.
     */
    @GET("/v1/app/{app}/articles/search")
    Single<SearchResponse> getSearchedArticles(@Path("app") String appPath,
                                               @Query("q") String keyWord,
                                               @Query("s") String signature,
                                               @Query("c") String category,
                                               @Header(TimeoutInterceptor.CONNECT_TIMEOUT) int connectTimeout,
                                               @Header(TimeoutInterceptor.READ_TIMEOUT) int readTimeout);

    @GET("/v1/app/{app}/engaging-banners")
    Single<BannersList> getBanners(@Path("app") String appPath);

    /**
     * POSTs like this one get the Authorization signature when AuthInterceptor is in the client's
     * chain, computed over the serialized body.
     */
    @POST("/v1/app/{app}/collect-events")
    Single<ResponseBody> collectEvents(@Path("app") String appPath,
                                       @Body Analytics analytics);

    @GET("/v1/app/{app}/info")
    Single<AppData> getAppData(@Path("app") String appPath);

    @POST("/v1/app/{app}/register-device")
    Single<ResponseBody> setRegisterDevice(@Path("app") String appPath,
                                           @Body RegisterDevice registerDevice);

    /**
     * Returns the whole subscription list as one emission, not as a stream of items.
     */
    @GET("/v1/app/{app}/subscriptions")
    Single<List<Subscription>> getSubscriptions(@Path("app") String appPath);

    /**
     * getSubscriptionById and checkPurchase request the same purchases/{id} path but parse the
     * reply into different models.
     */
    @GET("/v1/app/{app}/purchases/{id}")
    Single<Subscription> getSubscriptionById(@Path("app") String appPath,
                                             @Path("id") String id);

    @POST("/v1/app/{app}/purchases")
    Single<UserPurchaseResponse> postPurchase(@Path("app") String appPath,
                                              @Body PostPurchase purchaseData);

    @GET("/v1/app/{app}/purchases/{id}")
    Single<UserPurchase> checkPurchase(@Path("app") String appPath,
                                       @Path("id") String purchaseId);
}
