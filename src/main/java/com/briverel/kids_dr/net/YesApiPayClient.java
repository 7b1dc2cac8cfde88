package com.briverel.kids_dr.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the payment service. The base URL is the system property kids.pay.url; the real
 * host is not in the code, so the default is a placeholder.
 */
public class YesApiPayClient {

    private static final String BASE_URL = System.getProperty("kids.pay.url", "https://YOUR_PAY_HOST/");

    private static YesApiPayService service;

    public static synchronized YesApiPayService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(YesApiPayService.class);
        }
        return service;
    }
}
