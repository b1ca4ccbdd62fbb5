/*
 * One series episode as sent by the server, plus three fields the client fills in later: the
 * series name, the season's index, and the episode's index within that season. The episode is
 * Serializable, and so are the Subtitle items in its list, so Java serialization of an episode
 * carries its subtitles too.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Episode implements Serializable {
    @SerializedName("episodes_id")
    private String episodesId;
    @SerializedName("episodes_name")
    private String episodesName;
    @SerializedName("file_type")
    private String fileType;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("is_paid")
    private String isPaid;
    /**
     * Starts as an empty list, so an episode without a subtitle key still returns an empty list
     * instead of null.
     */
    @SerializedName("subtitle")
    private List<Subtitle> subtitle = new ArrayList<>();
    // Filled by the details screen, not by the server
    private String seriesname;
    /**
     * Zero-based index of the season in the details' season list, not an id from the server.
     * position is the zero-based index within that season.
     */
    private int season_id;
    private int position;

    public String getEpisodesId() {
        return episodesId;
    }

    public String getEpisodesName() {
        return episodesName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }

    public String getseriesname() {
        return seriesname;
    }

    public void setseriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public int getseason_id() {
        return season_id;
    }

    public void setseason_id(int season_id) {
        this.season_id = season_id;
    }

    public int getposition() {
        return position;
    }

    public void setposition(int position) {
        this.position = position;
    }
}
