package com.obrovia.morgenstern.retrofit;

import com.google.gson.Gson;
import com.obrovia.morgenstern.base.Config;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend service. A plain Gson is used, because many model fields carry no @Expose.
 * Each call gets a new client and AuthInterceptor; the HTTP cache is shared per folder, since
 * one folder may hold only one open cache.
 */
public class RetrofitRxJavaClient {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static Cache cache;

    public static synchronized RetrofitRxJavaServiceApp getService(File cacheDir) {
        if (cache == null || !cache.directory().equals(cacheDir)) {
            cache = new Cache(cacheDir, CACHE_SIZE);
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new TimeoutInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(RetrofitRxJavaServiceApp.class);
    }
}
