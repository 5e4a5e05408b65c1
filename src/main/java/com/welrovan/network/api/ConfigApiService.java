/*
 * Retrofit call fetching the launcher configuration JSON, deserialized into ConfigModel.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.ConfigModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigApiService {
    @GET("launcher/config/config_mordor.json")
    Call<ConfigModel> getConfig();
}
