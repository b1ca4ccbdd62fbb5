/*
 * Holds the subscription status as returned by the server and cached as JSON: general and live-TV
 * status, package title and expiry fields. Gson fills each field by name, or by its SerializedName
 * where one is given. Only status has a default, so a new ActiveStatus reports an empty status and
 * null for everything else.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

public class ActiveStatus {
    private String status = "";
    private String expire_Time;
    @SerializedName("status_livetv")
    private String status_livetv;
    @SerializedName("package_title_livetv")
    private String packageTitle_livetv;
    @SerializedName("expire_date_livetv")
    private String expireDate_livetv;
    private String expire_Time_livetv;
    private String user_valid_id;

    public String getStatus() {
        return status;
    }

    public String getexpire_Time() {
        return expire_Time;
    }

    public String getStatus_livetv() {
        return status_livetv;
    }

    public String getPackageTitle_livetv() {
        return packageTitle_livetv;
    }

    public String getExpireDate_livetv() {
        return expireDate_livetv;
    }

    public String getexpire_Time_livetv() {
        return expire_Time_livetv;
    }

    public String getuser_valid_id() {
        return user_valid_id;
    }
}
