package com.briverel.kids_dr.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the device agent API. The base URL is the system property kids.agent.url, by default
 * the real host; ApiService paths are relative to it.
 */
public class RetrofitClient {

    private static final String BASE_URL = System.getProperty("kids.agent.url", "https://agent.gizwitsapi.com/");

    private static RetrofitClient instance;
    private final ApiService apiService;

    private RetrofitClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
