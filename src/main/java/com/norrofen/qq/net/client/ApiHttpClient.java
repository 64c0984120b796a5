/*
 * Builds the app's single Retrofit service for IApiServices. Callers reach it through
 * getInstance().getApiService(), and the first call creates it on AppUrl.HOST.
 */
package com.norrofen.qq.net.client;

import com.norrofen.qq.net.AppUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client on AppUrl.HOST. Scalars comes before Gson so that Observable<String>
 * (checkAppUpdate) gets the plain body.
 */
public class ApiHttpClient {
    private static ApiHttpClient instance;
    private final IApiServices apiService;

    ApiHttpClient(String host) {
        apiService = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IApiServices.class);
    }

    /**
     * synchronized stops two threads from both seeing null and building separate clients.
     */
    public static synchronized ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient(AppUrl.HOST);
        }
        return instance;
    }

    public IApiServices getApiService() {
        return apiService;
    }
}
