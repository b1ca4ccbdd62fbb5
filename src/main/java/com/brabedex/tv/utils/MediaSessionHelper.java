/*
 * Wraps a framework MediaSession that the constructor opens and that stays active until
 * stopMediaSession. updateMetadata copies the model's title, description and image URL, plus the
 * player's duration, into the session. updatePlaybackState reports playing or paused at the
 * player's current position. Both must be called before stopMediaSession, because that releases
 * the session.
 */
package com.brabedex.tv.utils;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Publishes what the player is playing, and whether it plays, in a framework media session.
 */
public class MediaSessionHelper {

    private final SimpleExoPlayer player;
    private final PlaybackModel model;
    /**
     * Fixed at construction, so updatePlaybackState keeps reporting the same state however the
     * player changes; reporting a different state takes a new helper.
     */
    private final boolean isPlaying;
    private final MediaSession mediaSession;

    public MediaSessionHelper(SimpleExoPlayer player, Context context, PlaybackModel model, boolean isPlaying) {
        this.player = player;
        this.model = model;
        this.isPlaying = isPlaying;
        mediaSession = new MediaSession(context, "PlayerActivity2");
        mediaSession.setActive(true);
    }

    public void updateMetadata() {
        // player.getDuration returns C.TIME_UNSET while the length is unknown, and that value goes
        // into the metadata as it is.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, model.getTitle())
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, model.getDescription())
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, model.getCardImageUrl())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, player.getDuration())
                .build());
    }

    public void updatePlaybackState() {
        int state = isPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        // Only play/pause is advertised as an action; the speed of 1.0 lets the system extrapolate
        // the position from the time of this update.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                .setState(state, player.getCurrentPosition(), 1.0f)
                .build());
    }

    public void stopMediaSession() {
        mediaSession.setActive(false);
        mediaSession.release();
    }
}
