/*
 * Static checks over two preference files: the login flag lives in its own login_status file, and
 * subscription data lives under SUBS_COLUMN_ keys in PrefManager's file. The clearing method
 * removes only that group of keys.
 */
package com.brabedex.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", false);
    }

    /**
     * The subscription is valid while its saved expiry (the first nine digits of the Unix-seconds
     * expiry) is later than the same cut of now. None saved is not valid.
     */
    public static boolean isValid(Context context) {
        int expire = context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE).getInt("SUBS_COLUMN_EXPIRE_TIME_INT", 0);
        // Example: a ten-digit seconds value such as 1234567890 is cut to 123456789, which is the
        // seconds divided by ten. The stored expiry has to be saved in the same units.
        int now = Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000).substring(0, 9));
        return expire > now;
    }

    public static void clearSubscriptionSavedData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removals are only staged in the editor and are committed together by the single apply,
        // so the loop reads the key set before anything changes.
        for (String key : pref.getAll().keySet()) {
            if (key.startsWith("SUBS_COLUMN_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
