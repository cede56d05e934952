/*
 * Builds the Retrofit client lazily on the first createService call, reading the app's
 * RequestConfig through BaseUtil, so BaseUtil.init must have run first. All services share one
 * OkHttp client that draws connections from the app-wide pool and sends the configured User-Agent.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit client of the app's server. Its address comes from the app's
 * {@link RequestConfig}: the debug server and port when isDebugServer is set, else the production host.
 */
public class NetHandler {
    private static Retrofit sRetrofit;

    public static synchronized void init() {
        RequestConfig config = BaseUtil.getAdapter().getRequestConfigBuilder().build();
        String baseUrl = (config.isDebugServer ? "http://" : "https://") + config.serverAddress();
        final String userAgent = config.webviewUserAgent;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(SharedOkHttpConnectPool.getInst())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> TextUtils.isEmpty(userAgent) ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()))
                .build();
        sRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Shares the class lock with init, so two threads can't both build the client. The config is
     * read only once, so later changes need another init call.
     */
    public static synchronized <T> T createService(Class<T> service) {
        if (sRetrofit == null) {
            init();
        }
        return sRetrofit.create(service);
    }

    public static boolean canOutputLog() {
        return BaseUtil.isDebugMode();
    }
}
