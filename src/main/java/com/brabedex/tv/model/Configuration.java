/*
 * Root of the config response, bundling the app, payment and update sections that Gson reads from
 * their snake_case keys.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

public class Configuration {
    /**
     * id has no SerializedName, so Gson reads it from a key named id; setId lets a caller
     * overwrite it directly.
     */
    private long id;
    @SerializedName("app_config")
    private AppConfig appConfig;
    @SerializedName("payment_config")
    private PaymentConfig paymentConfig;
    @SerializedName("apk_version_info")
    private ApkUpdateInfo apkUpdateInfo;

    public void setId(long id) {
        this.id = id;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public ApkUpdateInfo getApkUpdateInfo() {
        return apkUpdateInfo;
    }
}
