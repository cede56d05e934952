/*
 * Wraps a ResourceManager built from a context, an access id and a root directory, and guards it
 * with a closed flag. open and exists delegate to the manager only while the loader is open, and
 * close shuts the manager down. The flag is atomic, so concurrent close calls reach the manager's
 * close a single time.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.ResourceManager;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline resource loader
 * */
public class OfflineResourceLoader {
    private ResourceManager loader;
    /**
     * Set once by close and never cleared. After that, open and exists throw a RuntimeException.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * Each argument is checked before the manager is made, so a failed check throws without
     * creating a ResourceManager.
     */
    public OfflineResourceLoader(Context context, String accessId, File rootDir) {
        if (context == null) throw new RuntimeException(StringDecoder.decode(""));

        if (TextUtils.isEmpty(accessId)) throw new RuntimeException(StringDecoder.decode(""));

        if (rootDir == null) throw new RuntimeException(StringDecoder.decode(""));

        loader = new ResourceManager(context, accessId, rootDir);
    }

    /**
     * open a file from the offline package
     *
     * @param url  offline url
     * @return InputStream
     */
    public InputStream open(String url) throws Exception {
        if (closed.get()) throw new RuntimeException(StringDecoder.decode(""));

        // Logs the requested url and then returns whatever stream the manager gives for it.
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), url);
        return loader.open(url);
    }

    /**
     * check the resource exist
     *
     * @param url online uri
     * @return exist or not
     */
    public boolean exists(String url) throws Exception {
        if (closed.get()) throw new RuntimeException(StringDecoder.decode(""));

        return loader.contains(url);
    }

    /**
     * close the offline resource loader
     */
    public void close() throws Exception {
        // getAndSet returns the previous value, so only the first call sees false and reaches
        // loader.close. Later calls return at once.
        if (closed.getAndSet(true)) {
            return;
        }

        loader.close();
    }

}
