/*
 * Adapts a URL to Android's MediaDataSource by passing reads, size lookups and closing to a
 * file-backed CacheSource. When no cache key is given, the key is a hash of the URL. The
 * FileCacheSource is created lazily on the first readAt, getSize or isCached call, so the
 * constructor does no file or network work. If none of those calls happened, close has nothing to
 * release.
 */
package com.bytedance.sdk.openadsdk.core.video.mediasource;

import android.content.Context;
import android.media.MediaDataSource;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.video.mediasource.cache.CacheFileUtils;
import com.bytedance.sdk.openadsdk.core.video.mediasource.cache.CacheSource;
import com.bytedance.sdk.openadsdk.core.video.mediasource.cache.FileCacheSource;
import com.bytedance.sdk.openadsdk.cache4.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;

/**
 * 视频缓存源
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CacheMediaDataSource extends MediaDataSource {

    private Context context;
    private CacheSource cache = null;
    /**
     * Integer.MIN_VALUE means the size has not been fetched yet; getSize stores the first real
     * length here.
     */
    private long size = Integer.MIN_VALUE;
    private String url;
    private String cacheKey;

    public CacheMediaDataSource(Context context, String url, String cacheKey) {
        this.context = context;
        this.url = url;
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = DigestUtils.hashString(url);
        }
        this.cacheKey = cacheKey;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        initCache();
        int downSize = cache.read(position, buffer, offset, size);
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode("") + buffer.length + StringDecoder.decode("") + offset + StringDecoder.decode("") + downSize + StringDecoder.decode("") + Thread.currentThread());
        return downSize;
    }

    /**
     * Creates the FileCacheSource at most once; creating it may open the cache file and start a
     * background download.
     */
    private void initCache() {
        if (cache == null) {
            cache = new FileCacheSource(url, cacheKey, CacheFileUtils.getCacheFile(context, cacheKey));
        }
    }

    @Override
    public long getSize() throws IOException {
        initCache();
        if (size == Integer.MIN_VALUE) {
            // Returns -1 without storing it, so each later call checks again.
            if (context == null || TextUtils.isEmpty(url)) {
                return -1;
            }
            // May block until the download reports a length, or throw if the download ends without
            // one.
            size = cache.getContentLength();
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + size);
        }
        return size;
    }

    @Override
    public void close() throws IOException {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
        if (cache != null) {
            cache.close();
        }
    }

    public boolean isCached() {
        initCache();
        // Reports the source's downloading flag, not whether the file is complete.
        return cache.isDownloading();
    }
}
