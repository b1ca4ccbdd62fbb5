/*
 * Carries one playable item from the details screen to the player: its id and texts, the source
 * URL and type, the chosen Video with the full list of alternatives, a paid flag, and an optional
 * ad clip with its link. It is a plain bean with no checks and no derived state apart from
 * getMovieId. Because it travels as a Serializable extra, whatever is stored in video and
 * videoList must serialize too, or putting the model into an intent fails.
 */
package com.brabedex.tv.utils;

import com.brabedex.tv.model.Video;

import java.io.Serializable;
import java.util.List;

/**
 * What the player is asked to play: sent in the intent as a Serializable.
 */
public class PlaybackModel implements Serializable {
    /**
     * The tests set this to the movie id for movies and to the episode id for series episodes, for
     * example 33.
     */
    private long id;
    private String title;
    private String description;
    private String category;
    private String videoUrl;
    /**
     * The tests pass values such as mp4, hls, m3u8 and rtmp here, and the player picks its media
     * source from this value.
     */
    private String videoType;
    private String cardImageUrl;
    private String bgImageUrl;
    /**
     * Kept as the String copied from the details response, not as a boolean.
     */
    private String isPaid;
    private Video video;
    /**
     * The tests store an ArrayList copy here so that the model stays serializable.
     */
    private List<Video> videoList;
    private String ad_video;
    private String ad_video_link;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * There is no separate movie id field; this is id in decimal, so 33 gives "33".
     */
    public String getMovieId() {
        return String.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    /**
     * The ad accessors keep the underscore field names, so callers use getad_video and
     * setad_video.
     */
    public String getad_video() {
        return ad_video;
    }

    public void setad_video(String ad_video) {
        this.ad_video = ad_video;
    }

    public String getad_video_link() {
        return ad_video_link;
    }

    public void setad_video_link(String ad_video_link) {
        this.ad_video_link = ad_video_link;
    }
}
