package com.lormevio.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.lormevio.config.CacheConfig;
import com.lormevio.funds.LormevioFund;
import com.lormevio.network.interceptor.OfflineCacheInterceptor;
import com.lormevio.network.interceptor.OnlineCacheInterceptor;
import com.lormevio.network.interceptor.ParamsInterceptor;
import com.lormevio.util.FileUtils;
import com.lormevio.util.SslUtil;
import com.gjj.sbgj.R;

import java.util.concurrent.TimeUnit;

public class HttpClientManager {
    private OkHttpClient client;

    public static HttpClientManager getInstance() {
        return SingletonHolder.instance;
    }

    private HttpClientManager() {
        initClient();
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(FileUtils.prepareDir(CacheConfig.OKHTTP_CACHE_DIR), CacheConfig.MAX_CACHE_SIZE));
        builder.addInterceptor(new ParamsInterceptor());
        builder.addNetworkInterceptor(new OnlineCacheInterceptor());
        builder.addInterceptor(new OfflineCacheInterceptor());
        // Trust the CA bundled in res/raw
        SslUtil.SslResult sslResult = SslUtil.createSslContextFromCa(LormevioFund.getAppContext().getResources().openRawResource(R.raw.andgjj));
        builder.sslSocketFactory(sslResult.socketFactory, sslResult.trustManager);

        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class SingletonHolder {
        private static final HttpClientManager instance = new HttpClientManager();
    }
}
