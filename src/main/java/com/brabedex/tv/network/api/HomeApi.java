/*
 * Device-session calls: active_devices lists a user's signed-in devices one page at a time, and
 * log_out_user_new ends a session. Both send the key in an API-KEY header.
 */
package com.brabedex.tv.network.api;

import com.brabedex.tv.model.GetActiveDeviceModel;
import com.brabedex.tv.model.RatingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeApi {

    /**
     * user_id, device_id and page go in the query string; page is passed exactly as given, and
     * ActiveDeviceActivity starts at 1.
     */
    @GET("active_devices")
    Call<List<GetActiveDeviceModel>> getactive_devices(@Header("API-KEY") String apiKey,
                                                       @Query("user_id") String userId,
                                                       @Query("device_id") String deviceId,
                                                       @Query("page") int page);

    /**
     * FormUrlEncoded sends the three Field values as a form-encoded POST body while the key stays
     * in the header; Retrofit rejects Field parameters without this annotation.
     */
    @FormUrlEncoded
    @POST("log_out_user_new")
    Call<RatingModel> setlog_ot_user_new(@Header("API-KEY") String apiKey,
                                         @Field("user_id") String userId,
                                         @Field("device_id") String deviceId,
                                         @Field("id") String recordId);
}
