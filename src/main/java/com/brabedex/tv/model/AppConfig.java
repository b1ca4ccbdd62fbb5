/*
 * Holds the configuration's app_config section, which Gson fills from keys matching the field
 * names as written: login limit, support link and the video_not_played flag.
 */
package com.brabedex.tv.model;

public class AppConfig {
    private String login_limit;
    private String support_link;
    private boolean video_not_played;

    public String getlogin_limit() {
        return login_limit;
    }

    public String getsupport_link() {
        return support_link;
    }

    public boolean getvideo_not_played() {
        return video_not_played;
    }
}
