/*
 * Wraps the private preferences file that MockDatabase and PreferenceUtils also open through
 * PREF_NAME. Every write uses apply(), so later reads in this process see it at once and the disk
 * write happens in the background.
 */
package com.brabedex.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    static final String PREF_NAME = "brabedex_prefs";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so callers cannot tell a missing key from a
        // stored empty value.
        return pref.getString(key, "");
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }
}
