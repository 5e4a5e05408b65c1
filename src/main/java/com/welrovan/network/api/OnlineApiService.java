/*
 * Retrofit call fetching the monitoring endpoint as a JSON array of OnlineModel.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.OnlineModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface OnlineApiService {
    @GET("launcher/monitoring/")
    Call<List<OnlineModel>> getOnline();
}
