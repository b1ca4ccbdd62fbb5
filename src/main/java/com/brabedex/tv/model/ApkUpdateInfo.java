/*
 * Describes the update offered in the configuration's apk_version_info: the version code as a
 * string, release notes, download URL, and whether the update may be skipped. Gson fills it from
 * the snake_case keys.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

public class ApkUpdateInfo {
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("whats_new")
    private String whatsNew;
    @SerializedName("apk_url")
    private String apkUrl;
    @SerializedName("is_skipable")
    private boolean isSkipable;

    public String getVersionCode() {
        return versionCode;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isSkipable() {
        return isSkipable;
    }
}
