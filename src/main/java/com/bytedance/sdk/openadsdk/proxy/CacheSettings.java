/*
 * Holds process-wide settings for the caching proxy in static volatile fields, and connects a file
 * cache to the proxy server and the preloader. init must run before getCacheInstance returns
 * non-null. It stores the application context, installs the first cache it receives and gets a
 * CacheStore from the context. It then passes both to the ProxyServer and MediaPreloader
 * singletons. MediaPreloader reads loadStrategy to decide how preloads behave while a key is
 * current.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.net.cache.FileCache;
import com.bytedance.sdk.openadsdk.net.cache.LocalSource;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Set;

/**
 * 缓存代理的全局配置
 */
public class CacheSettings {

    public static final boolean DEBUG = Logger2.isDebug();
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;
    static volatile LocalSource globalCache;
    static volatile FileCache cacheInstance;
    private static volatile CacheStore dbCache;

    public static volatile boolean enabled;
    static volatile boolean networkOnly;
    /**
     * Read by MediaPreloader: 3 parks new requests and cancelled tasks and replays them once the
     * current key is cleared, 2 drops them, and 1 cancels or skips only work for the same key. Any
     * other value applies none of these.
     */
    public static volatile int loadStrategy = 3;
    public static volatile Integer logLevel;

    static volatile boolean allowMobile = true;
    static volatile int maxConcurrent = 0;

    //----------------------------------------------------------------------------------------------

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAllowMobile(boolean allowMobile) {
        CacheSettings.allowMobile = allowMobile;
    }

    public static void setNetworkOnly(boolean networkOnly) {
        CacheSettings.networkOnly = networkOnly;
    }

    public static void setMaxConcurrent(int maxConcurrent) {
        CacheSettings.maxConcurrent = maxConcurrent;
    }

    /**
     * 设置缓存
     */
    public static void init(FileCache cache, Context context) {
        if (cache == null || context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Set on every valid call, including calls that return early just below, so the stored
        // context can change after the cache is fixed.
        appContext = context.getApplicationContext();

        // Only the first accepted cache is installed; later calls keep it and skip the wiring
        // below.
        if (cacheInstance != null) {
            return;
        }
        LocalSource global = globalCache;
        if (global != null && global.dir.getAbsolutePath()
                .equals(cache.dir.getAbsolutePath())) {
            // 全局缓存与文件缓存不能使用同一目录
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        cacheInstance = cache;
        dbCache = CacheStore.getInstance(context);

        cacheInstance.addListener(new FileCache.CacheListener() {
            @Override
            public void onAdded(String hash) {
                if (DEBUG) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + hash);
                }
            }

            @Override
            public void onRemoved(Set<String> keys) {
                // Keeps the CacheStore in step with the file cache by deleting the keys of removed
                // entries from it.
                dbCache.deleteKeys(keys, 0);
                if (DEBUG) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + keys);
                }
            }
        });

        ProxyServer proxy = ProxyServer.getInstance();
        proxy.setLocalCache(cache);
        proxy.setCacheStore(dbCache);

        MediaPreloader preloader = MediaPreloader.getInstance();
        preloader.setFileCache(cache);
        preloader.setCacheStore(dbCache);
    }

    public static FileCache getCacheInstance() {
        return cacheInstance;
    }

    public static LocalSource getGlobalCache() {
        return globalCache;
    }

}
