/*
 * Calls about one title. single_details returns its details for the given type and id, and
 * watch_count reports a view of a content id, answered with an ActiveStatus. Both send the key in
 * an API-KEY header.
 */
package com.brabedex.tv.network.api;

import com.brabedex.tv.model.ActiveStatus;
import com.brabedex.tv.model.MovieSingleDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface DetailsApi {

    @GET("single_details")
    Call<MovieSingleDetails> getSingleDetail(@Header("API-KEY") String apiKey,
                                             @Query("type") String type,
                                             @Query("id") String id);

    @GET("watch_count")
    Call<ActiveStatus> setwatch_count(@Header("API-KEY") String apiKey,
                                      @Query("id") String contentId);
}
