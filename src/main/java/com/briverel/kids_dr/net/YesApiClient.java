package com.briverel.kids_dr.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the YesApi gateway. The base URL is the system property kids.yesapi.url; the real
 * host is not in the code, so the default is a placeholder.
 */
public class YesApiClient {

    private static final String BASE_URL = System.getProperty("kids.yesapi.url", "https://YOUR_YESAPI_HOST/");

    private static YesApiService service;

    public static synchronized YesApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(YesApiService.class);
        }
        return service;
    }
}
