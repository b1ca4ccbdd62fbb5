/*
 * Immutable holder of a channel id, set once in the constructor.
 */
package com.brabedex.tv.model;

public class Subscription {
    private final long channelId;

    public Subscription(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }
}
