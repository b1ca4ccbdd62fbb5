/*
 * One season of a series, holding its episodes. The list has no default, so a missing episodes key
 * leaves it null.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Season implements Serializable {
    @SerializedName("episodes")
    private List<Episode> episodes;

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
