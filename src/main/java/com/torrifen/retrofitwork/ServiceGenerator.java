/*
 * Builds Retrofit service proxies: createService combines a base URL, an OkHttp client from
 * defaultClient with 40-second connect, read and write timeouts, and a Gson converter, then
 * returns the generated implementation of the given interface.
 */
package com.torrifen.retrofitwork;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ServiceGenerator {

    /**
     * Each call builds a new Retrofit instance and a new client.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(defaultClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }

    static OkHttpClient defaultClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(40, TimeUnit.SECONDS);
        client.setReadTimeout(40, TimeUnit.SECONDS);
        client.setWriteTimeout(40, TimeUnit.SECONDS);

        return client;
    }
}
