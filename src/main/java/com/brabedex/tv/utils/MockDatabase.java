/*
 * Builds a Subscription from the channel id saved under VIDEO_SUBSCRIPTION_CHANNEL_ID in the file
 * PrefManager writes. Each call reads the stored value again.
 */
package com.brabedex.tv.utils;

import android.content.Context;

import com.brabedex.tv.model.Subscription;

/**
 * The video subscription's home-screen channel, as stored on this device (0 while none is).
 */
public class MockDatabase {

    public static Subscription getVideoSubscription(Context context) {
        return new Subscription(context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE)
                .getLong("VIDEO_SUBSCRIPTION_CHANNEL_ID", 0));
    }
}
