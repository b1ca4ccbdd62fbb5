/*
 * A GET of config, sent without an API key header, whose answer is parsed as a Configuration.
 */
package com.brabedex.tv.network.api;

import com.brabedex.tv.model.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigurationApi {

    @GET("config")
    Call<Configuration> getConfigurationData();
}
