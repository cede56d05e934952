/*
 * Entry point for reading the cached resources of one access id. The leading part of a path names
 * its channel, and each channel gets one ChannelCache, created on first use and kept in accessors.
 * open and contains check the closed flag and reject empty paths before they delegate. close sets
 * closed once and releases every ChannelCache; after that, open and contains throw.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceManager {
    private String rootDir;
    private String accessId;
    private final Map<String, ChannelCache> accessors = new HashMap<>();
    private AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * The access id is the last segment of rootDir, so an empty one is rejected. When cacheDir is
     * null, the root is placed under the app's internal files directory.
     */
    public ResourceManager(Context context, String accessId, File cacheDir) {
        if (TextUtils.isEmpty(accessId)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        this.accessId = accessId;
        if (cacheDir == null) {
            rootDir = new File(context.getFilesDir(), StringDecoder.decode("") + File.separator + accessId)
                    .getAbsolutePath();
        } else {
            rootDir = new File(cacheDir, accessId).getAbsolutePath();
        }
    }

    public InputStream open(String path) throws Exception {
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return getAccessor(path.trim()).open(path);
    }

    public boolean contains(String path) throws Exception {
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return getAccessor(path.trim()).contains(path);
    }

    private ChannelCache getAccessor(String url) {
        // The channel is everything before the first delimiter. A path with no delimiter throws,
        // naming the path.
        int i = url.indexOf(StringDecoder.decode(""));
        if (i == -1)
            throw new RuntimeException(StringDecoder.decode("") + url);
        String channel = url.substring(0, i);
        // HashMap is not thread-safe, so the get-or-create step runs under the accessors monitor.
        // This keeps a channel from ever getting two ChannelCache instances.
        synchronized (accessors) {
            ChannelCache accessor = accessors.get(channel);
            if (accessor == null) {
                accessor = new ChannelCache(accessId, rootDir, channel);
                accessors.put(channel, accessor);
            }
            return accessor;
        }
    }

    public void close() throws Exception {
        if (closed.getAndSet(true)) {
            return;
        }
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        releaseAll();
    }

    /**
     * Uses the same monitor as getAccessor. If one release throws, the loop stops and the map is
     * not cleared.
     */
    private void releaseAll() throws Exception {
        synchronized (accessors) {
            for (ChannelCache cached : accessors.values()) {
                cached.release();
            }
            accessors.clear();
        }
    }

}
