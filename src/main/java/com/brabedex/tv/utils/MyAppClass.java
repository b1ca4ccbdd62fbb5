/*
 * Application subclass that keeps the application context in a static field and sets up Hawk once,
 * before any screen runs. It seeds PLAYER_TYPE with "1" only when the key is absent, so a value
 * already stored is kept.
 */
package com.brabedex.tv.utils;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class MyAppClass extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Hawk.init(context).build();
        // The player reads PLAYER_TYPE as a String and nothing else sets it
        if (!Hawk.contains("PLAYER_TYPE")) {
            Hawk.put("PLAYER_TYPE", "1");
        }
    }

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static Context getContext() {
        return context;
    }
}
