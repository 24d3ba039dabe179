package com.sydeto.news.util;

import android.preference.PreferenceManager;

import com.sydeto.news.InitApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the API. Its base URL is the setting "api_base_url" in the default preferences,
 * so a build or a test can point the app at another server; by default it is the app's own host.
 */
public class RetrofitFactory {

    public static final String API_BASE_URL = "api_base_url";
    private static final String DEFAULT_BASE_URL = "https://api.newsapp.example/provider/api/v1/";

    private static Retrofit retrofit;

    public static String baseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(InitApp.AppContext)
                .getString(API_BASE_URL, DEFAULT_BASE_URL);
    }

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = baseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
