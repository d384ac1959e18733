/*
 * Builds one shared Retrofit instance on first use, pointed at the configured base address and
 * decoding JSON with Gson.
 */
package com.obvalia.bdmereward.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    // The API's address is a setting: the system property "bdmereward.api_url"
    private static final String BASE_URL = System.getProperty("bdmereward.api_url", "http://localhost:8080/api/");

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        // Later calls return this first instance unchanged.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
