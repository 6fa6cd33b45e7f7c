/*
 * Builds the app's single Retrofit ApiService the first time the class is used. Every request gets
 * an Authorization header holding the stored "token", responses are converted with Gson, and API
 * methods can return RxJava 2 types.
 */
package com.yt.xianxuan.http;

import android.content.Context;

import com.yt.xianxuan.api.ApiService;
import com.yt.xianxuan.app.App;
import com.yt.xianxuan.utils.Preference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one ApiService. Its base URL is the setting "api.base.url" (a system property). */
public class RetrofitHelper {
    /**
     * Retrofit rejects a base URL whose path does not end in "/", so the property value must keep
     * the trailing slash.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
    public static final ApiService service = create();

    public static ApiService getService() {
        return service;
    }

    private static ApiService create() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read on every request, so a newly saved token applies without
                    // rebuilding the client; App.instance must already be set at that point.
                    String token = App.instance.getSharedPreferences(Preference.FILE_NAME, Context.MODE_PRIVATE).getString("token", "");
                    return chain.proceed(chain.request().newBuilder().header("Authorization", token).build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
