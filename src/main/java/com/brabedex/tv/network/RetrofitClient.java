/*
 * Builds a new Retrofit client for the REST API on every call, from the server URL saved in
 * preferences.
 */
package com.brabedex.tv.network;

import android.os.Handler;
import android.os.Looper;

import com.brabedex.tv.utils.MyAppClass;
import com.brabedex.tv.utils.PrefManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * A client for the server that the start-up check chose (SERVER_URL); callbacks run on the
     * main thread.
     */
    public static Retrofit getRetrofitInstance() {
        String serverUrl = new PrefManager(MyAppClass.getContext()).getString("SERVER_URL");
        return new Retrofit.Builder()
                .baseUrl(serverUrl + "rest-api/v130/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
