/*
 * One video file of a movie: file id, label, file type, URL and subtitle tracks, read by Gson from
 * snake_case keys.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Video implements Serializable {
    @SerializedName("video_file_id")
    private String videoFileId;
    private String label;
    @SerializedName("file_type")
    private String fileType;
    @SerializedName("file_url")
    private String fileUrl;
    /**
     * Defaults to an empty list, so a missing key gives no subtitles rather than null. setSubtitle
     * replaces the list reference with whatever the caller passes.
     */
    @SerializedName("subtitle")
    private List<Subtitle> subtitle = new ArrayList<>();

    public String getVideoFileId() {
        return videoFileId;
    }

    public String getLabel() {
        return label;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(List<Subtitle> subtitle) {
        this.subtitle = subtitle;
    }
}
