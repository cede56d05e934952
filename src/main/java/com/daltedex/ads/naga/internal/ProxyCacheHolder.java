/*
 * Lazily creates the single LocalProxyServer with double-checked locking on a volatile field. The
 * server is configured with the app cache directory, a key generator, default headers, a cache
 * store and a 100 MB size limit. Later calls return the same instance whatever context they pass.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import java.io.File;

public class ProxyCacheHolder {

    public static volatile LocalProxyServer instance;

    public static LocalProxyServer getInstance(Context context){
        if (instance == null) {
            synchronized (ProxyCacheHolder.class){
                if (instance == null) {
                    AdCacheStore store = NagaUtils.createCacheStore(context);
                    File cacheRootDir = NagaUtils.getCacheDirectory(context);
                    new PositiveLongValue(512L * 1024 * 1024);
                    CacheKeyGenerator cacheKeyGenerator = new CacheKeyGenerator();
                    HeaderProvider headerProvider = new DefaultHeaderProvider();
                    // 100L * 1024 * 1024 is 104,857,600 bytes.
                    PositiveLongValue sizeLimit = new PositiveLongValue(100L * 1024 * 1024);
                    ProxyConfig proxyConfig = new ProxyConfig(cacheRootDir, cacheKeyGenerator, sizeLimit, store,headerProvider);
                    instance = new LocalProxyServer(proxyConfig);
                }
            }
        }
        return instance;
    }
}
