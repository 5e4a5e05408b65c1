package app.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.network.api.ConfigApiService;
import com.welrovan.network.api.OnlineApiService;
import com.welrovan.network.api.ProtectFileApiService;

import app.core.config.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher's API on AppConfig.siteUrl; enqueued callbacks arrive on the main thread.
 */
public class ApiClient {
    private final Retrofit retrofit;

    private ApiClient() {
        Handler main = new Handler(Looper.getMainLooper());
        // The base URL is read now, so a later change to AppConfig.siteUrl reaches only clients
        // built afterwards. Retrofit requires the base URL to end with "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.siteUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }

    public static ApiClient getInstance(Context context) {
        // context is unused; every call builds a new client.
        return new ApiClient();
    }

    public ConfigApiService getService() {
        return retrofit.create(ConfigApiService.class);
    }

    public OnlineApiService getOnlineApi() {
        return retrofit.create(OnlineApiService.class);
    }

    public ProtectFileApiService getProtectApi() {
        return retrofit.create(ProtectFileApiService.class);
    }
}
