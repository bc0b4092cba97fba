/*
 * Lazily builds one Retrofit instance against the same base URL as ApiRequest, with a lenient Gson
 * converter, and returns that instance on every later call.
 */
package com.galletia.netpro.common.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final String DEFAULT_BASE_URL = "http://schoolapp.example/index.php/?api/";

    private static Retrofit instance;

    public static Retrofit getClient() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(DEFAULT_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .build();
        }
        return instance;
    }

    private static Gson createGson() {
        // Lenient parsing accepts relaxed JSON, such as unquoted names or single-quoted strings,
        // instead of throwing.
        return new GsonBuilder().setLenient().create();
    }
}
