package com.dorvifen.kb_matka.Utility;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client on AppConstent.baseUrl. Replies are delivered on the main thread,
 * as every caller touches views in its callbacks.
 */
public class ApiClient {

    public static APPApi getClient() {
        // Each call builds a new Retrofit on the current baseUrl, so changing AppConstent.baseUrl
        // affects later calls. Replies are posted through the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstent.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
        return retrofit.create(APPApi.class);
    }
}
