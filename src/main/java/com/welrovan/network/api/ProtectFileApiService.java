/*
 * Retrofit call fetching a JSON array of ProtectFileModel entries from the protect file endpoint.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.ProtectFileModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ProtectFileApiService {
    @GET("launcher/protect/protect_file.json")
    Call<List<ProtectFileModel>> getProtectFile();
}
