/*
 * One GET that asks for a user's subscription status. It passes the user id, the app's version
 * name and the device id as query parameters, sends the key in an API-KEY header, and parses the
 * answer as an ActiveStatus.
 */
package com.brabedex.tv.network.api;

import com.brabedex.tv.model.ActiveStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SubscriptionApi {

    @GET("check_user_subscription_status_app")
    Call<ActiveStatus> getActiveStatusapp(@Header("API-KEY") String apiKey,
                                          @Query("user_id") String userId,
                                          @Query("version") String versionName,
                                          @Query("device_id") String deviceId);
}
