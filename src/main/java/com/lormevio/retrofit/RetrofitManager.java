/*
 * Keeps one shared manager that builds Retrofit clients on demand and caches them by base URL.
 * create() reads the configured base URL on every call, so a changed URL gets its own cached
 * instance while earlier ones stay in the map. Each client uses the app's shared HTTP client, Gson
 * conversion and RxJava 2 call adapters.
 */
package com.lormevio.retrofit;

import com.lormevio.network.HttpClientManager;
import com.lormevio.util.AppConfig;
import com.lormevio.util.StringUtil;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc: Retrofit manager class
 */
public class RetrofitManager {

    private final HashMap<String, Retrofit> retrofits = new HashMap<>();

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.instance;
    }

    public <S> S create(final Class<S> service) {
        return getDefaultRetrofit().create(service);
    }

    public Retrofit getDefaultRetrofit() {
        String baseUrl = AppConfig.getBaseUrl();
        return getRetrofit(baseUrl);
    }

    public Retrofit getRetrofit(String baseUrl) {
        // A blank URL is rejected before any lookup, so nothing is ever cached under it.
        if (StringUtil.isBlank(baseUrl)) {
            throw new RuntimeException("Base URL required.");
        }
        Retrofit retrofit;
        if (retrofits.containsKey(baseUrl)) {
            retrofit = retrofits.get(baseUrl);
        } else {
            retrofit = createRetrofit(baseUrl);
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientManager.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The holder class loads only on the first getInstance(), giving lazy, one-time creation.
     */
    private static class SingletonHolder {
        private static final RetrofitManager instance = new RetrofitManager();
    }

}
