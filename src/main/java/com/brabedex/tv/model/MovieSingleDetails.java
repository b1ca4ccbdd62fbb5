/*
 * Details of one movie or series from single_details: ids, title, paid flag, artwork URLs, the
 * movie's video files, the series' seasons, and an ad video with its link. The details screen
 * reads either videos or season for a title, depending on the requested type.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MovieSingleDetails {
    @SerializedName("videos_id")
    private String videosId;
    private String title;
    @SerializedName("is_paid")
    private String isPaid;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    /**
     * Both lists start empty, so a key missing from the response yields an empty list. The details
     * screen's isEmpty check and loops then run without a null test.
     */
    @SerializedName("videos")
    private List<Video> videos = new ArrayList<>();
    @SerializedName("season")
    private List<Season> season = new ArrayList<>();
    @SerializedName("ad_video")
    private String adVideo;
    @SerializedName("ad_video_link")
    private String adVideoLink;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Season> getSeason() {
        return season;
    }

    public String getAdVideo() {
        return adVideo;
    }

    public String getAdVideoLink() {
        return adVideoLink;
    }
}
